/*
 * Handles the Alipay payment result callback from the iPaynow plugin and turns it into a log line,
 * plus an event for success. It reads the response code, error code and message from the
 * ResponseParams, then picks a branch by response code. Only code "00" has an effect beyond
 * logging: it posts a successful Alipay PayEvent on the default EventBus. Every other code,
 * including unlisted ones, only builds Chinese status text that is printed at the end.
 */
package com.mobile.game.sdklib.ali;

import com.game.sdk.lib.util.StConstants;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.mobile.game.sdklib.event.PayEvent;
import com.mobile.game.sdklib.utils.SDKLogPrinter;

import org.greenrobot.eventbus.EventBus;

public class NowPayAliResultReceiver implements ReceivePayResult {

    @Override
    public void onIpaynowTransResult(ResponseParams responseParams) {
        String respCode = responseParams.respCode;
        String errorCode = responseParams.errorCode;
        String respMsg = responseParams.respMsg;
        StringBuilder builder = new StringBuilder();
        switch (respCode) {
            // The only branch that notifies the rest of the app; subscribers to PayEvent learn of
            // the success here.
            case "00":
                //在这里处理交易成功的结果
                builder.append("交易状态:成功");
                //支付成功
                EventBus.getDefault().post(new PayEvent(StConstants.ST_PAY_TYPE_ALIPAY, true, "alipay success"));
                break;
            // A failure is only logged, and no failure PayEvent is posted.
            case "01":
                //在这里处理交易失败的结果
                builder.append("交易状态:失败").append("\n").append("错误码:").append(errorCode).append("原因:" + respMsg);
                break;
            case "02":
                //在这里处理交易取消的结果
                builder.append("交易状态:取消");
                break;
            case "03":
                //在这里处理交易未知的结果
                builder.append("交易状态:未知").append("\n").append("原因:" + respMsg);
                break;
            // Any code outside "00" to "03" falls here and is logged with its raw code and
            // message.
            default:
                //在这里针对异常情况进行处理
                builder.append("respCode=").append(respCode).append("\n").append("respMsg=").append(respMsg);
                break;
        }
        // Each branch, success included, ends up in this single log call.
        SDKLogPrinter.print(builder.toString());
    }
}
