/*
 * Stand-in for the org.aisen.android framework's ViewInject, written from the app's callers: the
 * field gets the view with this id; click names a method taking a View that handles its clicks.
 * ViewInjector applies it.
 */
package org.aisen.android.support.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {

    int id();

    String click() default "";
}
