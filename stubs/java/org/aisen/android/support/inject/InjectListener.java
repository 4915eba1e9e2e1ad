/*
 * Stand-in for the org.aisen.android framework's InjectListener, written from the app's callers:
 * marks a method named by ViewInject.click. Only a marker; ViewInjector finds click methods by
 * name whether they carry it or not.
 */
package org.aisen.android.support.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InjectListener {
}
