// Stand-in for XPopup's LoadingPopupView: a dialog with a progress spinner and a title.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;

public class LoadingPopupView extends BasePopupView {
    private final TextView titleView;

    public LoadingPopupView(Context context, boolean dismissOnTouchOutside) {
        this(context, new LinearLayout(context), dismissOnTouchOutside);
    }

    private LoadingPopupView(Context context, LinearLayout content, boolean dismissOnTouchOutside) {
        super(context, content, dismissOnTouchOutside);
        content.setGravity(Gravity.CENTER);
        content.setPadding(40, 40, 40, 40);
        content.addView(new ProgressBar(context));
        titleView = new TextView(context);
        titleView.setText("加载中");
        content.addView(titleView);
    }

    public LoadingPopupView setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }
}
