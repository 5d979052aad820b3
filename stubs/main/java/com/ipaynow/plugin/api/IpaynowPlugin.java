// Stand-in for the ipaynow pay plugin, which no registry serves. A billing stand-in: it takes the
// order and answers "02" (cancelled, unpaid) through the result receiver, on the result activity's
// UI thread; only a test's own call to answerNextPayWith may set another answer.
package com.ipaynow.plugin.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.view.IpaynowLoading;

public class IpaynowPlugin {
    private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();
    private static String nextRespCode = "02";
    private IpaynowLoading loading;
    private Activity resultActivity;
    private ReceivePayResult receiver;

    public static IpaynowPlugin getInstance() {
        return INSTANCE;
    }

    /**
     * For a test: the answer the next pay gets ("00" paid, "01" failed, "02" cancelled, "03" unknown).
     */
    public static void answerNextPayWith(String respCode) {
        nextRespCode = respCode;
    }

    public IpaynowPlugin init(Context context) {
        loading = new IpaynowLoading(context);
        return this;
    }

    public void unCkeckEnvironment() {
    }

    public IpaynowLoading getDefaultLoading() {
        return loading;
    }

    public void setCustomLoading(IpaynowLoading loading) {
        this.loading = loading;
    }

    public void setCallResultActivity(Activity activity) {
        this.resultActivity = activity;
    }

    public void setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
    }

    public void pay(String order) {
        Log.i("IpaynowPlugin", "pay " + order + " (" + (loading == null ? "" : loading.getLoadingMsg()) + ")");
        ResponseParams params = new ResponseParams();
        params.respCode = nextRespCode;
        params.respMsg = "00".equals(nextRespCode) ? "" : "支付未完成";
        params.errorCode = "00".equals(nextRespCode) ? "" : "PE002";
        nextRespCode = "02";
        ReceivePayResult target = receiver;
        Runnable answer = () -> target.onIpaynowTransResult(params);
        if (resultActivity != null) {
            resultActivity.runOnUiThread(answer);
        } else {
            answer.run();
        }
    }
}
