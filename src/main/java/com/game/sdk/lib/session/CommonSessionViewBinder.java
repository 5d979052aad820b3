/*
 * Base view binder for session pages that turns a session state code from its presenter into UI
 * and app-wide effects. It always dismisses the loading indicator first. Then, depending on the
 * code, it shows a message, opens the real-name flow, closes the dialog, stores the last login
 * type, or sends local broadcasts carrying the logged-in user.
 */
package com.game.sdk.lib.session;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.game.sdk.lib.GameSDKHelper;
import com.game.sdk.lib.mvp.CommonViewBinder;
import com.game.sdk.lib.util.LoadingUtil;
import com.game.sdk.lib.util.SDKGlobalDataDialogHelper;
import com.game.sdk.lib.util.StConstants;
import com.game.sdk.lib.widget.SDKGlobalDataDialog;

public abstract class CommonSessionViewBinder<P extends CommonSessionPresenter<?>> extends CommonViewBinder<P> {

    public CommonSessionViewBinder(SDKGlobalDataDialog dataDialog) {
        super(dataDialog);
    }


    public void onLoginResult(int loginCode) {
        // Dismissed for every code, including those the switch ignores, so the indicator never
        // outlives a result.
        LoadingUtil.getInstance().dismiss();
        switch (loginCode) {
            case StConstants.ST_SESSION_STATE_NO_AUTH:
                showMessage("您还未实名认证");
                // This is the user recorded when the login response passed saveLoginUserInfo.
                SDKGlobalDataDialogHelper.getInstance().withRealNameType(presenter.getLoginUser());

                break;
            case StConstants.ST_SESSION_STATE_LOGIN_SUCCESS:
            case StConstants.ST_SESSION_STATE_AUTH_SUCCESS:
                showMessage("登录成功");

                // Only the success codes close the dialog. The no-auth path leaves it open for the
                // real-name step.
                dataDialog.dismiss();

                // The stored value is the password login type for either success code, whichever
                // presenter method produced it.
                GameSDKHelper.getSpUtil().put("ST_SP_LAST_LOGIN_TYPE", StConstants.ST_LOGIN_BY_PASSWORD);


                //发送登录成功广播
                Intent intent=new Intent("ST_ACTION_LOGIN_SUCCESS");
                // The extra is the presenter's in-memory user, which is null if no login response
                // has passed through it.
                intent.putExtra("ST_INTENT_LOGIN_USER", presenter.getLoginUser());
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                break;

            case StConstants.ST_SESSION_STATE_AUTH_FAILED:
                // Auth failure changes nothing beyond dismissing the loading indicator.
                break;

            // Register neither shows a message nor closes the dialog. The mobile flow sends it and
            // then a second state code for the same response.
            case StConstants.ST_SESSION_STATE_REGISTER:
                //发送注册广播
                Intent intent2=new Intent("ST_ACTION_REGISTER");
                intent2.putExtra("ST_INTENT_LOGIN_USER", presenter.getLoginUser());
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent2);
                break;
        }
    }
}
