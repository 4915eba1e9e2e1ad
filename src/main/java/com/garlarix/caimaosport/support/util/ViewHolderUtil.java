/*
 * Finds a list row's child views by id once and keeps them in a SparseArray set as the row view's
 * tag, so a reused row skips findViewById.
 */
package com.garlarix.caimaosport.support.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项的ViewHolder：子控件按id缓存在convertView的tag里
 */
public class ViewHolderUtil {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        // The row's tag must be unset or this helper's SparseArray, or the cast fails.
        SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            convertView.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = convertView.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
