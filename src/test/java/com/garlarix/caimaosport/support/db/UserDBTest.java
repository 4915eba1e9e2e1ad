package com.garlarix.caimaosport.support.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlarix.caimaosport.AppApplication;
import com.garlarix.caimaosport.BackendRule;
import com.garlarix.caimaosport.support.bean.UserBean;
import com.garlarix.caimaosport.support.bean.WeiboUserBean;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.support.util.FastJsonUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stored user is the logged-in one: the app reads it back and the requests carry its session. */
@RunWith(RobolectricTestRunner.class)
public class UserDBTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void storedUserIsLoggedInUntilDeleted() throws Exception {
        SDK sdk = SDK.newInstance();
        AppApplication app = AppApplication.instance();
        assertFalse(AppApplication.hasLogged());

        // What AccountHelper does after a login: the answer is the user, plus its weibo profile.
        UserBean user = JSON.parseObject(sdk.caimaoLogin("alice", "123456"), UserBean.class);
        JSONObject weibo = JSON.parseObject(sdk.getWeiboUserBean(user));
        user.setWeiboUserBean(FastJsonUtils.getSingleBean(weibo, "wbUser", WeiboUserBean.class));
        UserDB.insertOrReplaceUser(user);
        app.loadUser();

        assertTrue(AppApplication.hasLogged());
        assertEquals("alice", app.getUser_2().getUsername());
        assertEquals(weibo.getJSONObject("wbUser").getString("iconPath"), app.getUser_2().getIconPath());
        assertEquals("alice", JSON.parseObject(sdk.getMyUserInfo()).getString("username"));

        UserDB.deleteAllUser();
        app.loadUser();

        assertFalse(AppApplication.hasLogged());
        assertEquals(0, JSON.parseObject(sdk.getMyUserInfo()).getIntValue("flag"));
    }
}
