/*
 * Shows a dialog page with a user-name field and a submit button that turns on once the name is
 * long enough. Submit sends the name to the presenter, which answers through
 * onCheckUserNameResult. On success this page is popped and a password-modification page for that
 * name is added to the dialog's stack. On failure a message is shown and the page stays. The back
 * control pops the page.
 */
package com.game.sdk.lib.session;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.game.sdk.lib.R;
import com.game.sdk.lib.mvp.CommonViewBinder;
import com.game.sdk.lib.util.RxView;
import com.game.sdk.lib.widget.SDKGlobalDataDialog;

/**
 * <pre>
 *     desc   : the view for check account exists page view
 * </pre>
 */
public class CheckAccountExistsViewBinder extends CommonViewBinder<CheckAccountExistsPresenter> {

    private EditText etUserName;
    private Button btnSubmit;
    public CheckAccountExistsViewBinder(SDKGlobalDataDialog dialog) {
        super(dialog);
        // Listener wiring uses etUserName and btnSubmit, which are assigned only in initView, so
        // initView has to have run before this call.
        initDataAndListeners();
    }

    @Override
    protected CheckAccountExistsPresenter generatePresenter() {
        return new CheckAccountExistsPresenter(this);
    }

    @Override
    protected int getResourceLayout() {
        return R.layout.st_view_dialog_check_account_exists;
    }

    @Override
    protected void initView() {
        etUserName = findViewById(R.id.et_sdk_check_account_exists_username);
        btnSubmit = findViewById(R.id.btn_sdk_check_account_exists_submit);
    }

    @Override
    protected void initDataAndListeners() {
        RxView.clicks(ivBack).compose(onThrottleViewClick()).subscribe(generateDefaultClickableObserver(o -> {
            dataDialog.popup();
        }));


        etUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled only for four or more characters: "abc" (length 3) leaves
                // it disabled and "abcd" enables it. Each edit re-evaluates this, so deleting
                // characters turns it off again.
                btnSubmit.setEnabled(s.length() > 3);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        RxView.clicks(btnSubmit).compose(onThrottleViewClick()).subscribe(generateDefaultClickableObserver(o -> {
            presenter.checkUserNameExists(etUserName.getText().toString());
        }));

    }


    public void onCheckUserNameResult(String userName,boolean isSuccess){
        // The check is false when the presenter got a null or unsuccessful response.
        if (!isSuccess){
            showMessage("当前账号未绑定手机号，请联系客服");
        }else{
            //进入密码修改界面
            dataDialog.popup();
            // The checked name is passed on so the next page works on the same account.
            dataDialog.initViewAndAddToStack(new ModifyPasswordViewBinder(userName,dataDialog));
        }
    }
}
