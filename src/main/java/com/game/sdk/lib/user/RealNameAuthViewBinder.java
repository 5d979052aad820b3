/*
 * Runs a dialog page that shows one of two layouts: a form for entering a real name and ID card
 * number, or a success view showing the name and ID card read from shared preferences. The
 * constructor used fixes whether the back icon and the success view appear, and only the first
 * constructor carries a login user for the presenter. Text watchers on both fields keep the submit
 * button enabled only while both fields are non-empty. Throttled clicks on submit call the
 * presenter, and clicks on either back control pop the dialog.
 */
package com.game.sdk.lib.user;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.game.sdk.lib.GameSDKHelper;
import com.game.sdk.lib.R;
import com.game.sdk.lib.bean.UserResponse;
import com.game.sdk.lib.session.CommonSessionViewBinder;
import com.game.sdk.lib.util.RxView;
import com.game.sdk.lib.widget.SDKGlobalDataDialog;

public class RealNameAuthViewBinder extends CommonSessionViewBinder<RealNameAuthPresenter> {
    private TextView tvRealName;
    private TextView tvRealCode;
    private TextView tvDesc;
    private EditText etName;
    private EditText etIdCard;
    private Button btnSubmit;
    private Button btnBack;
    private ConstraintLayout clRealNameLayout;
    private ConstraintLayout clRealNameAuthSuccessLayout;

    /**
     * Both flags are final and set once per constructor, so an instance never switches between the
     * form and the success view.
     */
    private final boolean isBackShown;
    private final boolean isShownSuccess;

    /**
     * This stays null when either boolean constructor is used.
     */
    private UserResponse loginUser;

    public RealNameAuthViewBinder(SDKGlobalDataDialog dataDialog, UserResponse loginUser) {
        super(dataDialog);
        this.isBackShown = false;
        this.isShownSuccess = false;
        this.loginUser = loginUser;
        // The call comes after the fields are assigned because initDataAndListeners reads
        // isBackShown, isShownSuccess and loginUser. Called earlier, it would see false and null.
        initDataAndListeners();
    }

    public RealNameAuthViewBinder(SDKGlobalDataDialog dataDialog, boolean isBackShown) {
        super(dataDialog);
        this.isBackShown = isBackShown;
        this.isShownSuccess = false;
        initDataAndListeners();
    }

    public RealNameAuthViewBinder(SDKGlobalDataDialog dataDialog, boolean isBackShown, boolean isShownSuccess) {
        super(dataDialog);
        this.isBackShown = isBackShown;
        this.isShownSuccess = isShownSuccess;
        initDataAndListeners();
    }

    @Override
    protected RealNameAuthPresenter generatePresenter() {
        return new RealNameAuthPresenter(this);
    }

    @Override
    protected int getResourceLayout() {
        return R.layout.st_view_dialog_real_name_auth;
    }

    @Override
    protected void initView() {
        this.tvDesc = findViewById(R.id.tv_sdk_real_name_auth_desc);
        this.etName = findViewById(R.id.et_sdk_real_name_auth_name);
        this.etIdCard = findViewById(R.id.et_sdk_real_name_auth_id_card);
        this.btnSubmit = findViewById(R.id.btn_sdk_real_name_auth_submit);
        this.clRealNameLayout = findViewById(R.id.cl_sdk_real_name_layout);
        this.btnBack = findViewById(R.id.btn_sdk_real_name_auth_back);
        this.clRealNameAuthSuccessLayout = findViewById(R.id.cl_sdk_real_name_auth_success_layout);
        this.tvRealName = findViewById(R.id.tv_sdk_real_name);
        this.tvRealCode = findViewById(R.id.tv_sdk_real_code);
    }

    @Override
    protected void initDataAndListeners() {
        // From the two boolean constructors this passes null.
        presenter.setLoginUser(loginUser);
        if (isBackShown) {
            // The icon is only made visible here. Its click handler below is attached in every
            // mode.
            this.ivBack.setVisibility(View.VISIBLE);
        }

        if (isShownSuccess) {
            clRealNameAuthSuccessLayout.setVisibility(View.VISIBLE);
            clRealNameLayout.setVisibility(View.GONE);
            // Missing keys default to "", so the success view then shows blank text.
            String trueName = GameSDKHelper.getSpUtil().getString("ST_SP_USER_TRUE_NAME", "");
            String idCard = GameSDKHelper.getSpUtil().getString("ST_SP_USER_ID_CARD", "");
            tvRealName.setText(trueName);
            tvRealCode.setText(idCard);
        } else {
            clRealNameAuthSuccessLayout.setVisibility(View.GONE);
            clRealNameLayout.setVisibility(View.VISIBLE);
        }

        RxView.clicks(this.ivBack)
                .compose(this.onThrottleViewClick())
                .subscribe(generateDefaultClickableObserver(o -> this.dataDialog.popup()));
        RxView.clicks(this.btnBack)
                .compose(this.onThrottleViewClick())
                .subscribe(generateDefaultClickableObserver(o -> this.dataDialog.popup()));

        // Each watcher pairs the field that changed with the current text of the other field. For
        // example, with the name "A" and an empty ID, the button is disabled, and typing "1" into
        // the ID field enables it.
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setButtonEnable(editable.toString(), etIdCard.getText().toString());
            }
        });
        etIdCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setButtonEnable(etName.getText().toString(), editable.toString());
            }
        });
        // The raw field text is sent with no trimming or format check. Validity is decided only by
        // the server response.
        RxView.clicks(btnSubmit)
                .compose(onThrottleViewClick())
                .subscribe(generateDefaultClickableObserver(o ->
                        presenter.doRealNameAuth(etName.getText().toString(), etIdCard.getText().toString())));
    }

    /**
     * TextUtils.isEmpty is true only for null or zero length, so text made only of spaces counts
     * as filled.
     */
    private void setButtonEnable(String name, String idCard) {
        btnSubmit.setEnabled(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idCard));
    }
}
