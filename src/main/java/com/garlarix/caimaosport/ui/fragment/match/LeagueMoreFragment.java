/*
 * Lists the leagues of one category, identified by cid, taken from JSON stored under the
 * "infoDatabase" shared-data key. layoutInit reads the arguments and wires the list and refresh
 * views. getResult then parses the stored JSON into LeagueModel rows, sorts them and hands them to
 * the adapter through fillUI. Tapping a row opens LeaguePagerFragment for that league's name and
 * id. Without stored data or a positive cid, the hosting activity is closed.
 */
package com.garlarix.caimaosport.ui.fragment.match;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.LeagueModel;
import com.garlarix.caimaosport.ui.activity.base.MyFragmentContainerActivity;
import com.garlarix.caimaosport.ui.fragment.match.adapter.LeagueMoreAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.aisen.android.common.utils.ActivityHelper;
import org.aisen.android.ui.activity.container.FragmentArgs;
import org.aisen.android.ui.fragment.ABaseFragment;

public class LeagueMoreFragment extends ABaseFragment {


    SwipeRefreshLayout swipeRefreshLayout;
    ListView listView;

    LeagueMoreAdapter moreAdapter;
    /**
     * Backs the adapter and is indexed by click position, so its sorted order is the order shown
     * on screen.
     */
    List<LeagueModel> list = new ArrayList<>();
    public int cid;

    /**
     * Opens this fragment in a container activity; cid selects the category and title becomes the
     * screen title.
     */
    public static void launch(ABaseFragment frg, String title, int cid) {
        FragmentArgs args = new FragmentArgs();
        args.add("cid", cid);
        args.add("title", title);
        MyFragmentContainerActivity.launch(frg.getActivity(), LeagueMoreFragment.class, args);
    }


    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        // cid must be set here, before getResult runs below, because it selects which stored
        // category is shown.
        if (getArguments() != null) {
            cid = getArguments().getInt("cid");
            setTitle(getArguments().getString("title"));
        }
        super.layoutInit(inflater, savedInstanceState);
        moreAdapter = new LeagueMoreAdapter(getActivity());
        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(moreAdapter);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull does not reload anything; it only stops the refresh indicator.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        String webData = ActivityHelper.getShareData("infoDatabase");
        if (webData != null && cid > 0) {
            getResult(webData);
        } else {
            getActivity().finish();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                LeagueModel model = list.get(position);
                LeaguePagerFragment.launch(LeagueMoreFragment.this, model.getName(), model.getId());
            }
        });
    }


    /**
     * Scans the "data" array for the first category whose cid matches. For each entry of that
     * category's "league" array, it builds a LeagueModel holding the category's aid, cid, cname
     * and logo plus the entry's own fields, then sorts the list. fillUI runs even when nothing
     * matched, showing an empty list.
     */
    public void getResult(String result) {
        JSONObject jsonObject = JSON.parseObject(result);

        if (result != null) {
            JSONArray data = jsonObject.getJSONArray("data");
            if (data != null) {

                int size = data.size();
                for (int i = 0; i < size; ++i) {
                    JSONObject item = data.getJSONObject(i);
                    // getIntValue yields 0 for a missing key, so entries without a cid never match
                    // the positive cid required earlier.
                    if (item != null && item.getIntValue("cid") == cid) {
                        int aid = item.getIntValue("aid");
                        if (list != null) {
                            // 分类信息
                            JSONArray leagues = item.getJSONArray("league");
                            if (leagues != null) {
                                // 分类下面的children信息
                                size = leagues.size();
                                for (int k = 0; k < size; ++k) {
                                    JSONObject leagueItem = leagues.getJSONObject(k);
                                    LeagueModel leagueModel = new LeagueModel();

                                    leagueModel.setAid(aid);
                                    leagueModel.setCid(item.getIntValue("cid"));
                                    leagueModel.setCname(item.getString("cname"));
                                    leagueModel.setcLogo(item.getString("logo"));

                                    leagueModel.setId(leagueItem.getIntValue("id"));
                                    leagueModel.setSname(leagueItem.getString("sname"));
                                    leagueModel.setIcon(leagueItem.getString("icon"));
                                    leagueModel.setEnName(leagueItem.getString("enName"));
                                    leagueModel.setName(leagueItem.getString("name"));

                                    leagueModel.setIshot(leagueItem.getBooleanValue("ishot"));
                                    leagueModel.setOrderVal(leagueItem.getIntValue("orderVal"));
                                    list.add(leagueModel);
                                }
                                Collections.sort(list, new LeagueComparator());
                            }
                        }
                        // The break stops the scan at the first matching category, so the outer
                        // loop never reads the size variable that the inner loop reused.
                        break;
                    }
                }
            }
        }
        fillUI();
    }

    /**
     * Puts leagues whose icon contains "pic_none" after those with a real icon, then orders by
     * orderVal from highest to lowest. For two icons of the same kind with orderVal 9 and 3, the 9
     * comes first, and equal values keep their list order because Collections.sort is stable.
     */
    public static class LeagueComparator implements Comparator<LeagueModel> {

        public int compare(LeagueModel league1, LeagueModel league2) {
            // 有图标的排在 pic_none 占位图标的前面
            if (league1.getIcon().contains("pic_none") && !league2.getIcon().contains("pic_none")) {
                return 1;
            } else if (!league1.getIcon().contains("pic_none") && league2.getIcon().contains("pic_none")) {
                return -1;
            }

            if (league1.getOrderVal() < league2.getOrderVal()) {
                return 1;
            } else if (league1.getOrderVal() > league2.getOrderVal()) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Passes the same list instance to the adapter and redraws the rows.
     */
    public void fillUI() {

        moreAdapter.setItems(list);
        moreAdapter.notifyDataSetChanged();
    }

    @Override
    public int inflateContentView() {
        return R.layout.fragment_league_more;
    }
}
