/*
 * Receives the IpaynowPlugin transaction outcome and writes one readable summary to the log, with
 * no other action. The payChannel and isTriggerEvent values given to the constructor are kept in
 * fields, and none of the shown methods read them. respCode selects the summary, with the codes
 * "00", "02", "01" and "03" getting their own fixed status text and anything else logged raw.
 */
package com.game.sdk.lib.sdk_pay.nowpay;

import com.game.sdk.lib.util.LogUtil;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class PayNowPayResult implements ReceivePayResult {
    private int payChannel = 0;
    private boolean isTriggerEvent = false;

    public PayNowPayResult(int payChannel, boolean isTriggerEvent) {
        this.payChannel = payChannel;
        this.isTriggerEvent = isTriggerEvent;
    }

    @Override
    public void onIpaynowTransResult(ResponseParams responseParams) {
        String respCode = responseParams.respCode;
        String errorCode = responseParams.errorCode;
        // errorMsg is filled from respMsg, not from errorCode.
        String errorMsg = responseParams.respMsg;

        StringBuilder tipMsgSB = new StringBuilder();
        switch (respCode) {
            case "00":
                tipMsgSB.append("交易状态:成功");
                break;
            case "02":
                tipMsgSB.append("交易状态:取消");
                break;
            // Failure includes the code and the message with no separator between them, so
            // errorCode "X" and respMsg "Y" log "交易状态:失败", a newline, then "错误码:X原因:Y".
            case "01":
                tipMsgSB.append("交易状态:失败");
                tipMsgSB.append("\n");
                tipMsgSB.append("错误码:");
                tipMsgSB.append(errorCode);
                tipMsgSB.append("原因:");
                tipMsgSB.append(errorMsg);
                break;
            // Unknown status logs the message only, without errorCode.
            case "03":
                tipMsgSB.append("交易状态:未知");
                tipMsgSB.append("\n");
                tipMsgSB.append("原因:");
                tipMsgSB.append(errorMsg);
                break;
            // Any other code is logged raw, so respCode "99" with respMsg "Y" logs "respCode=99",
            // a newline, then "respMsg=Y".
            default:
                tipMsgSB.append("respCode=");
                tipMsgSB.append(respCode);
                tipMsgSB.append("\n");
                tipMsgSB.append("respMsg=");
                tipMsgSB.append(errorMsg);
                break;
        }

        LogUtil.print(tipMsgSB.toString());
    }

    /**
     * Plugin errors are logged like the results.
     */
    public void onPluginError(Throwable throwable) {
        // Only the throwable's string form is logged; no summary is built and no status is
        // reported.
        LogUtil.print("ipaynow plugin error: " + throwable);
    }
}
