/*
 * Main screen that shows the shop's web pages in a WebView. init requests runtime permissions and
 * wires the top bar, the WebView clients and a JavaScript bridge. It then loads either the
 * member-center page or an address passed in the launching Intent. The inner client records each
 * finished page in endUrl and restyles the top bar through setFirstPage, depending on whether that
 * page is the home page. The right top-bar button opens the QR scanner, whose result goes to
 * WebViewUtil. Back presses go first to BackHandlerHelper, then step back through WebView history
 * or, on the home page, need a second press within a second to quit.
 */
package com.zalvotia.wd.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalvotia.wd.App;
import com.zalvotia.wd.R;
import com.zalvotia.wd.commom.Constant;
import com.zalvotia.wd.ui.base.BackHandlerHelper;
import com.zalvotia.wd.ui.base.BaseActivity;
import com.zalvotia.wd.ui.listener.OnNoDoubleClickListener;
import com.zalvotia.wd.ui.widget.TopBar;
import com.zalvotia.wd.util.LogUtil;
import com.zalvotia.wd.util.PermissionUtil;
import com.zalvotia.wd.util.ToastUtil;
import com.zalvotia.wd.util.ViewUtil;
import com.zalvotia.wd.util.WebViewUtil;

public class MainActivity extends BaseActivity {

    private TopBar topBar;
    private WebView mWebView;
    private View divider_line;
    /** 当点击退出时 如果已挂载到首页 那么 退出 否则后退方法 */
    private String endUrl;
    /**
     * Time of the last back press that showed the exit hint; it starts at zero, so the first press
     * on the home page always shows the hint.
     */
    private long mExitTime;
    /** 加载网页 */
    private String mUrl = Constant.Url.smallShopHomePager;
    /**
     * Home-page address that setFirstPage, onPageFinished and exit compare against; init assigns
     * it together with mUrl, so both name the same start page.
     */
    private String homePager = mUrl;

