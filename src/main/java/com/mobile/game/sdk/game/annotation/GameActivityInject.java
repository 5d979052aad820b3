/*
 * Marks a class that GameSDK's runtime annotation scan injects as its activity delegate.
 */
package com.mobile.game.sdk.game.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface GameActivityInject {
}
