/*
 * Stand-in for the org.aisen.android framework's PrimaryKey, written from the app's callers: marks
 * the field whose column (named by column) is a stored bean's key.
 */
package org.aisen.android.component.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {

    String column();
}
