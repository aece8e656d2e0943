/*
 * Covers the splash and WeChat login screen. After a two-second delay the logo gives way to the
 * login button and three guide dots, and the dots follow the guide pager. A WeChat sign-in against
 * the local test server stores the cookie and login fields in shared preferences; refused,
 * unanswered or client-less logins each toast; a saved login is replayed on the next start; and
 * destroying the splash early cancels its delayed step. TestShop supplies the launches, fake
 * sign-ins and server, and several tests restart the server or clear preferences so they begin
 * from a known state.
 */
package com.zalvotia.wd.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvotia.wd.App;
import com.zalvotia.wd.R;
import com.zalvotia.wd.TestShop;
import com.zalvotia.wd.ui.widget.ImageViewPager;
import com.zalvotia.wd.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashMap;

import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashLoginActivityTest {

    private static boolean isFocus(View dot) {
        // A dot counts as focused only when its background was inflated from point_bg_focus; any
        // other drawable counts as unfocused.
        return shadowOf(dot.getBackground()).getCreatedFromResId() == R.drawable.point_bg_focus;
    }

    /**
     * Every dot is checked, so an extra highlighted dot fails as well as a missing highlight.
     */
    private static void assertFocusOnly(LinearLayout dots, int index) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            assertEquals("dot " + i, i == index, isFocus(dots.getChildAt(i)));
        }
    }

    @Test
    public void launchShowsLoginButtonOverGuideAfterTwoSeconds() throws Exception {
        Activity activity = TestShop.launch();
        assertTrue(activity instanceof SplashLoginActivity);
        assertTrue(activity.findViewById(R.id.start_logo).isShown());
        assertFalse(activity.findViewById(R.id.login).isShown());

        // Advancing the main looper by two seconds runs the delayed splash task that hides the
        // logo and shows the login button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(activity.findViewById(R.id.start_logo).isShown());
        assertTrue(activity.findViewById(R.id.login).isShown());
        LinearLayout dots = activity.findViewById(R.id.llDotParent);
        assertEquals(3, dots.getChildCount());
        assertFocusOnly(dots, 0);
    }

    @Test
    public void selectingGuidePageHighlightsItsDotAlone() throws Exception {
        Activity activity = TestShop.launchPastSplash();
        ImageViewPager pager = activity.findViewById(R.id.viewPager);
        LinearLayout dots = activity.findViewById(R.id.llDotParent);

        // Moving to page 2 and then back to 1 shows that the old highlight is cleared, not only
        // that the new dot is set.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertFocusOnly(dots, 2);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFocusOnly(dots, 1);
    }

    @Test
    public void weChatLoginKeepsTokenAndOpensMain() throws Exception {
        Activity activity = TestShop.launchPastSplash();
        // Fake account "a" yields the union-a, open-a and 用户a values asserted below.
        TestShop.signIn(Wechat.NAME, "a");

        activity.findViewById(R.id.login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 服务端回答得快时, 对话框可能已经关了: 只看显示过的那个
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("登录中...", ((TextView) loading.findViewById(R.id.tvContent)).getText().toString());

        TestShop.await(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The cookie from the server must be non-empty and also written to WD_LOGIN_COOKIE, and
        // the three login fields kept under AUTO_LOGIN_HTTP_REQUEST_MAP;
        // savedLoginIsReplayedOnNextStart seeds these same keys.
        assertTrue(App.Intent_data.cookie.length() > 0);
        assertEquals(App.Intent_data.cookie, SPUtil.get("WD_LOGIN_COOKIE", ""));
        LinkedHashMap<String, String> saved = SPUtil.getMap("AUTO_LOGIN_HTTP_REQUEST_MAP", String.class);
        assertEquals("union-a", saved.get("unionid"));
        assertEquals("open-a", saved.get("openId"));
        assertEquals("用户a", saved.get("nickName"));
    }

    @Test
    public void refusedLoginNoAnswerAndNoClientEachToast() throws Exception {
        Activity activity = TestShop.launchPastSplash();
        // 没有 unionid 的账号: 服务端拒绝
        TestShop.signIn(Wechat.NAME, "b").remove("unionid");
        // In each failure case tapLogin returns null and the toast text names the reason.
        assertNull(TestShop.tapLogin(activity));
        assertEquals("登录失败 缺少 openId 或 unionid", ShadowToast.getTextOfLatestToast());
        // A refused login leaves no cookie behind.
        assertNull(App.Intent_data.cookie);

        // 服务端不回答
        activity = TestShop.launchPastSplash();
        TestShop.signIn(Wechat.NAME, "c");
        // The server is stopped so the request gets no answer. The finally block restarts it even
        // if an assertion fails, so later cases and tests still have a server.
        TestShop.stopServer();
        try {
            assertNull(TestShop.tapLogin(activity));
            assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        } finally {
            TestShop.server();
        }

        // 没有微信客户端: 只提示, 不发请求
        activity = TestShop.launchPastSplash();
        // A null account stands for a missing WeChat client. The shown-dialog count is compared
        // before and after the tap, so no loading dialog opened, meaning no request was sent.
        TestShop.signIn(Wechat.NAME, null);
        int dialogs = ShadowDialog.getShownDialogs().size();
        activity.findViewById(R.id.login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void savedLoginIsReplayedOnNextStart() throws Exception {
        TestShop.server();
        // Preferences are cleared first so that only the seeded cookie and login map exist when
        // the app starts.
        SPUtil.clear(SPUtil.DEFAULT_FILE_NAME);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("nickName", "用户d");
        map.put("unionid", "union-d");
        map.put("openId", "open-d");
        SPUtil.put("WD_LOGIN_COOKIE", "old-token");
        SPUtil.putMap("AUTO_LOGIN_HTTP_REQUEST_MAP", map);

        // After the two-second splash delay the saved map is replayed and main opens without the
        // login button ever showing.
        Activity activity = TestShop.relaunch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestShop.await(activity::isFinishing);
        assertFalse(activity.findViewById(R.id.login).isShown());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The old token is replaced by a fresh cookie from the server, and that new value is
        // written back to preferences.
        assertNotEquals("old-token", App.Intent_data.cookie);
        assertEquals(App.Intent_data.cookie, SPUtil.get("WD_LOGIN_COOKIE", ""));
    }

    @Test
    public void leavingSplashWithinTwoSecondsCancelsItsNextStep() throws Exception {
        TestShop.server();
        SPUtil.clear(SPUtil.DEFAULT_FILE_NAME);
        App app = (App) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A controller builds the splash from the launcher intent so the test can tear it down
        // before the delay runs out.
        ActivityController<SplashLoginActivity> splash = Robolectric.buildActivity(SplashLoginActivity.class, launch).setup();
        // The activity is destroyed at once. Two seconds later the login layout is still GONE, so
        // the delayed step was dropped rather than run on a dead activity.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, splash.get().findViewById(R.id.login_layout).getVisibility());
    }
}
