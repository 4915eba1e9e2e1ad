/*
 * Feeds a sticky-header grid from one list of LeagueModel entries: each entry is a grid cell that
 * shows a league's short name and icon. The same entry also supplies its section header, with the
 * category name, through getHeaderId, which groups cells by cid. The list reference is stored as
 * given, and setItems swaps it without notifying observers, so callers refresh the grid
 * themselves. Cells and headers both recycle convertView and look up their children through
 * ViewHolderUtil.
 */
package com.garlarix.caimaosport.ui.fragment.match.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.LeagueModel;
import com.garlarix.caimaosport.support.util.CMUtil;
import com.garlarix.caimaosport.support.util.ViewHolderUtil;
import com.garlarix.caimaosport.ui.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

public class  StickyGridHeadersAdapter<T> extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    private LayoutInflater mInflater;
    /**
     * Backing list for cells and headers alike; a null list makes getCount throw, so the
     * constructor or setItems must supply one.
     */
    private List<LeagueModel> mItems;

    public StickyGridHeadersAdapter(Context context, List<LeagueModel> items) {
        init(context, items);
    }

    public void setItems(List<LeagueModel> items){
        mItems=items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public LeagueModel getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the item's cid, so items with equal cid, for example cid 5, all report
        // header id 5 and share one header.
        return getItem(position).getCid();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the framework ask isEnabled per position; this adapter keeps
        // BaseAdapter's isEnabled, which returns true.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView=mInflater.inflate(R.layout.item_dbchild, parent, false);
        }
        TextView tvLeagueName=ViewHolderUtil.get(convertView,R.id.lname);
        LeagueModel leagueModel=getItem(position);
        tvLeagueName.setText(leagueModel.getSname());
        SimpleDraweeView sdvLeagueLogo=ViewHolderUtil.get(convertView,R.id.icon);
        // An entry with no icon URL and a negative id shows the bundled moreleague drawable; any
        // other iconless entry keeps the icon's space but hides it with INVISIBLE.
        if (TextUtils.isEmpty(leagueModel.getIcon())) {
            if (leagueModel.getId() < 0) {
                sdvLeagueLogo.setVisibility(View.VISIBLE);
                sdvLeagueLogo.setImageResource(R.drawable.moreleague);
            } else {
                sdvLeagueLogo.setVisibility(View.INVISIBLE);
            }
        }else {
            sdvLeagueLogo.setVisibility(View.VISIBLE);
            sdvLeagueLogo.setImageURI(Uri.parse(leagueModel.getIcon()));
        }
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView=mInflater.inflate(R.layout.item_dbhead, parent, false);
        }
        TextView tvCName=ViewHolderUtil.get(convertView,R.id.cname);
        LeagueModel leagueModel=getItem(position);
        tvCName.setText(leagueModel.getCname());
        SimpleDraweeView sdvLeagueLogo=ViewHolderUtil.get(convertView,R.id.icon);
        // The cLogo string is loaded only when CMUtil.isPic accepts it; otherwise the icon is
        // hidden.
        if (CMUtil.isPic(leagueModel.getcLogo())){
            sdvLeagueLogo.setVisibility(View.VISIBLE);
            sdvLeagueLogo.setImageURI(Uri.parse(leagueModel.getcLogo()));
        } else{
            sdvLeagueLogo.setVisibility(View.INVISIBLE);
        }

        //This always hides the icon
        sdvLeagueLogo.setVisibility(View.GONE);
        // An empty cname hides the whole header; the else branch is needed because a recycled
        // convertView may come from a header that was hidden earlier.
        if (TextUtils.isEmpty(leagueModel.getCname())){
            convertView.setVisibility(View.GONE);
        }else{
            convertView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private void init(Context context, List<LeagueModel> items) {
        mItems=items;
        mInflater = LayoutInflater.from(context);
    }

}
