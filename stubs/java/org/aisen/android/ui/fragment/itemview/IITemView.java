/*
 * Stand-in for the org.aisen.android framework's list item view, written from the app's callers.
 * The paging list calls onBindView(view) once when the row is created (and again on every bind
 * of a header row), and onBindData(view, item, index) for each content row it shows.
 */
package org.aisen.android.ui.fragment.itemview;

import android.view.View;

public interface IITemView<T> {

    void onBindView(View convertView);

    void onBindData(View convertView, T data, int position);
}
