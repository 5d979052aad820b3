/*
 * Shows a non-cancelable consent dialog with two stages. When shown, the agreement text gets three
 * tags turned into colored links, and each link opens PayWebViewActivity with a different
 * ProtocolType. In the agreement stage, confirm rewrites the title and body as permission text
 * with two colored tags and switches to the permission stage, while cancel ends the process with
 * System.exit(0). In the permission stage both buttons only report to the listener, passing true
 * for confirm and false for cancel.
 */
package com.game.sdk.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.game.sdk.lib.R;
import com.game.sdk.lib.activity.PayWebViewActivity;
import com.game.sdk.lib.util.ProtocolType;
import com.game.sdk.lib.util.RxView;
import com.smarx.notchlib.utils.ScreenUtil;

import java.util.concurrent.TimeUnit;

/**
 * The type Sdk agreement dialog.
 * 第三方SDK目录 隐私政策 用户协议
 */
public class SDKAgreementDialog extends Dialog {

    /**
     * Color shared by the link tags in the agreement text and the highlighted tags in the
     * permission text.
     */
    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#D9A45C");
    private final SDKAgreementListener listener;
    /**
     * Stage flag read by both button handlers; it starts at AGREEMENT and is set to PERMISSION
     * only in initPermissionText, never back.
     */
    private SDKAgreementType type = SDKAgreementType.AGREEMENT;
    private TextView tvContent;
    private TextView tvTitle;

    public SDKAgreementDialog(Context context, SDKAgreementListener listener) {
        super(context);
        this.listener = listener;

        init();
    }

    private void init() {
        // The shared st_dialog_global_data frame is the outer shell; the agreement view is added
        // below into its iv_dialog_root_content child.
        FrameLayout baseView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.st_dialog_global_data, null, false);
        setContentView(baseView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        FrameLayout rootView = baseView.findViewById(R.id.iv_dialog_root_content);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.st_view_dialog_agreement, rootView, false);
        tvTitle = view.findViewById(R.id.tv_sdk_agreement_title);
        tvContent = view.findViewById(R.id.tv_sdk_agreement_content);

        View btnCancel = view.findViewById(R.id.btn_sdk_agreement_cancel);
        // throttleFirst keeps only the first click in each 800 ms window, so a quick double tap
        // fires one action.
        RxView.clicks(btnCancel).throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // Declining in the agreement stage ends the whole process. Only the permission
                    // stage hands the decision to the listener, and with a null listener the
                    // button then does nothing.
                    if (type == SDKAgreementType.AGREEMENT) {
                        System.exit(0);
                    } else {
                        if (listener != null) {
                            listener.onDialogResult(SDKAgreementDialog.this, false);
                        }
                    }
                });

        View btnOk = view.findViewById(R.id.btn_sdk_agreement_confirm);
        RxView.clicks(btnOk).throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    if (type == SDKAgreementType.AGREEMENT) {
                        // Confirming the agreement does not notify the listener; it rewrites this
                        // same dialog into the permission stage, so a second confirm is needed to
                        // get a result.
                        initPermissionText();
                    } else {
                        if (listener != null) {
                            listener.onDialogResult(SDKAgreementDialog.this, true);
                        }
                    }
                });

        rootView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        Window window = getWindow();
        // Replaces the default window background with a drawable that has no bitmap, so only the
        // inflated layout is drawn.
        window.setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), (Bitmap) null));
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            int[] screenSize = ScreenUtil.getScreenSize(getContext());
            // Height is 85% of the second value from getScreenSize, and width is 1.2 times that
            // height. For 1080 this gives height 918 (918.0) and width 1101 (1101.6 truncated).
            int height = (int) (screenSize[1] * 0.85);
            int width = (int) (height * 1.2);

            params.width = width;
            params.height = height;
            window.setAttributes(params);
            window.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void show() {
        // Text is built at show time rather than in init. Because of the early return in
        // initAgreementTextContent, showing again keeps the current text, including the permission
        // text once the stage has changed.
        initAgreementTextContent();
        // Back presses and outside taps can't close it, so the two buttons are the only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void initAgreementTextContent() {
        // Stops the spans from being rebuilt and stacked again on every show.
        if (!TextUtils.isEmpty(tvContent.getText())) {
            return;
        }

        String content = getContext().getString(R.string.st_agreement_content);
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);

        String tag = "《用户隐私政策》";
        // Each tag is looked up in the raw string. The indices match the builder because the
        // builder is a copy of content and no text is inserted before setSpan.
        initClickableSpannableString(ssb, content, tag, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PayWebViewActivity.start(getContext(), ProtocolType.Privacy);
            }
        });

        tag = "《用户服务协议》";
        initClickableSpannableString(ssb, content, tag, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PayWebViewActivity.start(getContext(), ProtocolType.UserProtocol);
            }
        });

        tag = "《第三方SDK目录》";
        initClickableSpannableString(ssb, content, tag, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PayWebViewActivity.start(getContext(), ProtocolType.SDK);
            }
        });

        // LinkMovementMethod is required for taps to reach the ClickableSpan onClick handlers.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(ssb);
    }

    private void initPermissionText() {
        tvTitle.setText("权限说明");

        String content = getContext().getString(R.string.st_permission_content);
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);

        String tag = "[电话权限/设备状态信息]";
        initColorSpannableString(ssb, content, tag, DEFAULT_TEXT_COLOR);

        tag = "[存储权限]";
        initColorSpannableString(ssb, content, tag, DEFAULT_TEXT_COLOR);

        tvContent.setText(ssb);

        // The stage flips only after the new text is set, so later button taps go to the listener.
        type = SDKAgreementType.PERMISSION;
    }

    private void initClickableSpannableString(SpannableStringBuilder ssb, String content,
                                              String tag, ClickableSpan span) {
        // indexOf finds only the first occurrence, so a tag repeated in the text is linked once. A
        // tag absent from the resource string, for example in another translation, is skipped
        // without error.
        int start = content.indexOf(tag);
        if (start < 0) {
            return;
        }

        int end = start + tag.length();
        ssb.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A separate ForegroundColorSpan over the same range colors the link with
        // DEFAULT_TEXT_COLOR.
        ssb.setSpan(new ForegroundColorSpan(DEFAULT_TEXT_COLOR), start, end, 0);
    }

    private void initColorSpannableString(SpannableStringBuilder ssb, String content,
                                          String tag, int color) {
        int start = content.indexOf(tag);
        if (start < 0) {
            return;
        }

        int end = start + tag.length();
        // Adds color only, with no click handling; 0 is passed as the span flags.
        ssb.setSpan(new ForegroundColorSpan(color), start, end, 0);
    }

    private enum SDKAgreementType {
        PERMISSION, AGREEMENT
    }

    /**
     * The interface Sdk agreement listener.
     */
    public interface SDKAgreementListener {
        /**
         * On dialog result.
         *
         * @param dialog  the dialog
         * @param confirm the confirm
         */
        void onDialogResult(Dialog dialog, boolean confirm);
    }
}
