/*
 * Retrofit service interface for the SDK backend. Each method maps to one endpoint path relative
 * to the client's base URL and returns an Observable of the server's BaseResponse wrapper around
 * the typed payload. Most calls send a Map as the JSON body, serialized by Gson.
 */
package com.game.sdk.lib.network;

import com.game.sdk.lib.bean.BaseResponse;
import com.game.sdk.lib.bean.MobileCaptchaResult;
import com.game.sdk.lib.bean.OrderPayParams;
import com.game.sdk.lib.bean.RealNameResponse;
import com.game.sdk.lib.bean.UserResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface API {

    /**
     * Paths have no leading slash, so Retrofit appends them to the base URL's path instead of
     * replacing it.
     */
    @POST("chuanshe/sdk/login/oauthLogin")
    Observable<BaseResponse<UserResponse>> oauthLogin(@Body Map<String, Object> body);

    @POST("chuanshe/sdk/login/login")
    Observable<BaseResponse<UserResponse>> loginByMobile(@Body Map<String, Object> body);

    @POST("chuanshe/sdk/login/passwordLogin")
    Observable<BaseResponse<UserResponse>> loginByPassword(@Body Map<String, Object> body);

    @POST("chuanshe/sdk/login/register")
    Observable<BaseResponse<UserResponse>> register(@Body Map<String, Object> body);

    @POST("chuanshe/sdk/login/sendCode")
    Observable<BaseResponse<MobileCaptchaResult>> sendCode(@Body Map<String, Object> body);

    @POST("chuanshe/sdk/login/bindTel")
    Observable<BaseResponse<Object>> bindTel(@Body Map<String, Object> body);

    @POST("chuanshe/sdk/login/editPassword")
    Observable<BaseResponse<Object>> modifyPassword(@Body Map<String, Object> body);

    @POST("chuanshe/sdk/order/generateOrder")
    Observable<BaseResponse<OrderPayParams>> generateOrder(@Body Map<String, Object> body);
    /**
     * 实名认证
     */
    @POST("chuanshe/sdk/center/approveTrueName")
    Observable<BaseResponse<RealNameResponse>> approveTrueName(@Body Map<String, Object> body);

    /**
     * Retrofit encodes the user name as a single path segment of this GET request.
     */
    @GET("chuanshe/sdk/login/checkBindPhone/{userName}")
    Observable<BaseResponse<Object>> checkUserNameExists(@Path("userName") String userName);

    /**
     * Sent as POST without a body; only the headers added by the client's interceptors go with it.
     */
    @POST("chuanshe/sdk/center/getAccountStatus")
    Observable<BaseResponse<RealNameResponse>> getAccountStatus();

    @POST("chuanshe/sdk/center/queryUserMessage")
    Observable<BaseResponse<UserResponse>> getUserInfo();
}
