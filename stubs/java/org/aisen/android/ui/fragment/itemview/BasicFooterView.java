/*
 * Stand-in for the org.aisen.android framework's list footer, written from the app's callers:
 * the last row of a paging list (layout LAYOUT_RES). It shows the fragment's paging state:
 * loading more (with a spinner), failed (a tap retries), ended (endpagingText()), or more to load
 * (a tap loads the next page).
 */
package org.aisen.android.ui.fragment.itemview;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garlarix.caimaosport.R;

import org.aisen.android.ui.fragment.APagingFragment;
import org.aisen.android.ui.fragment.adapter.ARecycleViewItemView;

public class BasicFooterView<T> extends ARecycleViewItemView<T> {

    public static final int LAYOUT_RES = R.layout.comm_ui_footer;

    private final APagingFragment<?, ?, ?, ?> fragment;

    public BasicFooterView(Activity context, View itemView, APagingFragment fragment) {
        super(context, itemView);
        this.fragment = fragment;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BasicFooterView.this.fragment.loadMore();
            }
        });
    }

    /** Text shown once the last page has been loaded. */
    protected String endpagingText() {
        return getContext().getString(R.string.comm_footer_end);
    }

    @Override
    public void onBindData(View convertView, T data, int position) {
        int state = fragment.getFooterState();
        itemView.findViewById(R.id.footerProgress).setVisibility(
                state == APagingFragment.FOOTER_LOADING ? View.VISIBLE : View.GONE);
        TextView text = itemView.findViewById(R.id.footerText);
        if (state == APagingFragment.FOOTER_END)
            text.setText(endpagingText());
        else
            text.setText(state == APagingFragment.FOOTER_LOADING ? R.string.comm_footer_loading
                    : state == APagingFragment.FOOTER_FAILED ? R.string.comm_footer_failed : R.string.comm_footer_more);
    }
}
