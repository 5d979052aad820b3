/*
 * Init trigger points; EVERY_WHERE fires a stage whatever its configured moment.
 */
package com.game.sdk.lib.third;

public enum ThirdSDKMoment {
    EVERY_WHERE, APP, ACTIVITY_CREATE, ACTIVITY_RESUME, DIY
}
