/*
 * Shows the page behind a scanned code in a WebView. It uses the main screen's WebView setup but
 * without permissions, the JavaScript bridge or home-page styling. init loads the address passed
 * in the Intent, and the inner client records each finished page and binds a top-bar action that
 * closes the screen. Back presses step back through history or finish the screen.
 */
package com.zalvotia.wd.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalvotia.wd.R;
import com.zalvotia.wd.commom.Constant;
import com.zalvotia.wd.ui.base.BackHandlerHelper;
import com.zalvotia.wd.ui.base.BaseActivity;
import com.zalvotia.wd.ui.widget.TopBar;
import com.zalvotia.wd.util.LogUtil;
import com.zalvotia.wd.util.ViewUtil;
import com.zalvotia.wd.util.WebViewUtil;

public class QRCodeScanResultActivity extends BaseActivity {

    private TopBar topBar;
    private WebView mWebView;
    /** 当点击退出时 如果已挂载到首页 那么 退出 否则后退方法 */
    private String endUrl;
    private long mExitTime;
    /** 加载网页 */
    private String mUrl = "";

    @Override
    protected int layoutId() {
        return R.layout.activity_scan_result;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        topBar = ViewUtil.$(mActivity, R.id.topBar);
        mWebView = ViewUtil.$(mActivity, R.id.webView);
        WebViewUtil.initTopBar(mActivity, topBar, mWebView);
        WebViewUtil.initWebView(mWebView);

        //处理 二维码扫描返回结果
        if (getIntent() != null && getIntent().getExtras() != null) {
            mUrl = getIntent().getStringExtra(Constant.EXTRA_KEY.QR_CODE_RESULT_FROM_CLOUD);
        }
        mWebView.setWebChromeClient(new WebViewUtil.ShopWebChromeClient(mActivity, mWebView, topBar));
        mWebView.setWebViewClient(new webViewClient(mActivity, mWebView, topBar));
        // No close action is bound until the first page finishes.
        topBar.setExitListener(null);
        LogUtil.d("HTTP_TAG", "开始加载的---------------------- mUrl== \n" + mUrl);
        mWebView.loadUrl(mUrl);
    }

    private class webViewClient extends WebViewUtil.ShopWebViewClient {

        public webViewClient(BaseActivity activity, WebView mWebView, TopBar topBar) {
            super(activity, mWebView, topBar);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.d("HTTP_TAG", "结束时加载---------------------- mUrl== \n" + url);
            endUrl = url;
            // The close action is bound only when the page address no longer starts with mUrl. A
            // link to a page under another path binds it, a page that only extends the scanned
            // address does not, and when mUrl is empty every address matches, so it is never
            // bound.
            final boolean bindBackButton = !url.startsWith(mUrl) && QRCodeScanResultActivity.this.mWebView.copyBackForwardList().getSize() >= 1;
            QRCodeScanResultActivity.this.topBar.setExitListener(bindBackButton ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the main screen, which reloads its start page, this action closes the
                    // screen.
                    finish();
                }
            } : null);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: links open the dialer; all other addresses stay in this WebView, and true marks
            // them as handled.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else {
                QRCodeScanResultActivity.this.mWebView.loadUrl(url);
            }
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WebViewUtil.onActivityResult(mActivity, requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        // Back is always consumed; exit() runs whenever BackHandlerHelper does not take the press.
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
        // 扫到的地址被重定向时没有可后退的历史, 也直接关闭
        if (TextUtils.equals(endUrl, mUrl) || !mWebView.canGoBack()) {
            // No double-press check here: on the scanned page, or with no history, one press
            // closes the screen.
            finish();
        } else {
            // Steps back one entry in WebView history.
            mWebView.goBack();
        }
    }
}
