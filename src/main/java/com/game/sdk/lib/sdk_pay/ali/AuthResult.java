/*
 * Parses the map an Alipay auth call returns, keeping resultStatus as given and pulling
 * result_code out of the "&"-joined result string. A null map leaves both fields null, and an
 * empty result leaves resultCode null.
 */
package com.game.sdk.lib.sdk_pay.ali;

import android.text.TextUtils;

import java.util.Map;

/**
 * The map AuthTask.authV2 returns; result is "key=value&..." with result_code among its pairs.
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // Every pair is scanned, so when result_code appears more than once the last one wins.
        for (String pair : result.split("&")) {
            if (pair.startsWith("result_code=")) {
                resultCode = pair.substring("result_code=".length());
                // With removeBrackets, a quoted code such as "\"200\"" becomes "200". The length
                // check stops a lone quote, which both starts and ends with a quote, from reaching
                // substring(1, 0).
                if (removeBrackets && resultCode.startsWith("\"") && resultCode.endsWith("\"") && resultCode.length() > 1) {
                    resultCode = resultCode.substring(1, resultCode.length() - 1);
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }
}
