// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: only the loading popup is used.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.impl.LoadingPopupView;

public class XPopup {

    public static class Builder {
        private final Context context;
        private boolean dismissOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder dismissOnTouchOutside(Boolean dismiss) {
            this.dismissOnTouchOutside = dismiss;
            return this;
        }

        public LoadingPopupView asLoading() {
            return new LoadingPopupView(context, dismissOnTouchOutside);
        }
    }
}
