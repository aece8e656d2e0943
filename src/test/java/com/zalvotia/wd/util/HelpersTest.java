/*
 * Fixes rules in the string, JSON, view, log and network helpers that pages depend on, each as
 * input and expected output. The network tests swap the shadow ConnectivityManager's active or
 * per-type NetworkInfo and read back NetUtil's result.
 */
package com.zalvotia.wd.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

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
        // The new field is appended after the existing ones, and its value is written as a JSON
        // string.
        assertEquals("{\"a\":\"1\",\"k\":\"v\"}", StringUtil.insertFieldIntoJson("{\"a\":\"1\"}", "k", "v"));
        // An odd argument count makes strings2Map return null, while strings2Json with one
        // argument throws. A null value is written to JSON as an empty string.
        assertNull(StringUtil.strings2Map("a", "1", "b"));
        assertEquals("{a=1, b=2}", StringUtil.strings2Map("a", "1", "b", "2").toString());
        assertEquals("{\"rootType\":\"wd\",\"n\":\"\"}", StringUtil.strings2Json("rootType", "wd", "n", null));
        assertThrows(IllegalArgumentException.class, () -> StringUtil.strings2Json("a"));
        Set<Integer> drawn = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            // Two hundred draws from 0..1 must hit both ends, so the upper bound is inclusive;
            // missing one end has odds of about 2^-199.
            drawn.add(StringUtil.randomBetween(0, 1));
        }
        assertEquals(new HashSet<>(Arrays.asList(0, 1)), drawn);

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // An empty map gives "" with no question mark. Entries keep insertion order, and a null
        // value becomes an empty value after "=".
        assertEquals("", StringUtil.linkedHashMap2HttpRequestParams(params));
        params.put("a", "1");
        params.put("b", null);
        assertEquals("?a=1&b=", StringUtil.linkedHashMap2HttpRequestParams(params));

        LinkedHashMap<String, String> fromUrl = StringUtil.obtainParamsMapFromUrl("http://h/p?ID=7&name=x=y");
        // The part before "?" is stored under "url" and keys are lower-cased ("ID" becomes "id").
        // Each pair splits only at its first "=", so name=x=y gives x=y.
        assertEquals("http://h/p", fromUrl.get("url"));
        assertEquals("7", fromUrl.get("id"));
        assertEquals("x=y", fromUrl.get("name"));
    }

    @Test
    public void jsonPicassoAndLogRules() {
        // Bad JSON gives null rather than throwing, and so do an array root and a missing key. A
        // number comes back as text, and a nested object comes back as its JSON text.
        assertNull(JsonUtil.fromJson("{not json", Object.class));
        assertNull(JsonUtil.getStringValue("[1,2]", "a"));
        assertNull(JsonUtil.getStringValue("{\"a\":1}", "b"));
        assertEquals("1", JsonUtil.getStringValue("{\"a\":1}", "a"));
        assertEquals("{\"b\":2}", JsonUtil.getStringValue("{\"a\":{\"b\":2}}", "a"));

        ImageView imageView = new ImageView(RuntimeEnvironment.getApplication());
        // A first argument of 1.5 is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> ViewUtil.picassoLoad(1.5d, false, -1, -1, imageView));
        // 没有条目的列表高 0, 不减去分割线
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        list.setDividerHeight(2);
        list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1));
        ViewUtil.listViewAutoHeight(list);
        assertEquals(0, list.getLayoutParams().height);

        ShadowLog.clear();
        LogUtil.d("HTTP_TAG", "消息");
        // LogUtil.d appends thread details after a newline and also writes one entry under the
        // package-name tag.
        assertTrue(ShadowLog.getLogsForTag("HTTP_TAG").get(0).msg.startsWith("消息\n[ Thread:"));
        assertEquals(1, ShadowLog.getLogsForTag(AppUtil.getPackageName()).size());
    }

    @Test
    public void apnTypeFollowsActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each row gives the network type, the subtype and the expected APN type: Wi-Fi 1, UMTS 2,
        // LTE 3, Ethernet 0; having no active network also gives 0.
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

    @Test
    public void wifiAndMobileCountOnlyWhenConnected() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo.State state : new NetworkInfo.State[]{NetworkInfo.State.DISCONNECTED, NetworkInfo.State.CONNECTED}) {
            // The detailed state is taken by name from the coarse state, since both enums have
            // DISCONNECTED and CONNECTED. Each pass sets both Wi-Fi and mobile, and only the
            // connected pass may report true.
            NetworkInfo.DetailedState detailed = NetworkInfo.DetailedState.valueOf(state.name());
            shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                    detailed, ConnectivityManager.TYPE_WIFI, 0, true, state));
            shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                    detailed, ConnectivityManager.TYPE_MOBILE, 0, true, state));
            assertEquals(state == NetworkInfo.State.CONNECTED, NetUtil.isWifiConnected());
            assertEquals(state == NetworkInfo.State.CONNECTED, NetUtil.isMobileConnected());
        }
    }
}
