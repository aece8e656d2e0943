package com.zalvotia.wd.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.LinkedHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 文本, JSON, 视图, 网络和日志工具里各页面依赖的规则 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void stringRules() {
        assertEquals("{\"a\":\"1\",\"k\":\"v\"}", StringUtil.insertFieldIntoJson("{\"a\":\"1\"}", "k", "v"));
        assertNull(StringUtil.strings2Map("a", "1", "b"));
        assertEquals("{a=1, b=2}", StringUtil.strings2Map("a", "1", "b", "2").toString());
        assertEquals("{\"rootType\":\"wd\",\"n\":\"\"}", StringUtil.strings2Json("rootType", "wd", "n", null));
        assertThrows(IllegalArgumentException.class, () -> StringUtil.strings2Json("a"));

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        assertEquals("", StringUtil.linkedHashMap2HttpRequestParams(params));
        params.put("a", "1");
        params.put("b", null);
        assertEquals("?a=1&b=", StringUtil.linkedHashMap2HttpRequestParams(params));

        LinkedHashMap<String, String> fromUrl = StringUtil.obtainParamsMapFromUrl("http://h/p?ID=7&name=x=y");
        assertEquals("http://h/p", fromUrl.get("url"));
        assertEquals("7", fromUrl.get("id"));
        assertEquals("x=y", fromUrl.get("name"));
    }

    @Test
    public void jsonPicassoAndLogRules() {
        assertNull(JsonUtil.fromJson("{not json", Object.class));
        assertNull(JsonUtil.getStringValue("[1,2]", "a"));
        assertNull(JsonUtil.getStringValue("{\"a\":1}", "b"));
        assertEquals("1", JsonUtil.getStringValue("{\"a\":1}", "a"));
        assertEquals("{\"b\":2}", JsonUtil.getStringValue("{\"a\":{\"b\":2}}", "a"));

        ImageView imageView = new ImageView(RuntimeEnvironment.getApplication());
        assertThrows(IllegalArgumentException.class, () -> ViewUtil.picassoLoad(1.5d, false, -1, -1, imageView));

        ShadowLog.clear();
        LogUtil.d("HTTP_TAG", "消息");
        assertTrue(ShadowLog.getLogsForTag("HTTP_TAG").get(0).msg.startsWith("消息\n[ Thread:"));
        assertEquals(1, ShadowLog.getLogsForTag(AppUtil.getPackageName()).size());
    }

    @Test
    public void apnTypeFollowsActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        int[][] cases = {
                {ConnectivityManager.TYPE_WIFI, 0, 1},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, 2},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, 3},
                {ConnectivityManager.TYPE_ETHERNET, 0, 0}};
        for (int[] c : cases) {
            shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, c[0], c[1], true, NetworkInfo.State.CONNECTED));
            assertEquals(c[2], NetUtil.getAPNType());
        }
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(0, NetUtil.getAPNType());
    }
}
