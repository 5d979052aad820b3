// Stand-in for XPopup's BasePopupView: a plain dialog around a content view.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class BasePopupView {
    protected final Dialog dialog;

    protected BasePopupView(Context context, View content, boolean dismissOnTouchOutside) {
        dialog = new Dialog(context);
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(dismissOnTouchOutside);
        // Back press follows the touch-outside flag here, while XPopup sets back-press dismissal
        // on its own.
        dialog.setCancelable(dismissOnTouchOutside);
    }

    public BasePopupView show() {
        dialog.show();
        return this;
    }

    public boolean isShow() {
        return dialog.isShowing();
    }

    public void smartDismiss() {
        dialog.dismiss();
    }
}
