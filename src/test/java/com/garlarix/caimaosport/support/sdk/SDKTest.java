package com.garlarix.caimaosport.support.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlarix.caimaosport.BackendRule;
import com.garlarix.caimaosport.support.bean.NewsBean;
import com.garlarix.caimaosport.support.bean.UserBean;
import com.garlarix.caimaosport.support.util.FastJsonUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The app's API client against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class SDKTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final SDK sdk = SDK.newInstance();

    @Test
    public void registeredUserLogsInWithTheSamePasswordAndNotWithAnother() throws Exception {
        assertEquals(1, JSON.parseObject(sdk.caimaoRegist("dave_x", "secret1")).getIntValue("flag"));

        String body = sdk.caimaoLogin("dave_x", "secret1");
        assertEquals(1, JSON.parseObject(body).getIntValue("flag"));
        UserBean user = JSON.parseObject(body, UserBean.class);
        assertEquals("dave_x", user.getUsername());
        assertTrue(user.getUserId() > 0);
        assertTrue(user.getClientUserSession().length() > 0);

        // AccountHelper fails the login with this message when the flag is not 1.
        JSONObject wrong = JSON.parseObject(sdk.caimaoLogin("dave_x", "secret2"));
        assertEquals(0, wrong.getIntValue("flag"));
        assertEquals("用户名或密码错误", wrong.getString("errorMessage"));
    }

    @Test
    public void querySysConfigReturnsTheValueOfTheKey() throws Exception {
        assertEquals("0", sdk.querySysConfig("SPORTS_RECOMMEND_HIDE"));
        assertNull(sdk.querySysConfig("NO_SUCH_KEY"));
    }

    @Test
    public void getNewsPagesOlderByMaxIdAndNewerBySinceId() throws Exception {
        JSONObject first = JSON.parseObject(sdk.getNews(3, null, null));
        List<NewsBean> page1 = FastJsonUtils.getBeanList(first, "data", NewsBean.class);
        assertEquals(20, page1.size());
        String maxId = first.getString("maxId");
        assertEquals(page1.get(19).getId() + "", maxId);

        List<NewsBean> page2 = FastJsonUtils.getBeanList(sdk.getNews(3, null, maxId), "data", NewsBean.class);
        assertTrue(page2.size() > 0);
        for (NewsBean news : page2) {
            assertTrue(news.getId() < Integer.parseInt(maxId));
        }

        JSONObject newer = JSON.parseObject(sdk.getNews(3, first.getString("sinceId"), null));
        assertEquals(0, FastJsonUtils.getBeanList(newer, "data", NewsBean.class).size());
        assertEquals(first.getString("sinceId"), newer.getString("sinceId"));
    }
}
