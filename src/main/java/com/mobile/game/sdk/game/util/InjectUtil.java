/*
 * Creates an instance of the first class under com.mobile.game that carries a given annotation,
 * using ClassScanner to find it, and returns null when none is found or construction fails.
 */
package com.mobile.game.sdk.game.util;

import android.content.Context;

import java.lang.annotation.Annotation;
import java.util.Iterator;
import java.util.List;

public class InjectUtil {

    /**
     * 根据注解类型自动注入实现类
     * @param classScanner 扫描器
     * @param context 上下文，需要为 Application 或 Activity
     * @param annotationClazz 注解类型
     * @return 返回根据注解获取的 Object 对象
     */
    public static Object injectObjectWithAnnotation(ClassScanner classScanner, Context context, Class<? extends Annotation> annotationClazz){
        Class<?> aClass = null;
        try {
            List<Class<?>> annotationClasses = classScanner.getAnnotationClasses(context, "com.mobile.game", annotationClazz);
            if(!annotationClasses.isEmpty()){
                Iterator<Class<?>> it = annotationClasses.iterator();
                if (it.hasNext()) {
                    // Only the first match in the scanner's order is used; any other annotated
                    // classes are ignored.
                    aClass = it.next();
                }
                if(aClass != null){
                    // newInstance needs an accessible no-argument constructor; if it fails, the
                    // error is printed and null is returned.
                    return aClass.newInstance();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
