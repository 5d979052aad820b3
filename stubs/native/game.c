/* Stand-in for the game's native library (libcocos2dcpp), which STGameActivity loads from the
 * soPath extra. Under Robolectric, PlatformSDK's native callbacks are received by
 * host.game.ShadowPlatformSDK; this library only has to load. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
