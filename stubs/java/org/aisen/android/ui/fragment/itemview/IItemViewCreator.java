/*
 * Stand-in for the org.aisen.android framework's item view factory, written from the app's
 * callers: for a view type, newContentView inflates the row's layout and newItemView wraps that
 * view in its IITemView.
 */
package org.aisen.android.ui.fragment.itemview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface IItemViewCreator<T> {

    View newContentView(LayoutInflater inflater, ViewGroup parent, int viewType);

    IITemView<T> newItemView(View convertView, int viewType);
}
