/*
 * Spreads requests over a list of alternative domains taken from the SDK's base data. Each
 * request's scheme, host and port are swapped for the chosen domain's, and its path is prefixed
 * with the domain's path. The first request with a non-empty list picks a random start index.
 * Every IOException or non-2xx response then advances the shared index, so the failing call is not
 * retried, but later calls use the next domain.
 */
package com.game.sdk.lib.network;

import com.game.sdk.lib.GameSDKHelper;
import com.game.sdk.lib.bean.BaseData;
import com.game.sdk.lib.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class OnHttpErrorInterceptor implements Interceptor {

    private static final String TAG = "OnHttpErrorInterceptor";
    /**
     * 全局备用域名计数器
     */
    private int globalBaseUrlIndex = 0;
    /**
     * Set once the random start has been chosen and never reset, so a later change to the list
     * keeps counting from the old index.
     */
    private boolean hasFormatBaseUrl;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request newRequest = processRequest(request);

        Response response;
        try {
            response = chain.proceed(newRequest);
        } catch (IOException e) {
            // An unreachable domain moves later requests on too
            globalBaseUrlIndex++;
            throw e;
        }

        if (!response.isSuccessful()) {
            globalBaseUrlIndex++;
        }

        return response;
    }

    /***
     * 处理请求域名重定向
     * @param request 原请求
     * @return 替换域名后的请求
     */
    private Request processRequest(Request request) {
        if (request == null) {
            return request;
        }

        Request.Builder builder = request.newBuilder();

        BaseData baseData = GameSDKHelper.getInstance().getBaseData();
        final List<String> domainList = baseData.getThirdDomainList();

        if (domainList == null || domainList.isEmpty()) {
            return builder.build();
        }

        //初始化全局使用的域名
        formatBaseUrl(domainList);

        // The modulo wraps the ever-growing index: with 3 domains and start 1, two failures give
        // index 3, which picks domain 0.
        HttpUrl newBaseUrl = HttpUrl.parse(domainList.get(globalBaseUrlIndex % domainList.size()));

        // An entry that HttpUrl cannot parse leaves the request's original URL in place.
        if (newBaseUrl != null) {
            HttpUrl newUrl = parseUrl(newBaseUrl, request.url());
            LogUtil.print(TAG, "The new url is { " + newUrl.toString() + " }, old url is { " + request.url() + " }");

            return builder.url(newUrl)
                    .build();
        }

        return builder.build();
    }

    /**
     * 解析 重定向后的Url
     *
     * @param newBaseUrl 新域名
     * @param oldHttpUrl 旧url
     * @return 解析后的 Url
     */
    private HttpUrl parseUrl(HttpUrl newBaseUrl, HttpUrl oldHttpUrl) {
        if (newBaseUrl == null) {
            return oldHttpUrl;
        }

        HttpUrl.Builder newBuilder = oldHttpUrl.newBuilder();

        //去除旧的全部路径段
        for (int i = 0; i < oldHttpUrl.pathSize(); i++) {
            newBuilder.removePathSegment(0);
        }

        List<String> pathSegments = new ArrayList<>();
        pathSegments.addAll(newBaseUrl.encodedPathSegments());
        pathSegments.addAll(oldHttpUrl.encodedPathSegments());

        for (String s : pathSegments) {
            newBuilder.addEncodedPathSegment(s);
        }

        // Example: a domain with path segment gw and an old path of api, x, y yields gw, api, x, y
        // on the domain's scheme, host and port.
        return newBuilder.scheme(newBaseUrl.scheme())
                .host(newBaseUrl.host())
                .port(newBaseUrl.port())
                .build();
    }

    /**
     * 初始化随机域名
     *
     * @param domainList 可用域名集合
     */
    private void formatBaseUrl(final List<String> domainList) {

        if (hasFormatBaseUrl) {
            return;
        }

        int randomIndex = (int) (Math.random() * domainList.size());
        globalBaseUrlIndex = randomIndex;

        LogUtil.print(TAG, "The new url is { " + domainList.get(randomIndex) + " }");

        hasFormatBaseUrl = true;
    }

}
