/*
 * Adds the SDK's identifying headers and the stored cookie to every request. It then saves any new
 * cookie the server returns, so the next request sends it.
 */
package com.game.sdk.lib.network;

import android.text.TextUtils;

import com.game.sdk.lib.GameSDKHelper;
import com.game.sdk.lib.bean.BaseData;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class OnHttpHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        String cookie = GameSDKHelper.getSpUtil().getString("cs_sdk_cookie");
        BaseData baseData = GameSDKHelper.getInstance().getBaseData();
        // OkHttp rejects a null header value, so the package name must be set in base data before
        // any request.
        Request.Builder builder = chain.request().newBuilder()
                .addHeader("agentId", String.valueOf(baseData.getAgentId()))
                .addHeader("groupId", String.valueOf(baseData.getGroupId()))
                .addHeader("packageName", baseData.getPackageName())
                .addHeader("tid",String.valueOf(baseData.getSubPackageId()))
                .addHeader("deviceType", "android");

        if (!TextUtils.isEmpty(cookie)) {
            builder.addHeader("cs_sdk_cookie", cookie);
        }

        Response response = chain.proceed(builder.build());

        String newCookie = response.header("cs_sdk_cookie");
        // A missing or empty header keeps the stored cookie; nothing here ever clears it.
        setToken(newCookie);

        return response;
    }

    private void setToken(String newToken){
        if (TextUtils.isEmpty(newToken)){
            return;
        }
        String oldToken = GameSDKHelper.getSpUtil().getString("cs_sdk_cookie");
        // Writes only on a change, which avoids a store on every response.
        if (!TextUtils.equals(newToken,oldToken)){
            GameSDKHelper.getSpUtil().put("cs_sdk_cookie", newToken);
        }
    }
}
