/*
 * Stand-in for the org.aisen.android framework's banner page holder, written from the app's
 * callers: makes one page view of a ConvenientBanner and fills it with that page's data.
 */
package org.aisen.android.ui.widget.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {

    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
