/*
 * Keeps one shared dialog that hosts a stack of SDK screens. init must run before contains or any
 * with* call, or they throw IllegalArgumentException. Each with* method builds a binder on the
 * dialog, pushes it with initViewAndAddToStack and returns the dialog. show, dismiss and remove do
 * nothing before init.
 */
package com.game.sdk.lib.util;

import android.app.Activity;

import com.game.sdk.lib.GameSDKHelper;
import com.game.sdk.lib.bean.OrderPayInfo;
import com.game.sdk.lib.bean.UserResponse;
import com.game.sdk.lib.listener.OnPayCallback;
import com.game.sdk.lib.mvp.CommonViewBinder;
import com.game.sdk.lib.order.OrderPayViewBinder;
import com.game.sdk.lib.session.LoginViewBinder;
import com.game.sdk.lib.user.RealNameAuthViewBinder;
import com.game.sdk.lib.user.UserProfileCenterViewBinder;
import com.game.sdk.lib.widget.SDKGlobalDataDialog;

/**
 * 把这个工具设计成一个单例工具对使用配置进行管理
 *
 */
public class SDKGlobalDataDialogHelper {

  private static final String TAG = "SDKGlobalDataDialogHelp";

  private SDKGlobalDataDialog globalDataDialog;

  private SDKGlobalDataDialogHelper() {
  }

  /*  单例创建的方法 */
  public static SDKGlobalDataDialogHelper getInstance() {
    return SingleTon.INSTANCE.helper;
  }

  /**
   * The dialog object is created only on the first call; later calls reuse it and just hand it the
   * new activity.
   */
  public void init(Activity activity) {
    if (globalDataDialog == null) {
      globalDataDialog = new SDKGlobalDataDialog(activity);
    }
    globalDataDialog.changeContext(activity);
  }

  public void show() {
    // The dialog shows only while checkAgreementDialogCanShown returns false, so it stays hidden
    // whenever that check allows the agreement dialog.
    if (globalDataDialog != null && !GameSDKHelper.getInstance().checkAgreementDialogCanShown()) {
      globalDataDialog.show();
    }
  }

  public void dismiss() {
    if (globalDataDialog != null) {
      globalDataDialog.dismiss();
    }
  }

  public void remove() {
    if (globalDataDialog != null) {
      globalDataDialog.remove();
    }
  }

  public boolean contains(Class<? extends CommonViewBinder<?>> clazz) {
    checkDialogState();
    return globalDataDialog.contains(clazz);
  }

  public SDKGlobalDataDialog withLoginType() {
    checkDialogState();
    LoginViewBinder binder = new LoginViewBinder(globalDataDialog);
    globalDataDialog.initViewAndAddToStack(binder);
    return globalDataDialog;
  }

  public SDKGlobalDataDialog withRealNameType(UserResponse user) {
    checkDialogState();
    RealNameAuthViewBinder realNameAuthViewBinder = new RealNameAuthViewBinder(globalDataDialog, user);
    globalDataDialog.initViewAndAddToStack(realNameAuthViewBinder);
    return globalDataDialog;
  }

  public SDKGlobalDataDialog withUserProfileType() {
    checkDialogState();
    UserProfileCenterViewBinder binder = new UserProfileCenterViewBinder(globalDataDialog);
    globalDataDialog.initViewAndAddToStack(binder);
    return globalDataDialog;
  }

  public SDKGlobalDataDialog withPayType(OrderPayInfo payInfo, OnPayCallback callback) {
    checkDialogState();
    OrderPayViewBinder payViewBinder = new OrderPayViewBinder(globalDataDialog, payInfo, callback);
    globalDataDialog.initViewAndAddToStack(payViewBinder);
    return globalDataDialog;
  }

  /**
   * Guard used by contains and the with* builders, which touch the dialog without their own null
   * check.
   */
  private void checkDialogState() {
    if (globalDataDialog == null) {
      throw new IllegalArgumentException("global data dialog 不能为空");
    }
  }

  /*  将单例放在枚举类中  */
  enum SingleTon {
    /**
     * The helper is built once, when the enum is first initialised through getInstance.
     */
    INSTANCE;
    private final SDKGlobalDataDialogHelper helper = new SDKGlobalDataDialogHelper();
  }
}
