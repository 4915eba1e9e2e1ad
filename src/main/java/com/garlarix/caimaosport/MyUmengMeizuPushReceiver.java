/*
 * Subclasses the library's MeizuPushReceiver without adding or overriding any behavior.
 */
package com.garlarix.caimaosport;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MyUmengMeizuPushReceiver extends MeizuPushReceiver {
}
