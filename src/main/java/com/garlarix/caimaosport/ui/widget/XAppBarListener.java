package com.garlarix.caimaosport.ui.widget;

/**
 * Told when a finger touches a page and when it leaves it; a detail page hides its bottom bar
 * while the finger is down and shows it again when the finger is up.
 */
public interface XAppBarListener {

    void onFingerUp();

    void onFingerDown();
}
