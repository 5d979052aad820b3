/*
 * Wraps one private preferences file named st_sp_utils. Typed put overloads write with apply, and
 * getters without a default return 0, 0L, "" or false for a missing key. Objects are stored as
 * Gson JSON strings and read back by class or TypeToken.
 */
package com.game.sdk.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class SPUtil {

  private SharedPreferences sharedPreferences;

  private static final String DEFAULT_SP_NAME = "st_sp_utils";

  public SPUtil(Context context) {
    sharedPreferences = context.getSharedPreferences(DEFAULT_SP_NAME, Context.MODE_PRIVATE);
  }

  /**
   * apply makes the value readable at once and writes to disk in the background, without reporting
   * a write failure.
   */
  public void put(String key, boolean value) {
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putBoolean(key, value);
    editor.apply();
  }

  public void put(String key, float value) {
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putFloat(key, value);
    editor.apply();
  }

  public void put(String key, int value) {
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putInt(key, value);
    editor.apply();
  }

  public void put(String key, long value) {
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putLong(key, value);
    editor.apply();
  }

  public void put(String key, String value) {
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString(key, value);
    editor.apply();
  }

  public int getInt(String key) {
    return sharedPreferences.getInt(key, 0);
  }

  public int getInt(String key, int defValue) {
    return sharedPreferences.getInt(key, defValue);
  }

  public long getLong(String key) {
    return sharedPreferences.getLong(key, 0L);
  }

  public String getString(String key) {
    return sharedPreferences.getString(key, "");
  }

  public String getString(String key, String defValue) {
    return sharedPreferences.getString(key, defValue);
  }

  public boolean getBoolean(String key) {
    return sharedPreferences.getBoolean(key, false);
  }

  /**
   * An absent or empty stored string returns null instead of parsing; text that doesn't fit the
   * class makes Gson throw.
   */
  public <T> T getObject(String key, Class<T> clazz) {
    String value = getString(key);
    if (TextUtils.isEmpty(value))
      return null;
    return new Gson().fromJson(value, clazz);
  }

  public <T> T getObject(String key, TypeToken<T> token) {
    String value = getString(key);
    if (TextUtils.isEmpty(value))
      return null;
    return new Gson().fromJson(value, token.getType());
  }

  /**
   * A String argument picks the more specific String overload, and a primitive int picks the int
   * one. A boxed Integer 5, though, lands here without unboxing and is saved as the text "5",
   * which getInt can't read. The JSON is saved through the String overload.
   */
  public <T> void put(String key, T data) {
    String json = new Gson().toJson(data);
    put(key, json);
  }

  public void remove(String key) {
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.remove(key);
    editor.apply();
  }

  /**
   * Removes every key in the st_sp_utils file at once.
   */
  public void clear() {
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.clear();
    editor.apply();
  }
}
