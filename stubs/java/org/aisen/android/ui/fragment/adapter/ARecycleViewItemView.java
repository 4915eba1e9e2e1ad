/*
 * Stand-in for the org.aisen.android framework's RecyclerView row, written from the app's
 * callers: a ViewHolder that knows its Activity. The default onBindView injects the
 * {@code @ViewInject} fields of the row from its view.
 */
package org.aisen.android.ui.fragment.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.aisen.android.support.inject.ViewInjector;
import org.aisen.android.ui.fragment.itemview.IITemView;

public abstract class ARecycleViewItemView<T> extends RecyclerView.ViewHolder implements IITemView<T> {

    private final Activity context;

    public ARecycleViewItemView(Activity context, View itemView) {
        super(itemView);
        this.context = context;
    }

    public Activity getContext() {
        return context;
    }

    @Override
    public void onBindView(View convertView) {
        ViewInjector.inject(this, convertView);
    }
}
