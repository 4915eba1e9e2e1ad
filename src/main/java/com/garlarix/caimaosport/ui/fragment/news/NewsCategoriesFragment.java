/*
 * A screen for editing the user's news categories, shown as two four-column grids: "my" categories
 * and the remaining "more" categories. Both lists are parsed from JSON strings held in ConfigUtil
 * and are written back as each list's toString() text whenever the screen closes. A tap in the
 * "more" grid appends that item to "my", and in edit mode the delete button on a "my" item appends
 * it back to "more". A long press enters edit mode; the complete button or back leaves it.
 * Closing, either with the arrow, back outside edit mode, or a tap on a "my" item, returns
 * RESULT_OK with a changed flag and a category position.
 */
package com.garlarix.caimaosport.ui.fragment.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.NewsGategoryItem;
import com.garlarix.caimaosport.support.util.ConfigUtil;
import com.garlarix.caimaosport.support.util.FastJsonUtils;
import com.garlarix.caimaosport.ui.activity.base.MyFragmentContainerActivity;
import com.garlarix.caimaosport.ui.fragment.BaseFragment;
import com.garlarix.caimaosport.ui.fragment.news.adapter.NewsCategoryAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.activity.container.FragmentArgs;

/**
 * 添加更多类别Fragment
 */
public class NewsCategoriesFragment extends BaseFragment implements View.OnClickListener{
    public static final String KEY_INDEX = "index";
    public static final String KEY_CHANGED = "changed";
    /**
     * Passed as the index to mark a grid that has no selected category.
     */
    private static final int INDEX_NULL = -1;
    private static final int CATEGORY_COLUMNS = 4;
    @ViewInject(id = R.id.myNewsCategories)
    RecyclerView myNewsCategoriesRecyclerView;
    @ViewInject(id = R.id.moreNewsCategories)
    RecyclerView moreNewsCategoriesRecyclerView;
    @ViewInject(id = R.id.completeEdit)
    TextView completeEdit;
    @ViewInject(id = R.id.newsCategoriesCloseArrowUp)
    ImageView newsCategoriesCloseArrowUp;

    private NewsCategoryAdapter myNewsCategoriesAdapter;
    private NewsCategoryAdapter moreNewsCategoriesAdapter;
    @NonNull
    private List<NewsGategoryItem> myNewsCategories = Collections.emptyList();
    @NonNull
    private List<NewsGategoryItem> moreNewsCategories = Collections.emptyList();
    /**
     * Changed only through setEditMode, which keeps the adapter, buttons and click state in step
     * with it.
     */
    private boolean isEditMode = false;
    private String initNewsCategoryCache;

    public NewsCategoriesFragment() {
    }

    @Override
    public int inflateContentView() {
        return R.layout.fragment_news_categories;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String title = getActivity().getResources().getString(R.string.news_categories_fragment_title);
        getActivity().setTitle(title);

        // This snapshot of the stored list is taken before any edit. categoriesChanged
        // compares it with myNewsCategories.toString().
        initNewsCategoryCache = ConfigUtil.getMyNewsCategory();
        myNewsCategories = getNewsCategories(true);
        moreNewsCategories = getNewsCategories(false);

        // The index comes from the launch arguments and is used with categories.get, so it must be
        // a valid position in the "my" list.
        myNewsCategoriesAdapter = initNewsCategoriesRecyclerView(myNewsCategoriesRecyclerView, myNewsCategories, getCurrentTabIndex());
        moreNewsCategoriesAdapter = initNewsCategoriesRecyclerView(moreNewsCategoriesRecyclerView, moreNewsCategories, INDEX_NULL);
        completeEdit.setOnClickListener(this);
        initNewsCategoriesRecyclerViewEvents();
        newsCategoriesCloseArrowUp.setOnClickListener(this);
        // 设置不能移动的item
        disdragItems();

    }
    @Override
    public boolean onBackClick() {
        // Back while editing only leaves edit mode; returning true in both cases means the event
        // is always consumed here.
        if (isEditMode) {
            setEditMode(false);
        } else {
            finishActivity();
        }
        return true;
    }

