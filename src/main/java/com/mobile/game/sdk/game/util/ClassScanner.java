/*
 * Finds classes that carry a given annotation. It lists the class names in the app's dex, keeps
 * those that start with a package prefix, loads each with Class.forName and checks each for the
 * annotation. getAnnotationClasses calls getClasses, which calls getDexFileClassNames. The loaded
 * list is cached on the instance once a call has filled it.
 */
package com.mobile.game.sdk.game.util;

import android.content.Context;

import dalvik.system.DexFile;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

/**
 * 扫描 dex 中的类，查找带有指定注解的类
 *
 */
public class ClassScanner {

    /**
     * Filled on the first call that loads any class, then returned by later calls even though the
     * dex is still read again each time.
     */
    private List<Class<?>> allClassList;

    public ClassScanner() {

    }

    public <A extends Annotation> List<Class<?>> getAnnotationClasses(Context ctx, String packageName, Class<A> claz) {
        List<Class<?>> clsList = new ArrayList<>();
        try {
            List<Class<?>> allClasses = getClasses(ctx, packageName);
            if (!allClasses.isEmpty()) {
                for (Class<?> cls : allClasses) {
                    A annotation = cls.getAnnotation(claz);
                    if (annotation != null) {
                        clsList.add(cls);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as the dex failing to open, ends the scan and returns what
            // matched so far, possibly an empty list.
            e.printStackTrace();
        }
        return clsList;
    }

    private List<Class<?>> getClasses(Context ctx, String pkgName) throws IOException {
        List<String> allFileEntryNames = getDexFileClassNames(ctx, pkgName);
        if (allClassList != null && !allClassList.isEmpty()) {
            return allClassList;
        }
        allClassList = new LinkedList<>();
        for (String fileEntry:allFileEntryNames) {
            try {
                // Loading a class runs its static initializers; a class whose load throws an
                // Exception is left out and the rest still load.
                Class<?> fileClazz = Class.forName(fileEntry);
                allClassList.add(fileClazz);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return allClassList;
    }


    private List<String> getDexFileClassNames(Context ctx, String pkgName) throws IOException {
        // Only the primary APK path is opened, so classes in split APKs are not seen.
        DexFile dexFile = new DexFile(ctx.getPackageCodePath());
        Enumeration<String> allFileEntries = dexFile.entries();
        List<String> allFileEntryNames = new ArrayList<>();
        String eachFileEntry;
        while (allFileEntries.hasMoreElements()) {
            eachFileEntry = allFileEntries.nextElement();
            // A plain text prefix test: with "com.mobile.game",
            // "com.mobile.game.sdk.test.StTestSDKImpl" is kept and
            // "com.game.sdk.lib.GameSDKHelper" is not.
            if(eachFileEntry.startsWith(pkgName)){
                allFileEntryNames.add(eachFileEntry);
            }
        }
        dexFile.close();
        return allFileEntryNames;
    }
}
