/*
 * Tests how ShopWebViewClient.shouldOverrideUrlLoading routes links from a shop page opened at
 * START. Weixin pay links start an outside app with a VIEW intent. Alipay H5 order links go to
 * PayTask once Alipay is installed. An "alipays" link with no app to open it gives a toast. Other
 * links are loaded by the client itself with a Referer header.
 */
package com.zalvotia.wd.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.zalvotia.wd.R;
import com.zalvotia.wd.TestShop;
import com.zalvotia.wd.commom.Switcher;
import com.zalvotia.wd.ui.base.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewUtilTest {

    /**
     * The page the activity opens first. Later checks compare the last loaded URL with it to show
     * that no new page was loaded.
     */
    private static final String START = "http://127.0.0.1/start.html";

    private Application app;
    private WebView webView;
    private WebViewUtil.ShopWebViewClient client;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseActivity activity = TestShop.startPage(START);
        webView = activity.findViewById(R.id.webView);
        // The client wraps the activity's own webView and topBar, so its loadUrl calls show up in
        // shadowOf(webView).
        client = new WebViewUtil.ShopWebViewClient(activity, webView, activity.findViewById(R.id.topBar));
    }

    /**
     * Registers Alipay's package name with Robolectric's package manager so the code finds the app
     * installed. Only the H5 step after this call sees it.
     */
    private void installAliPay() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.eg.android.AlipayGphone";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void paymentLinksGoToOutsideAppsOrPayTask() throws Exception {
        String weixin = "weixin://wap/pay?prepayid=1";
        assertTrue(client.shouldOverrideUrlLoading(webView, weixin));
        // The client returned true and started the intent itself, so the intent is the next
        // started activity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(weixin), intent.getData());

        // A plain "alipay" scheme link is left to the WebView (false), and the client loads
        // nothing new.
        assertFalse(client.shouldOverrideUrlLoading(webView, "alipay://alipayclient/?x=1"));
        assertEquals(START, shadowOf(webView).getLastLoadedUrl());

        // 支付宝 H5 支付交给 PayTask, 替身回答未支付, 不再加载页面
        installAliPay();
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://mclient.alipay.com/cashier?order=1"));
        // Gives the pay step time to finish, then runs what it posted to the main looper. The page
        // must still be START afterwards.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(START, shadowOf(webView).getLastLoadedUrl());

        // 不是订单的支付宝页面照常在本页加载
        String page = "https://mclient.alipay.com/home";
        // Here the client returns true but loads the page in the same WebView itself.
        assertTrue(client.shouldOverrideUrlLoading(webView, page));
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void alipaysLinkWithoutAppOrAliPayToasts() {
        // Makes startActivity throw when no app handles the intent, as on a phone without Alipay.
        // The client is then expected to show the install toast.
        shadowOf(app).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "alipays://platformapi/startApp?appId=1"));
        assertEquals("请先安装支付宝客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherLinksLoadWithReferer() {
        String page = "http://127.0.0.1/list.html";
        // 已经带着头加载了, WebView 不必再加载一次
        assertTrue(client.shouldOverrideUrlLoading(webView, page));
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        // The Referer sent with the load is expected to be the shop base URL.
        assertEquals(Switcher.smallshop_base_url, shadowOf(webView).getLastAdditionalHttpHeaders().get("Referer"));
    }
}
