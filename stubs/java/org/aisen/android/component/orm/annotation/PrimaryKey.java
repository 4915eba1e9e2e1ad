/*
 * Stand-in for the org.aisen.android framework's PrimaryKey, written from the app's callers: marks
 * the field whose column is a stored bean's key. Like every column it is named after the field
 * (see SqliteUtility); column, which the app's beans set to that same name, is not read.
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
