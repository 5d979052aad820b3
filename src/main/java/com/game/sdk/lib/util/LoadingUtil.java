/*
 * Keeps at most one tracked loading popup through a single shared instance. Each show call first
 * dismisses the current popup, then builds a new one on the SDK context that a touch outside can't
 * close.
 */
package com.game.sdk.lib.util;

import com.game.sdk.lib.GameSDKHelper;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

public class LoadingUtil {
  private BasePopupView loadingDialog;

  private LoadingUtil() {
  }

  public static LoadingUtil getInstance() {
    return SingleTon.INSTANCE.loadingUtil;
  }

  public void showLoading() {
    dismiss();
    loadingDialog = new XPopup.Builder(GameSDKHelper.getInstance().getContext())
            .dismissOnTouchOutside(false)
            .asLoading()
            .show();
  }

  public void showLoading(String message) {
    dismiss();
    loadingDialog = new XPopup.Builder(GameSDKHelper.getInstance().getContext())
            .dismissOnTouchOutside(false)
            .asLoading()
            .setTitle(message)
            .show();
  }

  /**
   * Only a popup that is still showing is closed and its reference cleared.
   */
  public void dismiss() {
    if (loadingDialog != null && loadingDialog.isShow()) {
      loadingDialog.smartDismiss();
      loadingDialog = null;
    }
  }

  enum SingleTon {
    INSTANCE;

    private final LoadingUtil loadingUtil = new LoadingUtil();
  }
}
