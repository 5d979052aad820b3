/*
 * Loads a native library named msaoaidsec. Then, for each OAID request, it reads a certificate
 * from the asset named after the package, registers it through MdidSdkHelper.InitCert, and calls
 * the six-argument InitSdk with a dynamic proxy for IIdentifierListener. The proxy's onSupport
 * receives the supplier as its first argument and forwards its getOAID result to the caller's
 * listener. isInit gates every request on the native load. isCertInit makes certificate
 * registration repeat only until InitCert returns true. Any Throwable in the reflective part is
 * logged rather than thrown.
 */
package com.mobile.game.sdklib.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.game.sdklib.utils.SDKLogPrinter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class OaidInit210Version implements IOaidInitListener{

    /**
     * Filled with the package name. For example, com.example.game gives
     * "com.example.game.cert.pem".
     */
    private static final String DEFAULT_PEM_NAME = "%s.cert.pem";

    private boolean isInit;
    private boolean isCertInit;

    @Override
    public void loadJniLibs(Context context) {
        try {
            System.loadLibrary("msaoaidsec");
            isInit = true;
            SDKLogPrinter.print("OaidInit210Version------------ jni load success~~~~~");
        } catch (Exception | UnsatisfiedLinkError e) {
            SDKLogPrinter.print("OaidInit210Version------------ jni load failed~~~~~");
            e.printStackTrace();
        }
    }

    @Override
    public void callFromReflect(Context context, OaidHelper.OaidListener listener) {
        if (!isInit) {
            SDKLogPrinter.print("OaidInit210Version------------ ", new IllegalArgumentException("sdk not init!!!!!!!!"));
            return;
        }
        // The asset is read on every request, even after the certificate has been registered. A
        // missing or empty file gives "" and stops the request before any reflection.
        String pem = loadPemFromAssetFile(context);
        if (TextUtils.isEmpty(pem)) {
            SDKLogPrinter.print("OaidInit210Version------------ ", new IllegalArgumentException("pem text is empty! please check assets file: msa.cert.pem"));
            return;
        }
        try {

            Class<?> clazz = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");

            // Retried on each call while false. A false result, a non-Boolean result or a failure
            // all leave the flag unset.
            if (!isCertInit) {
                Method initCert = clazz.getMethod("InitCert", Context.class, String.class);
                try {
                    Object resultObj= initCert.invoke(null, context, pem);
                    if (resultObj instanceof Boolean) {
                        isCertInit = (boolean)resultObj;
                    }
                } catch (Error error) {
                    // Only an Error is caught here, and InitSdk still runs afterwards. An
                    // Exception from invoke goes to the outer catch instead, which skips InitSdk.
                    SDKLogPrinter.print("OaidInit210Version------------", error);
                }
            }

            Class<?> iIdentifierListener = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            Class<?> idSupplier = Class.forName("com.bun.miitmdid.interfaces.IdSupplier");
            Method method_getOAID = idSupplier.getMethod("getOAID");
            Object listenerProxy = Proxy.newProxyInstance(OaidInit210Version.class.getClassLoader(), new Class[]{iIdentifierListener}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    // In this version the callback is the lowercase onSupport, and the supplier
                    // comes from args[0].
                    if (TextUtils.equals(method.getName(), "onSupport")) {
                        if (args.length >= 1) {
                            Object currentIdSupplier = args[0];
                            if (currentIdSupplier == null) {
                                SDKLogPrinter.print("OaidInit210Version------------> idSupplier is null");
                                return null;
                            }
                            String oaid = (String) method_getOAID.invoke(currentIdSupplier);
                            SDKLogPrinter.print("OaidInit210Version------------> oaid: " + oaid);
                            if (listener != null) {
                                listener.onOaidResult(oaid);
                            }
                        }
                    }
                    return null;
                }
            });
            // A mismatch in this parameter list throws NoSuchMethodException, which the catch
            // below logs, so the listener is never called.
            clazz.getMethod("InitSdk", Context.class, boolean.class, boolean.class, boolean.class, boolean.class, iIdentifierListener)
                    .invoke(null, context, true, true, false, false, listenerProxy);
        } catch (Throwable ex) {
            SDKLogPrinter.print("OaidInit210Version------------", ex);
        }
    }

    private String loadPemFromAssetFile(Context context) {
        try {
            // String.format substitutes the package name into the one %s placeholder.
            String pemFileName = String.format(DEFAULT_PEM_NAME, context.getPackageName());
            SDKLogPrinter.print("OaidInit210Version------------ open pem:" + pemFileName);
            // IOException, including a missing asset, yields "".
            try (InputStream is = context.getAssets().open(pemFileName);
                 BufferedReader bf = new BufferedReader(new InputStreamReader(is))) {
                String line;
                StringBuilder sb = new StringBuilder();
                // readLine strips line terminators, so each line gets '\n' added back. A non-empty
                // file yields text ending in a newline, and an empty file yields "".
                while ((line = bf.readLine()) != null) {
                    sb.append(line);
                    sb.append('\n');
                }
                return sb.toString();
            }
        } catch (IOException e) {
            SDKLogPrinter.printExceptionInfo(e);
        }
        return "";
    }
}
