/*
 * Adapts a list of tribe groups to an ExpandableListView in which each nonempty group has a single
 * child row holding a GridView of all its tribes. Group headers show the group name with its tribe
 * count and an arrow for the expanded state. A header at position 0 with id 0 is treated as the
 * followed group and gets a red line and an edit button. Clicks on that button and on grid cells
 * go to the listener given at construction. When the host activity is not MainActivity, each grid
 * cell shows a check mark driven by followTribeIdSet, which generateWillFollowTribeIdSet fills
 * from a tribe list.
 */
package com.garlarix.caimaosport.ui.fragment.tribe.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.TribeBean;
import com.garlarix.caimaosport.support.bean.TribeGroupBean;
import com.garlarix.caimaosport.support.util.ViewHolderUtil;
import com.garlarix.caimaosport.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.aisen.android.support.adapterhelper.BaseAdapterHelper;
import org.aisen.android.support.adapterhelper.QuickAdapter;

/**
 * @Description 微吧adapter
 */
public class TribeExpandableListViewAdapter extends BaseExpandableListAdapter {
    /**
     * Created lazily by getTribeGroupBeans, so a null passed to setTribeGroupBeans reads as an
     * empty list.
     */
    private List<TribeGroupBean> tribeGroupBeans;
    private Activity activity;
    /**
     * Receives both edit-button and grid-cell clicks and is called without a null check, hence
     * NonNull in the constructor.
     */
    OnTribeAdapterClickListener tribeAdapterClickListener;
    /**
     * @Description 已选中关注的微吧id
     */
    private Set<Integer> followTribeIdSet = new HashSet<>();
    private boolean editFollowTribe;

    public TribeExpandableListViewAdapter(Activity context, @NonNull OnTribeAdapterClickListener tribeAdapterClickListener) {
        activity = context;
        this.tribeAdapterClickListener = tribeAdapterClickListener;
        // Edit mode is chosen by host type: inside MainActivity the grid is read-only, anywhere
        // else it shows follow check marks.
        editFollowTribe = !(activity instanceof MainActivity);
    }


    public void generateWillFollowTribeIdSet(@NonNull List<TribeBean> tribeBeanList) {
        // Clearing first makes the set mirror exactly the given list; duplicate ids collapse into
        // one entry.
        followTribeIdSet.clear();
        for (TribeBean tribe : tribeBeanList) {
            followTribeIdSet.add(tribe.getId());
        }
    }

    public Set<Integer> getFollowTribeIdSet() {
        // Returns the live set, not a copy, so callers that add or remove ids change the check
        // marks drawn on the next bind.
        return followTribeIdSet;
    }


    /**
     * 获取组值
     */
    @Override
    public int getGroupCount() {
        return getTribeGroupBeans().size();
    }

    @NonNull
    public List<TribeGroupBean> getTribeGroupBeans() {
        if(tribeGroupBeans == null){
            tribeGroupBeans = new ArrayList<>();
        }
        return tribeGroupBeans;
    }

    public void setTribeGroupBeans(List<TribeGroupBean> tribeGroupBeans) {
        this.tribeGroupBeans = tribeGroupBeans;
    }

    /**
     * 获取子类项数
     * 每组最多一个子项，用网格展示该组的全部微吧
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // For example, a group with five tribes reports one child row, while a group with no
        // tribes reports zero and expands to nothing.
        if(getTribeGroupBeans().isEmpty()){
            return 0;
        }
        if(getTribeGroupBeans().get(groupPosition).getChildren().isEmpty()){
            return 0;
        }
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Group and child objects are just their positions: getGroup(2) yields 2 and getChild(2,
        // 0) yields the string "2_0".
        return groupPosition;
    }

    /**
     * 获取子类
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupPosition + "_" + childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating without a parent means any layout params on the layout root are ignored.
            convertView = activity.getLayoutInflater().inflate(R.layout.list_item_tribe_group, null);
        }

        TextView groupName = ViewHolderUtil.get(convertView, R.id.groupName);
        ImageView arrow = ViewHolderUtil.get(convertView, R.id.arrow);
        View redLine = ViewHolderUtil.get(convertView, R.id.redLine);
        View editMyTribe = ViewHolderUtil.get(convertView, R.id.editMyTribe);

        if (isExpanded) {
            arrow.setImageResource(R.drawable.ic_tribe_group_expanded);
        } else {
            arrow.setImageResource(R.drawable.ic_tribe_group_closed);
        }

        TribeGroupBean group = getTribeGroupBeans().get(groupPosition);

        // Both conditions are needed: the followed group is recognised only when it sits first and
        // has id 0.
        boolean isMyFollowGroup = groupPosition == 0 && group.getId() == 0;
        if (isMyFollowGroup) {
            redLine.setVisibility(View.VISIBLE);
            editMyTribe.setVisibility(View.VISIBLE);
            editMyTribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tribeAdapterClickListener.onEditMyTribeClick();
                }
            });
        } else {
            // Recycled header views may come from the followed group, so the line and edit button
            // are hidden explicitly here.
            redLine.setVisibility(View.INVISIBLE);
            editMyTribe.setVisibility(View.GONE);
        }

        String name = group.getGname();
        // A group named Sports with 3 tribes shows "Sports(3)"; a group with no tribes shows just
        // its name.
        groupName.setText(group.getChildren().size() > 0 ? name + "(" + group.getChildren().size() + ")" : name);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.list_item_tribe_child, null);
        }
        GridView gridView = ViewHolderUtil.get(convertView, R.id.gridView);

        // A new grid adapter is built on every bind over the group's own children list, so a
        // rebind picks up changes to that list and to followTribeIdSet.
        QuickAdapter<TribeBean> adapter = new QuickAdapter<TribeBean>(activity, R.layout.grid_item_tribe,
                getTribeGroupBeans().get(groupPosition).getChildren()) {
            @Override
            protected void convert(BaseAdapterHelper helper, final TribeBean item) {
                helper.setText(R.id.name, item.getGname());
                helper.setText(R.id.followNum, activity.getString(R.string.member_count, item.getFollowNum()));
                helper.setText(R.id.msgNum, activity.getString(R.string.article_count, item.getMsgNum()));
                helper.setVisible(R.id.followImg, editFollowTribe);
                if (editFollowTribe) {
                    // Selected ids show the pressed choose icon and others the normal one; the
                    // adapter only reads the set and never adds or removes ids on click.
                    helper.setImageResource(R.id.followImg, followTribeIdSet.contains(item.getId()) ? R.drawable.choose_press : R.drawable.choose_normal);
                }

                SimpleDraweeView icon = helper.getView(R.id.icon);
                icon.setImageURI(Uri.parse(item.getLogoPath()));
                helper.setOnClickListener(R.id.root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // childPosition is 0 here because each group has at most one child, so the
                        // tribe argument is what tells tapped cells apart.
                        tribeAdapterClickListener.onTribeItemClick(groupPosition, childPosition, item);
                    }
                });
            }
        };
        gridView.setAdapter(adapter);
        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * @Description 微吧选择响应动作
     */
    public interface OnTribeAdapterClickListener {
        /**
         * 编辑我关注的微吧列表按钮响应
         */
        public void onEditMyTribeClick();

        /**
         * item行点击响应
         *
         * @param groupPosition
         * @param childPosition
         * @param tribeBean     点击的行对应的TribeBean实体对象
         */
        public void onTribeItemClick(int groupPosition, int childPosition, TribeBean tribeBean);

    }
}
