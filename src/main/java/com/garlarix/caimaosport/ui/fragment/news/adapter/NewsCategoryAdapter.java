/*
 * Shows news categories as draggable chips, colouring the selected one and its pressed state and
 * optionally showing delete buttons. convert binds each row from selectedSortId and isShowDelete;
 * setViewBg picks one of four fill colours from the selected and pressed flags. Outside delete
 * mode a touch listener recolours the label on down, up and cancel; in delete mode that listener
 * is removed. setShowDelete rebinds every row, but only when the mode actually changes.
 */
package com.garlarix.caimaosport.ui.fragment.news.adapter;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.garlarix.caimaosport.AppApplication;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.NewsGategoryItem;

import java.util.ArrayList;
import java.util.List;

public class NewsCategoryAdapter extends ItemDraggableAdapter<NewsGategoryItem, BaseViewHolder> {

    private boolean isShowDelete = false;
    private List<NewsGategoryItem> data;
    /**
     * -1 selects nothing unless some item has id -1.
     */
    private int selectedSortId = -1;
    /**
     * The category with this id never shows a delete button.
     */
    public static final int ID_RECOMMEND = 2;

    public int getSelectedSortId() {
        return selectedSortId;
    }

    /**
     * No notify here; rows show the new selection only when they are next bound.
     */
    public void setSelectedSortId(int selectedSortId) {
        this.selectedSortId = selectedSortId;
    }

    public NewsCategoryAdapter(List<NewsGategoryItem> data, int selectedSortId) {
        this(data);
        this.selectedSortId = selectedSortId;
    }

    public NewsCategoryAdapter(List<NewsGategoryItem> data) {
        super(R.layout.list_item_news_category, data);
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder holder, NewsGategoryItem item) {
        holder.setText(R.id.newsCategory, item.getSortName())
                .addOnClickListener(R.id.deleteMyNewsCategory);
        // Clears any pressed state a recycled view may still carry.
        holder.itemView.setPressed(false);

        AppApplication sys = AppApplication.getInstance();
        // 将Item的颜色重置
        int textBlackColor = sys.getResources().getColor(R.color.textBlack);

        // Final so the touch listener below can capture it.
        final boolean isSelected = selectedSortId == item.getId();

        // Each bind resets the label to its unpressed colour, since a recycled row may still show
        // a pressed one.
        setViewBg(holder.getView(R.id.newsCategory), isSelected, false);
        holder.setTextColor(R.id.newsCategory, isSelected ? Color.WHITE : textBlackColor);
        holder.setVisible(R.id.deleteMyNewsCategory,
                item.getId() != ID_RECOMMEND /*推荐分类不能删除*/
                        && isShowDelete);

        if (!isShowDelete) {

            ArrayList<View> touchables = new ArrayList<View>();
            touchables.add(holder.getView(R.id.newsCategory));
            holder.itemView.addTouchables(touchables);

            // Returns true for every event, so the label's own onTouchEvent never runs. Down gives
            // the pressed colour; up or cancel restores the normal one.
            holder.setOnTouchListener(R.id.newsCategory, new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            setViewBg(v, isSelected, true);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            setViewBg(v, isSelected, false);
                            break;
                    }
                    return true;
                }
            });
        } else {
            // Without the listener, labels in delete mode do not recolour on touch.
            holder.setOnTouchListener(R.id.newsCategory, null);
        }

    }

    public void setShowDelete(boolean isShowDelete) {
        // Skips a full rebind when the value is unchanged.
        if (isShowDelete != this.isShowDelete) {
            this.isShowDelete = isShowDelete;
            notifyDataSetChanged();
        }
    }

    /**
     * Colours are looked up on each call. Example: selected and pressed gives md_red_700;
     * unselected and unpressed gives gray_bg.
     */
    public void setViewBg(final View v, boolean isSelected, boolean isPressed) {
        AppApplication sys = AppApplication.getInstance();
        Resources resources = sys.getResources();
        final int grayColor = resources.getColor(R.color.gray_bg); // 未选中的背景颜色
        final int darkGrayColor = resources.getColor(R.color.darkGray); // 未选中的点击颜色
        final int colorPrimary = resources.getColor(R.color.colorPrimary); // 选中的背景颜色
        final int colorPrimaryDarkColor = resources.getColor(R.color.md_red_700); // 选中的点击颜色

        // The background must be a GradientDrawable or this cast throws. It is mutated first, so
        // setColor changes this row's fill only, not the state it shares with the other rows.
        GradientDrawable drawable = (GradientDrawable) v.getBackground().mutate();
        int color;
        if (isSelected) {
            color = isPressed ? colorPrimaryDarkColor : colorPrimary;
        } else {
            color = isPressed ? darkGrayColor : grayColor;
        }
        drawable.setColor(color);
    }
}
