package com.garlarix.caimaosport.support.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.garlarix.caimaosport.BackendRule;
import com.garlarix.caimaosport.support.bean.NewsGategoryItem;
import com.garlarix.caimaosport.support.sdk.SDK;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The news categories are kept the way SplashActivity stores them: List.toString of the items. */
@RunWith(RobolectricTestRunner.class)
public class ConfigUtilTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void keepsTheNewsCategoriesFromTheServer() throws Exception {
        assertNull(ConfigUtil.getMyNewsCategory());

        String items = JSON.parseObject(SDK.newInstance().getNewsCategory()).getJSONArray("items").toString();
        List<NewsGategoryItem> categories = JSON.parseArray(items, NewsGategoryItem.class);
        ConfigUtil.saveMyNewsCategory(categories.toString());

        List<NewsGategoryItem> my = FastJsonUtils.getBeanList(ConfigUtil.getMyNewsCategory(), NewsGategoryItem.class);
        assertEquals(categories, my);
        assertEquals("推荐", my.get(0).getSortName());
    }
}
