package com.mobile.game.commonlib.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A banner at the top of the screen that tells why a permission is asked, shown while the system
 * permission dialog is up.
 */
public class PermissionPopupWindow extends PopupWindow {

    public PermissionPopupWindow(Context context, String permissionTip) {
        super(context);
        TextView tip = new TextView(context);
        tip.setText(permissionTip);
        tip.setTextColor(Color.BLACK);
        // 16dp converted to pixels and truncated: density 2.75 gives 44, density 1.5 gives 24.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        tip.setPadding(padding, padding, padding, padding);
        setContentView(tip);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Touches outside do not dismiss the banner, so the caller has to dismiss it.
        setOutsideTouchable(false);
    }
}
