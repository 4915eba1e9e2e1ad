/*
 * Adds drag-to-reorder to a BaseQuickAdapter list. enableDragItem attaches an ItemTouchHelper
 * whose callback allows dragging in all four directions, refuses positions in the disabled list,
 * and hands each accepted move to move(). onBindViewHolder installs a touch listener that starts a
 * drag on touch-down when long-press mode is off; in long-press mode the helper's own long-press
 * drag is used instead. disableDragItem detaches the helper. The disabled-position list is read by
 * the callback, checkSwappable and move, so it should match the current data positions.
 */
package com.garlarix.caimaosport.ui.fragment.news.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Collections;
import java.util.List;

/**
 * <p>封装RecycleView拖拽</p>
 */

public abstract class ItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    /**
     * Null until enableDragItem runs and again after disableDragItem; the touch listener checks
     * for null before starting a drag.
     */
    private ItemTouchHelper itemTouchHelper;
    /**
     * 是否已经开启拖拽
     */
    private boolean isItemDragEnabled = false;
    /**
     * 是否是长按拖拽
     */
    private boolean isDragOnLongPress = true;
    /**
     * 数据集
     */
    private List<T> data;
    /**
     * 不可拖拽的position集合
     */
    @NonNull
    private List<Integer> itemsDragDisable = Collections.emptyList();

    /**
     * The list reference is kept so move() can swap elements in it directly.
     */
    public ItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
        this.data = data;
    }

    public ItemDraggableAdapter(List<T> data) {
        super(data);
        this.data = data;
    }

    /**
     * Only touch-down is acted on. When drag is on without long press, the drag starts at once and
     * takes the down event; otherwise the item view's own touch handling gets it.
     */
    @Override
    public void onBindViewHolder(final K holder, int position, List<Object> payloads) {
        // A new listener is set on every bind, replacing whatever a recycled view carried before.
        super.onBindViewHolder(holder, position, payloads);

        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (MotionEventCompat.getActionMasked(motionEvent) == MotionEvent.ACTION_DOWN) {
                    if (!isDragOnLongPress
                            && itemTouchHelper != null && isItemDragEnabled) {
                        itemTouchHelper.startDrag(holder);
                        v.setClickable(false); // 禁止点击
                        // Consuming the down event keeps the item from also handling it as the
                        // start of a click.
                        return true;
                    }
                }
                // Other events, and every down event in long-press mode, go to the view's own
                // touch handling.
                return false;
            }
        });
    }

    /**
     * Each call builds and attaches a new helper; the flags are set first because the callback
     * reads them on every gesture.
     */
    public void enableDragItem(RecyclerView recyclerView, final boolean isDragOnLongPress) {
        isItemDragEnabled = true;
        this.isDragOnLongPress = isDragOnLongPress; // 一个bool, 判断是否是长按不放就可以拖动

        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                final int position = viewHolder.getAdapterPosition();
                // Allowed positions get drag in all four directions and swipe flags of 0, so items
                // are never swiped and onSwiped has nothing to do.
                if (itemsDragDisable.size() == 0
                        || itemsDragDisable.indexOf(position) == -1) {
                    // 并没有需要不可拖拽的position
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
                }

                // No flags at all, so an item at a disabled position cannot be picked up.
                return makeMovementFlags(0, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();

                // 判断能否移动到目标位置
                if (checkSwappable(toPosition) && checkSwappable(fromPosition)) {
                    // 能够移动, 交换位置
                    ItemDraggableAdapter.this.move(fromPosition, toPosition);
                    return true;
                }

                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public boolean isLongPressDragEnabled() {
                // False when long-press mode is off, because then the drag is started from the
                // touch listener instead.
                return ItemDraggableAdapter.this.isDragOnLongPress && isItemDragEnabled;
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Runs when the drag ends, clearing the pressed look left on the dropped item.
                viewHolder.itemView.setPressed(false); // 解除按钮点击颜色变化
            }

            @Override
            public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
                // Applies to every animation type, including the drop-back after release.
                return 600;// 拖动Item返回时间
            }
        };
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * The helper is detached, so a later enableDragItem() leaves only its own helper attached.
     */
    public void disableDragItem() {
        isItemDragEnabled = false;
        if (itemTouchHelper != null)
            itemTouchHelper.attachToRecyclerView(null);
        itemTouchHelper = null;
    }

    /**
     * The list is stored as given, not copied; it holds adapter positions compared with
     * getAdapterPosition().
     */
    public void setItemsDragDisable(@NonNull List<Integer> positions) {
        itemsDragDisable = positions;
    }

    /**
     * With the empty default every position is swappable.
     */
    public boolean checkSwappable(int position) {
        return itemsDragDisable.indexOf(position) == -1;
    }

    /**
     * Walks step by step, swapping past disabled positions so their items stay put. Example:
     * [A,B,C,D] with 2 disabled, move(1,3): position 2 is skipped, 1 and 3 swap, giving [A,D,C,B]
     * with C unmoved.
     */
    public void move(int source, int target) {
        if (source < target) {
            int s = source;
            int innerTarget = 0;
            while (s < target) {
                innerTarget = s + 1;
                // 跳过不可拖拽的位置
                while (!checkSwappable(innerTarget) && innerTarget < data.size()) {
                    innerTarget++;
                }
                // No allowed position is left before the end of the list, so the walk stops.
                if (innerTarget >= data.size()) {
                    break;
                }

                Collections.swap(data, s, innerTarget);

                s = innerTarget;
            }
        } else {
            int s = source;
            int innerTarget = 0;
            // Mirror of the forward walk, stepping toward index 0.
            while (s > target) {
                innerTarget = s - 1;
                // 跳过不可拖拽的位置
                while (!checkSwappable(innerTarget) && innerTarget >= 0) {
                    innerTarget--;
                }
                if (innerTarget < 0) {
                    break;
                }

                Collections.swap(data, s, innerTarget);

                s = innerTarget;
            }
        }

        // One move from source to target is reported, even when disabled items were stepped over.
        notifyItemMoved(source, target);
    }
}
