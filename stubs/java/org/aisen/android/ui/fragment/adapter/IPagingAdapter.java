/*
 * Stand-in for the org.aisen.android framework's IPagingAdapter, written from the app's callers:
 * the adapter of a paged list. A row item that implements ItemTypeData chooses its view type.
 */
package org.aisen.android.ui.fragment.adapter;

public interface IPagingAdapter<T> {

    void notifyDataSetChanged();

    interface ItemTypeData {

        int itemType();
    }
}