    @Override
    protected int layoutId() {
        return R.layout.activity_main;
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    protected void init(Bundle savedInstanceState) {
        PermissionUtil.requestPermissions(mActivity, PermissionUtil.KEY.PERMISSION_CAMERA);
        PermissionUtil.requestPermissions(mActivity, PermissionUtil.KEY.PERMISSION_EXTERNAL_STORAGE);
        PermissionUtil.requestPermissions(mActivity, PermissionUtil.KEY.PERMISSION_READ_PHONE_STATE);
        PermissionUtil.requestPermissions(mActivity, PermissionUtil.KEY.PERMISSION_SMS);
        topBar = ViewUtil.$(mActivity, R.id.topBar);
        mWebView = ViewUtil.$(mActivity, R.id.webView);
        divider_line = ViewUtil.$(mActivity, R.id.divider_line);
        WebViewUtil.initTopBar(mActivity, topBar, mWebView);
        WebViewUtil.initWebView(mWebView);

        //处理 二维码扫描返回结果
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Any extras at all make the Intent address the start page; if the extras lack this
            // key, getStringExtra returns null and both fields become null, so setFirstPage then
            // skips its styling.
            homePager = mUrl = getIntent().getStringExtra(Constant.EXTRA_KEY.QR_CODE_RESULT_FROM_CLOUD);
        }
        mWebView.setWebChromeClient(new WebViewUtil.ShopWebChromeClient(mActivity, mWebView, topBar));
        mWebView.setWebViewClient(new webViewClient(mActivity, mWebView, topBar));
        // The bridge receives mUrl after the Intent check, so it sees the same start address that
        // the WebView loads.
        WebViewUtil.JavaScriptInterface javaScriptInterface = new WebViewUtil.JavaScriptInterface(mActivity, mWebView, topBar, mUrl);
        // Page scripts reach the bridge through the JavaScript global EG_SmallShop.
        mWebView.addJavascriptInterface(javaScriptInterface, "EG_SmallShop");
        // No exit action is bound until a page finishes; onPageFinished then decides whether to
        // bind one.
        topBar.setExitListener(null);
        LogUtil.d("HTTP_TAG", "开始加载的---------------------- mUrl== \n" + mUrl);
        // Styles the top bar for the start page before loading, so it looks right while the first
        // page is still loading.
        setFirstPage(mUrl);
        mWebView.loadUrl(mUrl);
        topBar.setTopBarRightOneClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this.getApplication(), QRCodeScannerActivity.class);
                // The scan result comes back under QR_CODE_SCANNER to onActivityResult, which
                // passes it to WebViewUtil.
                startActivityForResult(intent, Constant.ACTIVITY_REQUEST_CODE.QR_CODE_SCANNER);
            }
        });
    }

    /** 如果是首页 显示扫描按钮 隐藏分割线 */
    private void setFirstPage(String url) {
        // A null address leaves the top bar as it was.
        if (url != null) {
            // Exact match only: the home page with a query or fragment added gets inner-page
            // styling, while onPageFinished uses a prefix test for its back binding.
            if (url.equals(homePager)) {
                // Home page: no back arrow, no divider, image background, white title and the scan
                // icon on the right.
                topBar.setTopBarLeftGone();
                divider_line.setVisibility(View.GONE);
                topBar.setTopBarBackgroundImage(R.mipmap.bg_rect);
                topBar.setTopBarTitleColor(getResources().getColor(R.color.white));
                topBar.setTopBarRightIcon(R.mipmap.icon_scan);
            } else {
                // Inner page: dark title on a white background, the right button (and with it
                // scanning) hidden, and the divider and back arrow shown.
                topBar.setTopBarTitleColor(getResources().getColor(R.color.common_text_color));
                topBar.setTopBarRightGone();
                divider_line.setVisibility(View.VISIBLE);
                topBar.setTopBarBackgroundColor(getResources().getColor(R.color.white));
                topBar.setTopBarLeftVisible();
            }
        }
    }

    /**
     * An inner, non-static class, so it can write endUrl and restyle this activity's top bar,
     * while super keeps the shared handling in WebViewUtil.ShopWebViewClient.
     */
    private class webViewClient extends WebViewUtil.ShopWebViewClient {

        public webViewClient(BaseActivity activity, WebView mWebView, TopBar topBar) {
            super(activity, mWebView, topBar);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.d("HTTP_TAG", "结束时加载---------------------- mUrl== \n" + url);
            // exit() reads this to decide between quitting and going back.
            endUrl = url;
            setFirstPage(url);
            // Binds an exit action only when the page address does not start with homePager and
            // history has at least one entry; for example, a page under another path gets the
            // action, while the home page with a query appended does not.
            final boolean bindBackButton = !url.startsWith(homePager) && MainActivity.this.mWebView.copyBackForwardList().getSize() >= 1;
            MainActivity.this.topBar.setExitListener(bindBackButton ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reloads the start page directly instead of stepping back through history,
                    // then hides the arrow and clears its own binding so it runs once.
                    MainActivity.this.mWebView.loadUrl(mUrl);
                    MainActivity.this.topBar.setTopBarLeftGone();
                    MainActivity.this.topBar.setExitListener(null);
                }
            } : null);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: links go to the system dialer through ACTION_VIEW; every other address is
            // loaded in this same WebView, and returning true tells the WebView the load was
            // handled here.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else {
                MainActivity.this.mWebView.loadUrl(url);
            }
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result, including the QR scan started from the top bar, to WebViewUtil
        // together with mActivity.
        WebViewUtil.onActivityResult(mActivity, requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // WebView lifecycle handling is delegated to WebViewUtil on resume, pause and destroy.
        WebViewUtil.onResume(mWebView);
    }

    @Override
    public void onPause() {
        super.onPause();
        WebViewUtil.onPause(mWebView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WebViewUtil.onDestroy(mWebView);
    }

    @Override
    public void finish() {
        // Empties the window's view tree before finishing, which also detaches the WebView.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        super.finish();
    }

    /** 监听back键 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in every case: BackHandlerHelper gets the first chance, otherwise
        // exit() chooses between going back and quitting.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (BackHandlerHelper.handleBackPress(this)) {
                return true;
            } else {
                exit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        // 首页被重定向时没有可后退的历史, 也按首页处理
        if (TextUtils.equals(endUrl, homePager) || !mWebView.canGoBack()) {
            // Two presses within 1000 ms quit. The first shows the hint and stamps mExitTime; a
            // second press 600 ms later calls App.exit, while one 1500 ms later only shows the
            // hint again.
            if ((System.currentTimeMillis() - mExitTime) > 1000) {
                ToastUtil.showShort("再次点击，退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                App.getInstance().exit();
            }
        } else {
            // Steps back one entry in WebView history.
            mWebView.goBack();
        }
    }
}
