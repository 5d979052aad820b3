package com.mobile.game.commonlib.utils;

/**
 * App-wide settings: the application sets the build's choices at start, the Flutter bridge the
 * values Dart sends.
 */
public class AppUtil {
    /** Whether Yidun runs with fake device info; set before BaseApplication.onCreate. */
    public static boolean useYidunFakeInfo = false;
    /** true: the game library is bundled (loadLibrary); false: it is loaded from the soPath extra. */
    public static boolean useLocalSo = false;
    /** Drawable name of the splash image. */
    public static String splashImageStr = "";
    /**
     * projectType and applicationID keep these defaults until they are assigned. The fields are
     * plain statics with no locking.
     */
    public static int projectType = 0;
    public static String applicationID = "";
    /** OEM id uploaded by Dart ("uploadOemId"); empty until then. */
    public static String oemId = "";
    /** Whether the app may ask for permissions (Dart's "setCanRequestPermission"). */
    public static boolean canRequestPermission = false;
}
