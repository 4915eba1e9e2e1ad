/*
 * Stand-in for the org.aisen.android framework's banner holder factory, written from the app's
 * callers: ConvenientBanner asks it for a new Holder for every page.
 */
package org.aisen.android.ui.widget.convenientbanner.holder;

public interface CBViewHolderCreator<H extends Holder<?>> {

    H createHolder();
}
