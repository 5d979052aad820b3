/*
 * Uses the same reflective proxy flow as the older loader, but against interfaces in the
 * com.bun.miitmdid.interfaces package and with no native step. There is no init flag, so
 * callFromReflect always tries InitSdk. Exceptions from class lookup or invocation are printed and
 * swallowed, and the listener is then never called.
 */
package com.mobile.game.sdklib.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.game.sdklib.utils.SDKLogPrinter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class OaidInit125Version implements IOaidInitListener {

    /**
     * Does nothing, so for this version OaidHelper.loadJniLibs only selects the class.
     */
    @Override
    public void loadJniLibs(Context context) {

    }

    @Override
    public void callFromReflect(Context context, OaidHelper.OaidListener listener) {
        try {
            Class<?> iIdentifierListenerClass = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            Class<?> idSupplier_Class = Class.forName("com.bun.miitmdid.interfaces.IdSupplier");
            // Looked up before the proxy is built, so if getOAID is absent the catch block is
            // reached and InitSdk is skipped.
            Method method_getOAID = idSupplier_Class.getMethod("getOAID");
            Object listenerProxy = Proxy.newProxyInstance(OaidInit125Version.class.getClassLoader(), new Class[]{iIdentifierListenerClass}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    // The match on the method name is case-sensitive. Calls with any other name
                    // get null back and never reach the listener.
                    if (TextUtils.equals(method.getName(), "OnSupport")) {
                        if (args.length >= 1) {
                            Object currentIdSupplier = args[1];
                            if (currentIdSupplier == null) {
                                SDKLogPrinter.print("OaidInit25Version------------> idSupplier is null");
                                return null;
                            }
                            // Whatever getOAID returns, null included, is forwarded to the
                            // listener without checks.
                            String oaid = (String) method_getOAID.invoke(currentIdSupplier);
                            SDKLogPrinter.print("OaidInit25Version------------" + oaid);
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
            // Uses the same three-argument InitSdk signature as the older loader. Only the
            // interface type of the proxy differs.
            clazz.getMethod("InitSdk", Context.class, boolean.class, iIdentifierListenerClass).invoke(null, context, true, listenerProxy);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
