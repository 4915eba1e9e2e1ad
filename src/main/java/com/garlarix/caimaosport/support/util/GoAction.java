/*
 * Turns an app-scheme URI into a screen to open. goAction rewrites the scheme into an "action="
 * query, has CMUtil.analysis split it into a parameter map, and matches the action value against
 * the Action enum; if the action is absent or unknown, nothing opens. With an Activity context,
 * every action except matchDetail and http first requires a login, and the matching screen then
 * opens with parameters from the map. Any other context hands the raw URI to
 * MainActivity.launchForPush.
 */
package com.garlarix.caimaosport.support.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.garlarix.caimaosport.AppApplication;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.ui.activity.LoginActivity;
import com.garlarix.caimaosport.ui.activity.MainActivity;
import com.garlarix.caimaosport.ui.activity.MatchDetailActivity;
import com.garlarix.caimaosport.ui.fragment.personalcenter.CatCoinDetailListFragment;
import com.garlarix.caimaosport.ui.fragment.personalcenter.MessageListFragment;
import com.garlarix.caimaosport.ui.fragment.webview.WebViewFragment;

import java.util.HashMap;
import java.util.Map;

public class GoAction {

    /**
     * Constant names must match the URI's action value exactly, case included, because
     * Action.valueOf matches by name.
     */
    enum Action {
        http,
        accountDetail,
        personalMessage,
        matchDetail,
        myQuizRecord,
        exchangeRecord
    }

    public static void goAction(Context context, String uri) {
        Map<String, String> map = new HashMap<>();
        Action action = null;
        if (uri.startsWith("caimaoSportsApp://")) {
            map = CMUtil.analysis(uri.replace("caimaoSportsApp://", "action="));
            String actionName = map.get("action");
            // valueOf throws for a name with no constant and for a null name; both are swallowed,
            // so action stays null and the call returns.
            try {
                action = Action.valueOf(actionName);
            } catch (Exception e) {
            }
        }
        if (action == null)
            return;
        if (context instanceof Activity) {
            Activity activity = (Activity)context;
            // Only these two actions open without a session; for the rest, a logged-out user is
            // sent to login and this call returns without opening the target.
            if (action != Action.matchDetail && action != Action.http) {
                if (!AppApplication.hasLogged()) {
                    LoginActivity.launchForResult(activity);
                    return;
                }
            }
            switch (action) {
                case http: {
                    // The http action opens the page its url parameter names.
                    WebViewFragment.launch(activity, map.get("url"));
                    break;
                }
                case accountDetail: {
                    CatCoinDetailListFragment.launch(activity);
                    break;
                }
                case personalMessage: {
                    MessageListFragment.launch(activity);
                    break;
                }
                case matchDetail: {
                    // mid is parsed only when it is non-empty and all digits; otherwise nothing opens.
                    if (!TextUtils.isEmpty(map.get("mid")) && TextUtils.isDigitsOnly(map.get("mid")))
                        MatchDetailActivity.launch(activity, Integer.valueOf(map.get("mid")), map.get("tab"));
                    break;
                }
                // Opens a fixed page path resolved through SDK.getUrlForSports, ignoring the map's
                // parameters.
                case myQuizRecord: {
                    WebViewFragment.launch(activity, SDK.getUrlForSports(
                            "html/fanHall/myQuiz.html"));
                        break;
                    }
                case exchangeRecord:{
                    // Unlike http, the url parameter here goes through SDK.getUrlForSports rather
                    // than being loaded as given.
                    WebViewFragment.launch(activity, SDK.getUrlForSports(map.get("url")));
                    break;
                }
            }
        } else
            MainActivity.launchForPush(context, uri);
    }

    public static void main(String[] args) {
    }
}
