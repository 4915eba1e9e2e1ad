/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's OnItemClickListener (with its
 * SimpleClickListener base folded in): a RecyclerView item touch listener that watches every
 * touch without consuming it and turns taps into item clicks, taps on a child registered with
 * {@link BaseViewHolder#addOnClickListener} into child clicks, and long presses into item long
 * clicks.
 */
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;

    private RecyclerView recyclerView;

    public abstract void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position);

    public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
    }

    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Taps are dispatched here with no pressed-state feedback, and rows are not
                    // checked for header, footer or load-more types, both of which the library's
                    // SimpleClickListener does.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        BaseViewHolder holder = (BaseViewHolder) recyclerView.getChildViewHolder(child);
                        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
                        for (int id : holder.getChildClickViewIds()) {
                            View view = holder.getView(id);
                            if (view != null && view.isShown() && view.isEnabled() && isUnder(view, e)) {
                                onItemChildClick(adapter, view, holder.getAdapterPosition());
                                return true;
                            }
                        }
                        SimpleOnItemClick(adapter, child, holder.getAdapterPosition());
                    }
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        onItemLongClick((BaseQuickAdapter) recyclerView.getAdapter(), child,
                                recyclerView.getChildViewHolder(child).getAdapterPosition());
                    }
                }
            });
        }
        recyclerView = rv;
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /** Whether the touch point (in RecyclerView coordinates) lies inside the view. */
    private boolean isUnder(View view, MotionEvent e) {
        float left = 0, top = 0;
        for (View v = view; v != recyclerView; v = (View) v.getParent()) {
            left += v.getX();
            top += v.getY();
        }
        return e.getX() >= left && e.getX() < left + view.getWidth()
                && e.getY() >= top && e.getY() < top + view.getHeight();
    }
}
