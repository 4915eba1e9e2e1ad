/*
 * Stand-in for the org.aisen.android framework's QuickAction, written from the app's callers: a
 * small popup under an anchor view with one button per ActionItem (in a row for orientation 0,
 * else in a column). A tap tells the listener and closes the popup unless the item is sticky.
 */
package org.aisen.android.ui.widget.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup of action buttons under an anchor view; it always drops down below the anchor, with no
 * arrow or animation, unlike the popup it imitates, which also opens above the anchor when the
 * room below runs short.
 */
public class QuickAction {

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    private final Context context;
    private final LinearLayout root;
    private final PopupWindow popup;
    private final List<ActionItem> items = new ArrayList<>();
    private OnActionItemClickListener listener;

    public QuickAction(Context context, int orientation) {
        this.context = context;
        root = new LinearLayout(context);
        root.setOrientation(orientation == 0 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        root.setBackgroundColor(0xEE333333);
        popup = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
    }

    public void addActionItem(final ActionItem item) {
        final int pos = items.size();
        items.add(item);
        TextView button = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad / 2, pad, pad / 2);
        button.setTextColor(Color.WHITE);
        button.setText(item.getTitle());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(QuickAction.this, pos, item.actionId);
                if (!item.sticky)
                    popup.dismiss();
            }
        });
        root.addView(button);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    public ActionItem getActionItem(int index) {
        return items.get(index);
    }

    public void show(View anchor) {
        popup.showAsDropDown(anchor);
    }
}