    /**
     * 初始化RecyclerView的属性
     *
     * @param newsCategoriesRecyclerView
     * @param categories
     * @param index 选中项的位置, 小于0表示没有选中项
     * @return
     */
    private NewsCategoryAdapter initNewsCategoriesRecyclerView(RecyclerView newsCategoriesRecyclerView, List<NewsGategoryItem> categories, int index) {
        newsCategoriesRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), CATEGORY_COLUMNS));
        NewsCategoryAdapter adapter;
        // The selection is handed to the adapter as the category id at that position, not as the
        // position itself, so it stays with the item when rows move.
        if (index >= 0) {
            adapter = new NewsCategoryAdapter(categories, categories.get(index).getId());
        } else {
            adapter = new NewsCategoryAdapter(categories);
        }
        newsCategoriesRecyclerView.setAdapter(adapter);
        return adapter;
    }

    /**
     * 获取新闻类型
     * 通过传入的参数我的或者更多
     *
     * @param isMy
     * @return
     */
    @NonNull
    private List<NewsGategoryItem> getNewsCategories(boolean isMy) {
        // FastJsonUtils parses the stored JSON array text into beans; the same text is produced by
        // saveNewsCategory via toString().
        return FastJsonUtils.getBeanList(isMy ? ConfigUtil.getMyNewsCategory() : ConfigUtil.getMoreNewsCategory(), NewsGategoryItem.class);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.completeEdit:
                setEditMode(false);
                break;

            case R.id.newsCategoriesCloseArrowUp:
                finishActivity();
                break;


        }
    }

    /**
     * @param isEditMode 是否是编辑模式
     */
    private void setEditMode(boolean isEditMode) {
        // A call with the current mode does nothing, so long presses while already editing cause
        // no extra redraw.
        if (isEditMode == this.isEditMode) {
            return;
        }

        this.isEditMode = isEditMode;
        // Delete buttons are shown only in edit mode, and dragging is turned on only then.
        myNewsCategoriesAdapter.setShowDelete(isEditMode);
        if (isEditMode) {
            myNewsCategoriesAdapter.enableDragItem(myNewsCategoriesRecyclerView, false);
            completeEdit.setVisibility(View.VISIBLE);
            newsCategoriesCloseArrowUp.setVisibility(View.GONE);
            myNewsCategoriesRecyclerView.setClickable(false);
        } else {
            myNewsCategoriesAdapter.disableDragItem();
            completeEdit.setVisibility(View.GONE);
            newsCategoriesCloseArrowUp.setVisibility(View.VISIBLE);
            myNewsCategoriesRecyclerView.setClickable(true);
        }
    }

    private void initNewsCategoriesRecyclerViewEvents() {
        myNewsCategoriesRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A plain tap on a "my" category closes the screen and reports that position to
                // the caller.
                jumpToTab(position);
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                // Only a tap on the delete child view removes the item; other child views are
                // ignored.
                if (view.getId() == R.id.deleteMyNewsCategory) {
                    deleteMyNewsCategory(position);
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemLongClick(adapter, view, position);
                if (!isEditMode) {
                    setEditMode(true);
                }
            }
        });
        moreNewsCategoriesRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap in the "more" grid moves that category into "my".
                addMyNewsCategory(position);
            }
        });
    }

    public static void launch(Fragment fragment, int currentTabIndex) {
        FragmentArgs args = new FragmentArgs();
        args.add(KEY_INDEX, currentTabIndex);

        // Started for a result with request code 1; the caller reads KEY_CHANGED and KEY_INDEX
        // from the returned intent.
        MyFragmentContainerActivity.launchForResult(fragment, NewsCategoriesFragment.class,
                args, 1);
    }

    private void saveNewsCategory() {
        try {
            // Each list is stored as its toString() text, which getNewsCategories later parses
            // back and categoriesChanged compares against the snapshot.
            ConfigUtil.saveMyNewsCategory(myNewsCategories.toString());
            ConfigUtil.saveMoreNewsCategory(moreNewsCategories.toString());
        } catch (Exception e) {
            // A failed save is only logged; the callers still set a result and finish the
            // activity.
            e.printStackTrace();
        }
    }

    /**
     * 删除一个新闻分类
     * @param position : 删除新闻分类的位置
     */
    public void deleteMyNewsCategory(int position) {
        // The item is read before removal so the same object can be appended to the "more" grid
        // afterwards.
        NewsGategoryItem categoryItem = myNewsCategories.get(position);
        myNewsCategoriesAdapter.remove(position);

        // 若当前分类在删除范围内,删除后需要重新设置选择项
        if (categoryItem.getId() == myNewsCategoriesAdapter.getSelectedSortId() && myNewsCategories.size() > 0) {
            int defaultId = myNewsCategories.get(0).getId();
            myNewsCategoriesAdapter.setSelectedSortId(defaultId);
            myNewsCategoriesAdapter.notifyItemChanged(0);
        }

        // Always appended at the end of "more", so deleting and re-adding a category does not
        // restore its old position.
        moreNewsCategoriesAdapter.add(moreNewsCategories.size(), categoryItem);
    }

    /**
     * 添加一个新闻分类
     * @param position : 添加新闻分类的位置
     */
    public void addMyNewsCategory(int position) {
        NewsGategoryItem categoryItem = moreNewsCategories.get(position);
        // Appended at the end of "my" first, then removed from "more" at the tapped position.
        myNewsCategoriesAdapter.add(myNewsCategories.size(), categoryItem);
        moreNewsCategoriesAdapter.remove(position);
    }

    /**
     * 结束当前Activity
     */
    public void finishActivity() {
        // Saving happens first, so the stored lists already reflect the edits when the caller
        // handles the result.
        saveNewsCategory();
        // 通过输入参数结束该Activity
        Intent backIntent = new Intent();

        // 表示分类是否更变标志
        backIntent.putExtra(KEY_CHANGED, categoriesChanged());
        // The selected category's position after the edits is returned.
        backIntent.putExtra(KEY_INDEX, getCurrentSelectedPosition());
        // 通过输入参数的结束当前的mFragemntActivity
        getActivity().setResult(Activity.RESULT_OK, backIntent);
        getActivity().finish();
    }

    private int getCurrentSelectedPosition() {
        // Linear search by the adapter's selected id; for example, if that id sits at position 3
        // the result is 3. If no item matches, 0 is returned.
        for (int i = 0; i < myNewsCategories.size(); i++) {
            if (myNewsCategories.get(i).getId() == myNewsCategoriesAdapter.getSelectedSortId()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 跳转到另一个Tab
     * @param index: 跳转的位置
     */
    public void jumpToTab(int index) {
        // Like finishActivity, the lists are saved first; the tapped position is reported.
        saveNewsCategory();
        Intent backIntent = new Intent();
        // The tapped position refers to the "my" list as it stands after any edits made on this
        // screen.
        backIntent.putExtra(KEY_INDEX, index);

        // 表示分类是否更变标志
        backIntent.putExtra(KEY_CHANGED, categoriesChanged());

        // 通过输入参数的结束当前的mFragemntActivity
        getActivity().setResult(Activity.RESULT_OK, backIntent);
        getActivity().finish();
    }

    /**
     * 用户是否对选择的类别做了修改
     *
     * @return
     */
    private boolean categoriesChanged() {
        // Compares stored text with the current list's text; TextUtils.equals accepts null. Any
        // order change also counts as a change, since it alters the toString() output.
        return !TextUtils.equals(initNewsCategoryCache, myNewsCategories.toString());
    }

    private int getCurrentTabIndex() {
        // Bundle.getInt returns 0 when the key is absent, so the first category is selected by
        // default.
        return getArguments().getInt(KEY_INDEX);
    }

    /**
     * 设置id为2的分类为不能移动
     */
    private void disdragItems() {
        List<Integer> dragDisabledPositions = new ArrayList<Integer>();
        // Only the first item whose id equals ID_RECOMMEND gets dragging disabled; the loop stops
        // there.
        for (int i = 0; i < myNewsCategories.size(); i++) {
            if (myNewsCategories.get(i).getId() == NewsCategoryAdapter.ID_RECOMMEND) {
                dragDisabledPositions.add(i);
                break;
            }
        }
        // The list is empty when no recommend item is present, so every item stays draggable.
        myNewsCategoriesAdapter.setItemsDragDisable(dragDisabledPositions);
    }
}
