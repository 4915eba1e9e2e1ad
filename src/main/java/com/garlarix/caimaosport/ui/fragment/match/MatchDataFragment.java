/*
 * Shows football leagues grouped by area on a sticky-header grid and opens a league page or a
 * per-country "more" page when a cell is tapped. layoutInit first runs initView, which builds the
 * tabs, the adapter and an empty list per area key in map, and then either fetches the raw JSON in
 * a background task or reuses the copy saved in shared data. getResult turns that JSON into
 * LeagueModel cells inside map, and fillUI hands the selected tab's list to the adapter. Tab
 * clicks only change the selection and call fillUI, so they never trigger a request.
 */
package com.garlarix.caimaosport.ui.fragment.match;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.LeagueModel;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.support.util.CMUtil;
import com.garlarix.caimaosport.support.util.ResUtil;
import com.garlarix.caimaosport.ui.activity.base.BaseActivity;
import com.garlarix.caimaosport.ui.activity.base.MyFragmentContainerActivity;
import com.garlarix.caimaosport.ui.fragment.BaseFragment;
import com.garlarix.caimaosport.ui.fragment.match.adapter.StickyGridHeadersAdapter;
import com.garlarix.caimaosport.ui.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aisen.android.common.utils.ActivityHelper;
import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.fragment.ABaseFragment;

public class MatchDataFragment extends BaseFragment {

    /**
     * Opens this fragment inside MyFragmentContainerActivity with no arguments, using the calling
     * fragment's activity as the host.
     */
    public static void launch(ABaseFragment fragment) {
        MyFragmentContainerActivity.launch(fragment.getActivity(), MatchDataFragment.class, null);
    }

    @ViewInject(id = R.id.hot)
    View hot;
    @ViewInject(id = R.id.europe)
    View europe;
    @ViewInject(id = R.id.america)
    View america;
    @ViewInject(id = R.id.asia)
    View asia;
    @ViewInject(id = R.id.afrika)
    View afrika;
    @ViewInject(id = R.id.internation)
    View internation;

    @ViewInject(id = R.id.hottv)
    TextView hottv;
    @ViewInject(id = R.id.europetv)
    TextView europetv;
    @ViewInject(id = R.id.americatv)
    TextView americatv;
    @ViewInject(id = R.id.asiatv)
    TextView asiatv;
    @ViewInject(id = R.id.afrikatv)
    TextView afrikatv;
    @ViewInject(id = R.id.internationtv)
    TextView internationtv;

    @ViewInject(id = R.id.grid)
    StickyGridHeadersGridView grid;
    /**
     * Created once over the empty list field; fillUI later swaps its items to the selected tab's
     * list in map.
     */
    StickyGridHeadersAdapter mAdapter;


    /**
     * Keys come from area and are created in initView; getResult only writes to lists that already
     * exist here, and key -1 collects hot copies from every area.
     */
    Map<Integer, List<LeagueModel>> map = new HashMap<Integer, List<LeagueModel>>();

