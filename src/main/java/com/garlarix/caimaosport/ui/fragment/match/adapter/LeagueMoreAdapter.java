package com.garlarix.caimaosport.ui.fragment.match.adapter;

import android.content.Context;

import com.garlarix.caimaosport.support.bean.LeagueModel;

import java.util.ArrayList;

/**
 * The list of one country's leagues (icon and short name), filled through setItems.
 */
public class LeagueMoreAdapter extends StickyGridHeadersAdapter<LeagueModel> {

    public LeagueMoreAdapter(Context context) {
        super(context, new ArrayList<LeagueModel>());
    }
}
