/*
 * Robolectric tests of MainActivity after a full login through TestShop. setUp captures the
 * activity's WebView, its TopBar and the home URL. The tests then drive the page by calling the
 * WebViewClient and WebChromeClient that the activity installed, instead of loading real pages.
 * They cover the title bar on home and on other pages, link handling, back-key navigation and
 * exit, the JavaScript bridge, the file chooser, the offline toast and the runtime permission
 * flow.
 */
package com.zalvotia.wd.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalvotia.wd.App;
import com.zalvotia.wd.R;
import com.zalvotia.wd.TestShop;
import com.zalvotia.wd.commom.Constant;
import com.zalvotia.wd.ui.widget.TopBar;
import com.zalvotia.wd.util.PermissionUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Any URL other than home; it is never fetched, only reported to the clients as loaded.
     */
    private static final String OTHER = "http://127.0.0.1/goods.html";

    private Activity main;
    private WebView webView;
    private TopBar topBar;
    private String home;

    @Before
    public void setUp() throws Exception {
        main = TestShop.loginToMain();
        webView = main.findViewById(R.id.webView);
        topBar = main.findViewById(R.id.topBar);
        // Read after login from the same constant the activity loads first.
        home = Constant.Url.smallShopHomePager;
    }

    private WebViewClient client() {
        return shadowOf(webView).getWebViewClient();
    }

    private WebChromeClient chrome() {
        return shadowOf(webView).getWebChromeClient();
    }

    /** 像 WebView 一样: 页面进入历史, 再通知加载完成 */
    private void finishPage(String url) {
        // History is pushed before onPageFinished, so code that asks the WebView whether it can go
        // back already sees this page.
        shadowOf(webView).pushEntryToHistory(url);
        client().onPageFinished(webView, url);
    }

    /** 标题栏的子控件: 0 返回, 1 关闭, 2 标题, 3 右边图标 */
    private View bar(int index) {
        // These indexes hold only while TopBar's constructor keeps its addView order.
        return topBar.getChildAt(index);
    }

    @Test
    public void homeAndOtherPagesStyleTheBarAndHandleLinks() {
        String cookie = CookieManager.getInstance().getCookie(home);
        // The WebView cookie for home is the stored login cookie behind the fixed prefix checked
        // here.
        assertEquals("Himall-User=" + App.Intent_data.cookie, cookie);
        assertEquals(home, shadowOf(webView).getLastLoadedUrl());

        // On home, back and close are hidden, the right icon shows, the divider is hidden, and the
        // bar uses the bg_rect background with white text.
        finishPage(home);
        assertFalse(bar(0).isShown());
        assertFalse(bar(1).isShown());
        assertTrue(bar(3).isShown());
        assertFalse(main.findViewById(R.id.divider_line).isShown());
        assertEquals(R.mipmap.bg_rect, shadowOf(topBar.getBackground()).getCreatedFromResId());
        assertEquals(Color.WHITE, ((TextView) bar(2)).getCurrentTextColor());

        // Any other page takes its title from onReceivedTitle and swaps the controls: back and
        // close show, while the icon hides and the divider shows.
        finishPage(OTHER);
        chrome().onReceivedTitle(webView, "商品");
        assertEquals("商品", ((TextView) bar(2)).getText().toString());
        assertTrue(bar(0).isShown());
        assertTrue(bar(1).isShown());
        assertFalse(bar(3).isShown());
        assertTrue(main.findViewById(R.id.divider_line).isShown());

        chrome().onProgressChanged(webView, 100);
        // Progress reaching 100 makes the activity call webViewDidFinishLoad in the page through a
        // javascript: URL.
        assertEquals("javascript:webViewDidFinishLoad()", shadowOf(webView).getLastLoadedUrl());

        // The close text loads home directly and hides back and close without waiting for
        // onPageFinished.
        bar(1).performClick();
        assertEquals(home, shadowOf(webView).getLastLoadedUrl());
        assertFalse(bar(0).isShown());
        assertFalse(bar(1).isShown());

        // A tel: link is taken out of the WebView and sent to the system as an ACTION_VIEW intent
        // with the same URI; an http link also returns true but is loaded in this WebView.
        assertTrue(client().shouldOverrideUrlLoading(webView, "tel:10086"));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals(Uri.parse("tel:10086"), dial.getData());
        assertTrue(client().shouldOverrideUrlLoading(webView, OTHER));
        assertEquals(OTHER, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void scannedUrlStartedWithExtraIsHome() throws Exception {
        // A MainActivity opened with a scanned URL loads that URL first and treats it as home, so
        // the back text stays hidden on it.
        Intent intent = new Intent(main, MainActivity.class)
                .putExtra(Constant.EXTRA_KEY.QR_CODE_RESULT_FROM_CLOUD, OTHER);
        Activity scanned = TestShop.start(intent);
        WebView scannedView = scanned.findViewById(R.id.webView);
        assertEquals(OTHER, shadowOf(scannedView).getLastLoadedUrl());
        shadowOf(scannedView).getWebViewClient().onPageFinished(scannedView, OTHER);
        assertFalse(((TopBar) scanned.findViewById(R.id.topBar)).getChildAt(0).isShown());
    }

    @Test
    public void backKeyGoesBackOffHomeAndExitsOnSecondPressAtHome() throws Exception {
        // Started only so the final exit can be seen to close it as well.
        Activity other = TestShop.start(new Intent(main, QRCodeScanResultActivity.class)
                .putExtra(Constant.EXTRA_KEY.QR_CODE_RESULT_FROM_CLOUD, OTHER));

        finishPage(home);
        finishPage(OTHER);
        // With history home then OTHER, back calls goBack in the WebView once instead of leaving.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(main.isFinishing());

        finishPage(home);
        // At home, the first back only shows the exit toast; the second finishes MainActivity and
        // the scan-result page, and goBack is not called again.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再次点击，退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertTrue(other.isFinishing());
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void backKeyOnRedirectedHomeWithoutHistoryAsksToExit() {
        // A home URL with a query string and an empty history still counts as home, so back offers
        // to exit and never calls goBack.
        client().onPageFinished(webView, home + "?from=login");
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再次点击，退出程序", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void pageBridgeLoadsHomeOnlyForWd() {
        Object bridge = shadowOf(webView).getJavascriptInterface("EG_SmallShop");
        // OTHER is loaded first so that a later load of home can be told apart.
        webView.loadUrl(OTHER);
        ((com.zalvotia.wd.util.WebViewUtil.JavaScriptInterface) bridge).toPersonalCenter("{\"rootType\":\"shop\"}");
        // rootType shop leaves the page alone; only rootType wd loads home.
        assertEquals(OTHER, shadowOf(webView).getLastLoadedUrl());
        ((com.zalvotia.wd.util.WebViewUtil.JavaScriptInterface) bridge).toPersonalCenter("{\"rootType\":\"wd\"}");
        assertEquals(home, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void fileChooserHandsPickedImageOrNullBackToPage() {
        final Uri[][] received = new Uri[1][];
        // The holder array lets the lambda record the delivered value, including null.
        ValueCallback<Uri[]> callback = value -> received[0] = value;
        Uri picked = Uri.parse("content://media/external/images/1");

        // Returning true tells the WebView that the activity will answer the callback later.
        assertTrue(chrome().onShowFileChooser(webView, callback, null));
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent content = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", content.getType());
        // A picked image arrives as a one-element array, while a cancel is answered with null, so
        // the page's callback is always called.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, received[0]);

        chrome().onShowFileChooser(webView, callback, null);
        chooser = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);
    }

    @Test
    public void focusWithoutNetworkToasts() {
        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, gaining window focus shows the offline toast.
        shadowOf(manager).setActiveNetworkInfo(null);
        main.onWindowFocusChanged(true);
        assertEquals("网络连接错误,请检查您手机的网络状态!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void asksForCameraStoragePhoneStateAndSms() throws Exception {
        String[][] asked = {
                {Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS},
                {Manifest.permission.READ_PHONE_STATE},
                {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                {Manifest.permission.CAMERA}};
        // 每次都只剩前面没授予的权限要问, 最后一次请求是其中最后问的那个
        for (String[] permissions : asked) {
            // Each new MainActivity asks again for every group still missing. The first launch's
            // last request is the SMS pair, so the activity asks for camera first and SMS last.
            Activity activity = TestShop.start(new Intent(main, MainActivity.class));
            assertEquals(Arrays.asList(permissions),
                    Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
            // Granting a row drops it from the next launch, so the next last request is the row
            // that follows in asked.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        }
    }

    @Test
    public void requestWithListenerReportsGrantedOrShowsWarning() {
        final boolean[] granted = {false};
        // Only onPermissionGranted is overridden, and the flag records that it ran.
        PermissionUtil.OnPermissionListener listener = new PermissionUtil.OnPermissionListener.Null() {
            @Override
            public void onPermissionGranted() {
                granted[0] = true;
            }
        };
        String[] camera = {Manifest.permission.CAMERA};
        int code = PermissionUtil.KEY.PERMISSION_CAMERA;

        // 拒绝且不再询问: 提示框的 "去设置" 打开应用设置
        PermissionUtil.requestPermissions(main, code, listener);
        // A denial with no rationale to show counts as permanent, so the dialog offers the app's
        // settings page.
        main.onRequestPermissionsResult(code, camera, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("去设置", ((TextView) dialog.findViewById(R.id.tvOK)).getText().toString());
        dialog.findViewById(R.id.tvOK).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this package through a package: URI.
        assertEquals("package:" + main.getPackageName(), settings.getDataString());

        // 拒绝但还能再问: "验证权限" 再请求一次
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(camera[0], true);
        main.onRequestPermissionsResult(code, camera, new int[]{PackageManager.PERMISSION_DENIED});
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("验证权限", ((TextView) dialog.findViewById(R.id.tvOK)).getText().toString());
        dialog.findViewById(R.id.tvOK).performClick();
        assertArrayEquals(camera, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertEquals(code, shadowOf(main).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(camera);
        // A granted result reaches the listener's onPermissionGranted.
        main.onRequestPermissionsResult(code, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(granted[0]);

        // 授予了一个, 另一个拒绝但还能再问: 不算永久拒绝
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        code = PermissionUtil.KEY.PERMISSION_EXTERNAL_STORAGE;
        // A null listener is accepted; the dialog still appears on denial.
        PermissionUtil.requestPermissions(main, code, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage[0]);
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(storage[1], true);
        // One grant and one denial with a rationale still brings the retry dialog, not the
        // settings one.
        main.onRequestPermissionsResult(code, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("验证权限", ((TextView) dialog.findViewById(R.id.tvOK)).getText().toString());
    }
}
