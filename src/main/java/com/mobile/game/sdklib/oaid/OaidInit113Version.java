/*
 * Drives an older OAID SDK entirely through reflection. loadJniLibs calls JLibrary.InitEntry and
 * records success in isInit. callFromReflect then builds a dynamic proxy for the SDK's
 * IIdentifierListener interface and passes it to MdidSdkHelper.InitSdk. When the SDK calls
 * OnSupport on the proxy, the supplier object it passes is queried through getOAID, and the string
 * goes to the caller's listener. Nothing is compiled against SDK classes, so a missing class shows
 * up as an exception that is printed and swallowed.
 */
package com.mobile.game.sdklib.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.game.sdklib.utils.SDKLogPrinter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class OaidInit113Version implements IOaidInitListener {

    /**
     * Set only after InitEntry returns without throwing. callFromReflect refuses to run until
     * then.
     */
    private boolean isInit;

    @Override
    public void loadJniLibs(Context context) {
        try {
            Class<?> clazz = Class.forName("com.bun.miitmdid.core.JLibrary");
            clazz.getMethod("InitEntry", Context.class).invoke(null, context);
            isInit = true;
            SDKLogPrinter.print("OaidInit13Version------------ jni load success~~~~~");
        } catch (Exception e) {
            SDKLogPrinter.print("OaidInit13Version------------ jni load failed~~~~~");
            e.printStackTrace();
        }
    }

    @Override
    public void callFromReflect(Context context, OaidHelper.OaidListener listener) {
        if (!isInit) {
            SDKLogPrinter.print("OaidInit13Version------------ ", new IllegalArgumentException("sdk not init!!!!!!!!"));
            return;
        }
        try {
            Class<?> iIdentifierListener = Class.forName("com.bun.supplier.IIdentifierListener");
            Class<?> idSupplier = Class.forName("com.bun.supplier.IdSupplier");
            // Resolved once, outside the handler, so every callback reuses the same Method. A
            // missing getOAID aborts before InitSdk is ever called.
            Method method_getOAID = idSupplier.getMethod("getOAID");
            // Every call on the proxy returns null. Only a method named OnSupport does any work.
            Object listenerProxy = Proxy.newProxyInstance(OaidInit113Version.class.getClassLoader(), new Class[]{iIdentifierListener}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (TextUtils.equals(method.getName(), "OnSupport")) {
                        if (args.length >= 1) {
                            Object currentIdSupplier = args[1];
                            if (currentIdSupplier == null) {
                                SDKLogPrinter.print("OaidInit13Version------------> idSupplier is null");
                                return null;
                            }
                            // The return value is cast to String and passed on as is, so a null
                            // OAID reaches OaidHelper, which reports it as "unknown".
                            String oaid = (String) method_getOAID.invoke(currentIdSupplier);
                            SDKLogPrinter.print("OaidInit13Version------------" + oaid);
                            if (listener != null) {
                                listener.onOaidResult(oaid);
                            }
                            return null;
                        }
                    }
                    return null;
                }
            });
            Class<?> clazz = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            // The value InitSdk returns is discarded, so the outcome is known only through the
            // proxy callback.
            clazz.getMethod("InitSdk", Context.class, boolean.class, iIdentifierListener).invoke(null, context, true, listenerProxy);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
