/*
 * Runs the user center dialog page, which shows the stored user name and offers four actions.
 * Modify password goes through the presenter's server check, which calls back
 * checkCanModifyPasswordResult to push the password page. Change mobile pushes the mobile
 * verification page, and real-name auth pushes the real-name page in success mode. Logout sends a
 * local broadcast. The pushed pages go onto the dialog's stack, so popping them returns here.
 */
package com.game.sdk.lib.user;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.game.sdk.lib.GameSDKHelper;
import com.game.sdk.lib.R;
import com.game.sdk.lib.mvp.CommonViewBinder;
import com.game.sdk.lib.session.ModifyPasswordViewBinder;
import com.game.sdk.lib.util.RxView;
import com.game.sdk.lib.widget.SDKGlobalDataDialog;

public class UserProfileCenterViewBinder extends CommonViewBinder<UserProfileCenterPresenter> {
    Button btnModifyPassword;
    Button btnChangeMobile;
    Button btnRealNameAuth;
    Button btnLogout;

    TextView tvUserName;

    public UserProfileCenterViewBinder(SDKGlobalDataDialog dataDialog) {
        super(dataDialog);
        initDataAndListeners();
    }

    @Override
    protected UserProfileCenterPresenter generatePresenter() {
        return new UserProfileCenterPresenter(this);
    }

    @Override
    protected int getResourceLayout() {
        return R.layout.st_view_dialog_user_profile_center;
    }

    @Override
    protected void initView() {
        this.btnModifyPassword = findViewById(R.id.btn_sdk_user_profile_center_modify_password);
        this.btnChangeMobile = findViewById(R.id.btn_sdk_user_profile_center_change_phone);
        this.btnRealNameAuth = findViewById(R.id.btn_sdk_user_profile_center_real_name_auth);
        this.btnLogout = findViewById(R.id.btn_sdk_user_profile_center_logout);
        this.tvUserName = findViewById(R.id.tv_sdk_user_name);
    }

    @Override
    protected void initDataAndListeners() {
        // The close icon uses a plain listener, so unlike the throttled buttons below, repeated
        // taps are not filtered.
        this.ivClosed.setOnClickListener(v -> this.dataDialog.popup());

        RxView.clicks(this.btnModifyPassword)
                .compose(this.onThrottleViewClick())
                .subscribe(generateDefaultClickableObserver(o -> this.presenter.checkCanModifyPassword()));

        // The result listener is empty. After a successful bind the verification page pops itself,
        // and nothing on this page is refreshed.
        RxView.clicks(this.btnChangeMobile)
                .compose(this.onThrottleViewClick())
                .subscribe(generateDefaultClickableObserver(o -> this.dataDialog
                        .initViewAndAddToStack(new VerifyMobileViewBinder(dataDialog, () -> {
                        }))));

        // true, true shows the back icon and the success view with the stored name and ID card,
        // not the entry form.
        RxView.clicks(this.btnRealNameAuth)
                .compose(this.onThrottleViewClick())
                .subscribe(generateDefaultClickableObserver(o -> this.dataDialog
                        .initViewAndAddToStack(new RealNameAuthViewBinder(dataDialog, true, true))));

        RxView.clicks(this.btnLogout)
                .compose(this.onThrottleViewClick())
                .subscribe(generateDefaultClickableObserver(o -> {
                    // Logout only sends the "ST_ACTION_LOGOUT" action through
                    // LocalBroadcastManager. Receivers registered with it in this process do the
                    // work, and this page does not close itself.
                    LocalBroadcastManager.getInstance(getContext())
                            .sendBroadcast(new Intent("ST_ACTION_LOGOUT"));
                }));

        // 初始化用户名
        String userName = GameSDKHelper.getSpUtil().getString("ST_SP_USER_NAME", "");
        // The key defaults to "", so an account with no stored name shows only the label.
        this.tvUserName.setText("当前账号：" + userName);
    }

    /**
     * The presenter calls this only after the server check succeeds. The page is stacked above
     * this one, so popping it returns to the user center.
     */
    public void checkCanModifyPasswordResult(String userName, String mobile) {
        this.dataDialog.initViewAndAddToStack(new ModifyPasswordViewBinder(userName, mobile, dataDialog));
    }
}
