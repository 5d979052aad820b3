/*
 * Reads configuration from two places: meta-data on the application entry of the manifest, and
 * text or JSON files under the app's assets. Each helper catches its own errors and falls back to
 * the caller's default, an empty string or null, so a missing key or file shows up as that
 * fallback rather than as an exception.
 */
package com.mobile.game.sdk.game.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class Tools {

    public static int getAppMetaDataInt(Context context, final String key, final int defaultValue){
        PackageManager pm = context.getApplicationContext().getPackageManager();
        try {
            // GET_META_DATA is required for metaData to be filled; a failure here, such as the
            // package lookup throwing, gives defaultValue.
            ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            if(applicationInfo != null && applicationInfo.metaData != null){
                // Bundle.getInt gives defaultValue when the key is absent or holds a value that is
                // not an int.
                return applicationInfo.metaData.getInt(key, defaultValue);
            }
        } catch (Exception e) {
        }
        return defaultValue;
    }

    public static String getAppMetaDataString(Context context, final String key, final String defaultValue){
        PackageManager pm = context.getApplicationContext().getPackageManager();
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            if(applicationInfo != null && applicationInfo.metaData != null){
                // A numeric manifest value is stored as a number rather than a String, so it also
                // gives defaultValue here.
                return applicationInfo.metaData.getString(key, defaultValue);
            }
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * Line breaks are dropped: "a\nb" becomes "ab". The reader uses the platform charset. A
     * missing file yields "" instead of an exception.
     */
    public static String getAssetsText(Context context, String fileName) {
        AssetManager amr = context.getAssets();
        StringBuilder sb = new StringBuilder();
        String line;
        try (InputStream is = amr.open(fileName);
             BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            // An I/O error partway through keeps the lines already read.
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static JSONObject getAssetsJsonObject(Context context, String fileName){
        String json = getAssetsText(context, fileName);
        // A missing asset, an empty one, or one that holds only line breaks all give null here.
        if(TextUtils.isEmpty(json)){
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            // Malformed JSON also gives null, so a null result does not tell a bad file from a
            // missing one.
            e.printStackTrace();
            return null;
        }
    }
}
