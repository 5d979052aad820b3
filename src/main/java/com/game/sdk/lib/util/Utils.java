/*
 * Collects SDK helpers: reading the agreement config asset, toggling password visibility, toasts,
 * phone masking, and saving and clearing user data in preferences. It also has Rx transformers for
 * the loading popup and response unwrapping, random account and password builders, and screen size
 * helpers.
 */
package com.game.sdk.lib.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.game.sdk.lib.GameSDKHelper;
import com.game.sdk.lib.R;
import com.game.sdk.lib.bean.BaseResponse;
import com.game.sdk.lib.bean.RealNameResponse;
import com.game.sdk.lib.bean.UserResponse;
import com.game.sdk.lib.network.APIException;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.util.Random;

import org.json.JSONObject;

public class Utils {

  public static JSONObject getJsonObjectFromAssets(Context context, String key) {
    StringBuilder jsonBuilder = new StringBuilder();
    // Always reads the fixed asset cs_agreement_config.json and joins its lines without newlines.
    // Any failure, such as a missing file or invalid JSON, returns null.
    try (BufferedReader bf = new BufferedReader(new InputStreamReader(context.getAssets().open("cs_agreement_config.json")))) {
      String line;
      while ((line = bf.readLine()) != null) {
        jsonBuilder.append(line);
      }
      return new JSONObject(jsonBuilder.toString());
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public static void showOrHidePassword(ImageView imageView, EditText edPassword) {
    int mCursorStartIndex = edPassword.getSelectionStart();
    // Any type other than exactly text+password, including the visible variant, switches to
    // hidden; only the hidden type switches to visible.
    if (edPassword.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
      imageView.setImageResource(R.drawable.st_ic_password_hidden);
      edPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    } else {
      imageView.setImageResource(R.drawable.st_ic_password_shown);
      edPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    }
    // Puts the cursor back at the start index saved before the input type changed.
    edPassword.setSelection(mCursorStartIndex);
  }

  public static void showToast(String message) {
    if (TextUtils.isEmpty(message)) {
      return;
    }
    Toast.makeText(GameSDKHelper.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
  }

  public static String phoneSecrecy(String phoneNumber) {
    // Only 11-character numbers are masked, so "13812345678" becomes "138****5678"; empty input or
    // any other length gives "".
    if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
      return "";
    }
    return phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);
  }

  public static void saveLoginUserInfo(UserResponse user, String password) {
    GameSDKHelper.getSpUtil().put(StConstants.ST_SP_USER_NAME, user.getUserName());
    GameSDKHelper.getSpUtil().put(StConstants.ST_SP_USER_MOBILE, user.getCellphone());
    // The password itself is not kept: the session cookie logs the user in again
  }

  public static void saveUserRealNameInfo(RealNameResponse realNameResponse) {
    GameSDKHelper.getSpUtil().put(StConstants.ST_SP_USER_TRUE_NAME, realNameResponse.getTrueName());
    GameSDKHelper.getSpUtil().put(StConstants.ST_SP_USER_ID_CARD, realNameResponse.getIdCard());
  }

  /**
   * Writes empty strings rather than removing keys; SPUtil.getString also returns "" for a missing
   * key, so readers see the same value either way.
   */
  public static void logout() {
    GameSDKHelper.getSpUtil().put(StConstants.ST_SP_NET_TOKEN, "");
    GameSDKHelper.getSpUtil().put(StConstants.ST_SP_USER_NAME, "");
    GameSDKHelper.getSpUtil().put(StConstants.ST_SP_USER_MOBILE, "");
    GameSDKHelper.getSpUtil().put(StConstants.ST_SP_USER_PASSWORD, "");
    GameSDKHelper.getSpUtil().put(StConstants.ST_SP_USER_TRUE_NAME, "");
    GameSDKHelper.getSpUtil().put(StConstants.ST_SP_USER_ID_CARD, "");
  }

  /**
   * 订阅时显示加载框，出错或完成时关闭
   */
  public static <R> ObservableTransformer<R, R> waitLoadingTransformer() {
    // The shared LoadingUtil popup opens when subscribed and closes on error or on completion.
    return observable -> observable
            .doOnSubscribe(disposable -> LoadingUtil.getInstance().showLoading())
            .doOnError(throwable -> LoadingUtil.getInstance().dismiss())
            .doOnComplete(() -> LoadingUtil.getInstance().dismiss());
  }


  public static <R> ObservableTransformer<BaseResponse<R>, R> transformRequest() {
    // A response passes only when isSuccess is true and the entity is non-null. Otherwise the
    // stream fails with an APIException carrying its code and message, so a success flag with a
    // null entity still errors.
    return observable -> observable.flatMap(r -> {
      if (r.isSuccess() && r.getEntity() != null) {
        return Observable.just(r.getEntity());
      } else {
        return Observable.error(new APIException(r.getCode(), r.getMsg()));
      }
    });
  }

  public static String getRandomAccount() {
    StringBuffer sb = new StringBuffer();
    // The time expression is reduced modulo 1000000 and not zero-padded, so it has 1 to 6 digits.
    // A value of 123456 plus three random digits gives, say, "cq123456042".
    String externalAccount = String.valueOf(Math.abs((System.currentTimeMillis() - 152220000L) / 60L % 1000000L));
    return sb.append("cq").append(externalAccount).append(getRandomChar(3, "0123456789")).toString();
  }

  /**
   * Always 4 digits followed by 2 lowercase letters, such as "4821kq".
   */
  public static String getRandomPassword() {
    return new StringBuffer()
            .append(getRandomChar(4, "0123456789"))
            .append(getRandomChar(2, "qwertyuiopasdfghjklzxcvbnm"))
            .toString();
  }

  public static String getRandomChar(int chars_length, String alphabet) {
    Random random = new SecureRandom();
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < chars_length; i++) {
      // An empty alphabet makes nextInt(0) throw IllegalArgumentException, unless chars_length is
      // 0, which returns "".
      int number = random.nextInt(alphabet.length());
      sb.append(alphabet.charAt(number));
    }
    return sb.toString();
  }

  public static int getScreenHeight() {
    // Reads the system display metrics, not those of any particular activity window.
    Resources resources = Resources.getSystem();
    DisplayMetrics dm = resources.getDisplayMetrics();
    return dm.heightPixels;
  }

  public static int dp2px(float dp) {
    final float scale = Resources.getSystem().getDisplayMetrics().density;
    // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at density
    // 2.75 is 27.5 + 0.5, giving 28 px.
    return (int) (dp * scale + 0.5f);
  }
}