    /**
     * Each index pairs with the same index in areaTabs and areaTabTexts, so the tab at i shows
     * map.get(area[i]); key -1 is the hot tab and must stay first to match hot.
     */
    int[] area = new int[]{-1, 1, 2, 3, 4, 5};
    /**
     * Only serves as the adapter's first item list; the shown code never fills it.
     */
    List<LeagueModel> list = new ArrayList<LeagueModel>();


    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);

        // Throws ClassCastException if the host activity is not a BaseActivity.
        BaseActivity act = (BaseActivity) getActivity();

        act.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        act.getSupportActionBar().setTitle(R.string.football_data);

        setHasOptionsMenu(true);

        // Must come before the cache check, because getResult needs the per-area lists and fillUI
        // needs the adapter and tab arrays.
        initView();

        // cached data is reused for up to one hour
        String infoData = ActivityHelper.getShareData("infoDatabase");
        long infoDataTime = ActivityHelper.getLongShareData(getActivity(), "infoDatabaseTime");
        // An empty cache forces a fetch whatever its age; otherwise, data saved 30 minutes ago
        // (1,800,000 ms) is parsed directly, while data saved 61 minutes ago (3,660,000 ms, more
        // than 3,600,000) is fetched again.
        if (TextUtils.isEmpty(infoData) || System.currentTimeMillis() - infoDataTime > 60 * 60 * 1000) {
            new GetFootballDataTask().execute();
        }else {
            getResult(infoData);
        }
    }

    @Override
    public void requestData() {
        super.requestData();
    }

    /**
     * Fetches the league JSON as a string through SDK; onSuccess parses it first and only then
     * stores it with the current time, so if getResult throws, the cache and its timestamp are not
     * updated.
     */
    private class GetFootballDataTask extends WorkTask<Void, Void, String> {
        @Override
        public String workInBackground(Void... voids) throws TaskException {
            return SDK.newInstance().queryFootballData();
        }

        @Override
        protected void onSuccess(String s) {
            super.onSuccess(s);
            getResult(s);
            ActivityHelper.putShareData("infoDatabase", s);
            ActivityHelper.putLongShareData(getActivity(), "infoDatabaseTime", System.currentTimeMillis());
        }
    }

    /**
     * Expects an object whose "data" array holds items with aid, cid, cname, logo and a "league"
     * array. Results are appended to the lists in map without clearing them, and the UI is
     * refreshed at the end even if no data was found.
     */
    public void getResult(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        if (result != null) {
            JSONArray data = jsonObject.getJSONArray("data");
            if (data != null) {
                // Fetched once before the loop, so hot leagues from all areas pile into the same
                // list.
                List<LeagueModel> hotdata = map.get(-1);
                for (int i = 0, len = data.size(); i < len; i++) {
                    JSONObject item = data.getJSONObject(i);
                    if (item != null) {
                        int aid = item.getIntValue("aid");
                        List<LeagueModel> items = map.get(aid);
                        // An item whose aid is not a key created in initView is skipped entirely,
                        // including any of its hot leagues.
                        if (items != null) {

                            JSONArray leagues = item.getJSONArray("league");
                            if (leagues != null) {
                                // Reset for each data item, so the five-cell cap applies to each
                                // item's league array, not to the whole area.
                                int count = 0;
                                for (int m = 0, ms = leagues.size(); m < ms; m++) {
                                    JSONObject leagueItem = leagues.getJSONObject(m);
                                    LeagueModel leagueModel = new LeagueModel();
                                    leagueModel.setAid(aid);
                                    leagueModel.setCid(item.getIntValue("cid"));
                                    leagueModel.setCname(item.getString("cname"));
                                    leagueModel.setcLogo(item.getString("logo"));
                                    leagueModel.setId(leagueItem.getIntValue("id"));
                                    leagueModel.setSname(leagueItem.getString("sname"));
                                    leagueModel.setOrderVal(leagueItem.getIntValue("orderVal"));
                                    leagueModel.setIcon(leagueItem.getString("icon"));
                                    leagueModel.setEnName(leagueItem.getString("enName"));
                                    leagueModel.setName(leagueItem.getString("name"));
                                    leagueModel.setIshot(leagueItem.getBooleanValue("ishot"));
                                    // Hot leagues are copied into the hot list even when the icon
                                    // check below leaves them out.
                                    if (leagueModel.ishot()) {
                                        hotdata.add(leagueModel.copyHot());
                                    }
                                    // Leagues whose icon fails CMUtil.isPic or contains "pic_none"
                                    // are left out of the area list; they may still have been
                                    // copied into the hot list above.
                                    if (CMUtil.isPic(leagueModel.getIcon())
                                            && !leagueModel.getIcon().contains("pic_none")) {
                                        if (count < 5) {
                                            items.add(leagueModel);
                                            count++;
                                            // Example: if an item has seven leagues with valid
                                            // icons, the first five are added, and a sixth cell
                                            // with id -1 is added right after the fifth; the last
                                            // two are ignored because count stays at 5. The extra
                                            // cell keeps aid, cid and cname, so a tap can open the
                                            // more page for that country.
                                            if (count == 5) {
                                                leagueModel = new LeagueModel();
                                                leagueModel.setAid(aid);
                                                leagueModel.setCid(item.getIntValue("cid"));
                                                leagueModel.setCname(item.getString("cname"));
                                                leagueModel.setId(-1);
                                                leagueModel.setSname("更多");
                                                leagueModel.setIcon("");
                                                items.add(leagueModel);
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                hotdata = map.get(-1);
                // Every key in area, including the hot list, is checked: a list of 12 cells gets a
                // 13th blank cell, while a list of exactly 10 is left alone.
                for (int i = 0; i < area.length; i++) {
                    List<LeagueModel> items = map.get(area[i]);
                    if (items != null && items.size() > 10) {
                        LeagueModel leagueModel = new LeagueModel();
                        leagueModel.setSname("");
                        leagueModel.setCname("");
                        // The blank cell takes its aid from the first entry in the list and sets
                        // no id.
                        leagueModel.setAid(items.get(0).getAid());
                        items.add(leagueModel);
                    }
                }
            }
        }

        fillUI();
    }

    View[] areaTabs;
    TextView[] areaTabTexts;

    void initView() {

        // Same order as area and areaTabTexts, so index i links a tab, its label and
        // map.get(area[i]).
        areaTabs = new View[]{hot, europe, america, asia, afrika, internation};
        areaTabTexts = new TextView[]{hottv, europetv, americatv, asiatv, afrikatv, internationtv};

        mAdapter = new StickyGridHeadersAdapter(getActivity(), list);
        // Makes hot the initial selection before any data arrives, so getList returns the hot list
        // first.
        setSelected(hot);
        grid.setAdapter(mAdapter);
        for (int i = 0; i < areaTabs.length; i++) {
            areaTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSelected(view);
                    fillUI();
                }
            });
        }

        // Creates the empty list for each area key; getResult relies on these lists and adds
        // nothing for missing keys.
        for (int i = 0; i < area.length; i++) {
            map.put(area[i], new ArrayList<LeagueModel>());
        }
    }

    /**
     * Returns the list of the first selected tab; if no tab is selected, it returns a new empty
     * list that is not stored in map.
     */
    private List<LeagueModel> getList() {
        for (int i = 0; i < areaTabs.length; i++) {
            if (areaTabs[i].isSelected()) {
                return map.get(area[i]);
            }
        }
        return new ArrayList<LeagueModel>();
    }

    public void fillUI() {
        mAdapter.setItems(getList());
        mAdapter.notifyDataSetChanged();
        // Set again on each refresh. It calls getList at tap time, so position indexes the same
        // list that was just given to the adapter.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                LeagueModel model = getList().get(position);
                // A cell with id 0 is ignored; a negative id is the extra "more" cell from
                // getResult and opens LeagueMoreFragment with the country name in its title and
                // the cid; any other id opens that league's pager.
                if (model.getId() == 0)
                    return;
                if (model.getId() < 0) {
                    LeagueMoreFragment.launch(MatchDataFragment.this, getString(R.string.leage_more_title, model.getCname()),
                            model.getCid());
                } else {
                    LeaguePagerFragment.launch(MatchDataFragment.this, model.getSname(), model.getId());
                }
            }
        });
    }


    @Override
    public int inflateContentView() {
        return R.layout.match_data_fragment;
    }


    /**
     * Marks only the tab that is the same View as view as selected; if view is not one of the
     * tabs, none stays selected and getList falls back to an empty list. The selected tab gets the
     * theme color as its background and its label uses that color on white, while the other tabs
     * get grey labels and transparent backgrounds.
     */
    private void setSelected(View view) {
        int color = ResUtil.getThemeColor(getActivity());
        for (int i = 0; i < areaTabs.length; i++) {
            boolean isSelected = view == areaTabs[i];
            areaTabs[i].setSelected(isSelected);
            if (isSelected) {
                areaTabs[i].setBackgroundColor(color);
                areaTabTexts[i].setTextColor(color);
                areaTabTexts[i].setBackgroundColor(Color.WHITE);
            } else {
                areaTabTexts[i].setTextColor(0xff999997);
                areaTabTexts[i].setBackgroundColor(Color.TRANSPARENT);
                areaTabs[i].setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
        }
    }
}
