/*
 * Stand-in for the org.aisen.android framework's header factory, written from the app's callers:
 * setHeaders() lists the header rows, top first, as {layout, viewType}; their views are inflated
 * from those layouts.
 */
package org.aisen.android.ui.fragment.itemview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class AHeaderItemViewCreator<T> implements IItemViewCreator<T> {

    public abstract int[][] setHeaders();

    @Override
    public View newContentView(LayoutInflater inflater, ViewGroup parent, int viewType) {
        for (int[] header : setHeaders()) {
            if (header[1] == viewType)
                return inflater.inflate(header[0], parent, false);
        }
        throw new IllegalArgumentException("no header of view type " + viewType);
    }
}
