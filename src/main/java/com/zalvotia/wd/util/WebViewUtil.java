/*
 * Sets up app WebViews and handles their callbacks. initWebView applies the settings and installs
 * a session cookie through setCookie. ShopWebViewClient decides each navigation: reload with extra
 * headers, hand a custom scheme to an external app, or turn an H5 payment page into an SDK
 * payment. ShopWebChromeClient copies page titles into the TopBar and opens an image picker for
 * file inputs. The pending picker callbacks are static, so the host activity must forward its
 * onActivityResult here to deliver the chosen image and clear them.
 */
package com.zalvotia.wd.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.zalvotia.wd.App;
import com.zalvotia.wd.commom.Constant;
import com.zalvotia.wd.commom.Switcher;
import com.zalvotia.wd.ui.base.BaseActivity;
import com.zalvotia.wd.ui.widget.TopBar;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * WebView的使用工具类
 */
public class WebViewUtil {

    //上传文件，都回调
    private static ValueCallback<Uri> uploadMessage;
    /**
     * Pending file-chooser callbacks, one for each WebView API generation. Being static, they hold
     * only the latest request across all instances. They are cleared once onActivityResult has
     * delivered a result.
     */
    private static ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Request code that links startActivityForResult in openImageChooserActivity to the check in
     * onActivityResult. The host activity must pass it through unchanged.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10000; //通知系统回调实现图片上传的动作


    /**
     * 设置cookie
     */
    public static void setCookie() {
        String cookieValue = App.Intent_data.cookie; // 获取token的方法函数
        // 创建cookie字符串
        String cookieString = "Himall-User=" + cookieValue + ";path=/";
        // createInstance has to run before CookieSyncManager.getInstance, which the pre-Lollipop
        // branch below calls.
        CookieSyncManager.createInstance(App.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        // 清除旧的会话cookie
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Old session cookies are removed before the new one is set; a null argument means no
            // completion callback. flush saves the change on Lollipop and later, as sync does in
            // the else branch.
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();

        } else {
            cookieManager.removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        }

        cookieManager.setAcceptCookie(true);
        // The cookie is tied to the URL in Constant.Url.smallShopHomePager with path /, so it is
        // sent with requests to that host.
        cookieManager.setCookie(Constant.Url.smallShopHomePager, cookieString);// 在本地添加cookie
        LogUtil.d("HTTP_TAG", "-----------------cookie 添加成功 " + cookieString);
    }


    /**
     * Clears the title and makes the left button step back through the WebView's history. The
     * activity finishes only when there is no WebView or no history left.
     */
    public static void initTopBar(final Activity activity, TopBar topBar, final WebView mWebView) {
        topBar.setTopBarTitle("");
        topBar.setTopBarClickListener(new TopBar.TopBarClickListener.Null() {
            @Override
            public void onLeftClick() {
                //如果Webview有后退历史 退回   如果没有 关闭
                if (mWebView != null && mWebView.canGoBack()) {
                    LogUtil.w("HTTP_TAG", "----------------------------" + mWebView.getUrl());
                    mWebView.goBack();
                } else {
                    activity.finish();
                }
            }

        });
    }

    /**
     * Changes the given WebView's settings in place and installs the cookie at the end. Run it
     * before the first loadUrl so that request carries the cookie.
     */
    public static void initWebView(WebView mWebView) {

        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //只在可调试的构建里让Webview支持调试
            WebView.setWebContentsDebuggingEnabled((mWebView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        //加快网页加载速度
        mWebView.getSettings().setBlockNetworkImage(true);
        //允许JS自动打开窗口
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //开启缓存机制
        mWebView.getSettings().setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //混合内容模式
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //开启 DOM storage API 功能
        mWebView.getSettings().setDomStorageEnabled(true);
        //开启 JavaScript 支持
        mWebView.getSettings().setJavaScriptEnabled(true);
        //设置适应HTML的 "viewport" meta-tag
        mWebView.getSettings().setUseWideViewPort(true);
        //设置是否支持缩放
        mWebView.getSettings().setSupportZoom(true);
        //缩放 WebView 适应屏幕
        mWebView.getSettings().setLoadWithOverviewMode(true);
        //设置 UserAgent 属性。通知服务器用户代理信息
        mWebView.getSettings().setUserAgentString("EGYWXShopApp" + mWebView.getSettings().getUserAgentString());
        //提高渲染优先级
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        //设置 HTML 中overview mode 以及初始scale 一起使用
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        //设置允许访问文件
        mWebView.getSettings().setAllowFileAccess(true);
        //设置支持缩放
        mWebView.getSettings().setBuiltInZoomControls(true);
        //隐藏放大缩小的按钮
        mWebView.getSettings().setDisplayZoomControls(false);
        // LOAD_DEFAULT uses cached content while it is valid and otherwise goes to the network.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Image handling depends on API level. KitKat and later load images automatically.
        // Honeycomb up to KitKat draws the view in software and keeps the default. Below that,
        // automatic loading is off until onPageFinished turns it back on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.getSettings().setLoadsImagesAutomatically(true);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } else {
            mWebView.getSettings().setLoadsImagesAutomatically(false);
        }

        setCookie();
    }


    //自定义WebViewClient必须集成自WebViewClient
    public static class ShopWebViewClient extends WebViewClient {


        /**
         * activity is used by the payment task and to get back to the UI thread; mWebView receives
         * the reloads.
         */
        private BaseActivity activity;
        private WebView mWebView;
        private TopBar topBar;

        public ShopWebViewClient(BaseActivity activity, WebView mWebView, TopBar topBar) {
            this.activity = activity;
            this.mWebView = mWebView;
            this.topBar = topBar;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean retValue = true;

            // Built fresh for each navigation; Referer is always the base URL from Switcher.
            Map<String, String> extraHeaders = new HashMap<>();
            //添加自定义的头文件信息
            extraHeaders.put("Referer", Switcher.smallshop_base_url);
            // Payment pages get a fixed desktop-browser User-Agent header; every other URL goes
            // without that header.
            if (url.contains("common/site/pay")
                    || url.startsWith("https://mclient.alipay.com")) {
                extraHeaders.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/59.0.3071.115 Safari/537.36");
                LogUtil.d("HTTP_TAG", extraHeaders.toString());
            } else {
                //如果不用了 移除此参数
                extraHeaders.remove("User-Agent");
            }
            LogUtil.d("HTTP_TAG", "current url is \n" + url + "\nheader ---" + extraHeaders.toString());

            // The WebView cannot render these schemes, so they are passed to whichever app handles
            // them. FLAG_ACTIVITY_NEW_TASK is needed because the application context, not an
            // Activity, starts the intent.
            if (url.startsWith("weixin://wap/pay") || url.startsWith("mqqwpa://") || url.startsWith("alipays://platformapi/startApp")) {
                // 交给外部应用(微信、QQ、支付宝)打开
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.w("HTTP_TAG", e.toString());
                    // When no app handles the URL, startActivity throws. For the payment-client
                    // scheme a toast then asks the user to install the client, if the check finds
                    // it missing.
                    if (url.startsWith("alipays://platformapi/startApp")) {
                        if (!AppUtil.checkAliPayInstalled()) {
                            ToastUtil.showShort("请先安装支付宝客户端");
                        }
                    }

                }

            } else if (url.startsWith("alipay://alipayclient")) {
                retValue = false;
            } else if (url.startsWith("https://mclient.alipay.com") && AppUtil.checkAliPayInstalled()) {
                // 支付宝H5支付转为客户端支付
                final PayTask task = new PayTask(activity);
                // fetchOrderInfoFromH5PayUrl extracts order info from the page URL. An empty
                // result means this is not an order page, so it is loaded normally with the
                // headers and the payment path is skipped.
                final String orderInfo = task.fetchOrderInfoFromH5PayUrl(url);
                LogUtil.d("HTTP_TAG", "ex={" + orderInfo + "}");
                if (TextUtils.isEmpty(orderInfo)) {
                    // 不是订单地址: 照常在本页加载
                    mWebView.loadUrl(url, extraHeaders);
                    return true;
                }
                // h5Pay blocks until the payment ends, so it runs on ThreadPoolUtil's pool.
                // Meanwhile this method returns true and the current page stays.
                ThreadPoolUtil.execute(new Runnable() {
                    public void run() {
                        final H5PayResultModel result = task.h5Pay(orderInfo, true);
                        LogUtil.d("HTTP_TAG", "resultCode={" + result.getResultCode() + "};returnUrl={" + result.getReturnUrl() + "}");
                        // WebView calls must happen on the UI thread, so the return URL is loaded
                        // from there.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // With no return URL the current page stays as it is.
                                if (!TextUtils.isEmpty(result.getReturnUrl())) {
                                    mWebView.loadUrl(result.getReturnUrl());
                                }
                            }
                        });
                    }
                });
            } else {
                //如果是Url跳转,则转为URL
                mWebView.loadUrl(url, extraHeaders);
            }
            return retValue;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Lifts the network image block set in initWebView once the page has finished, so text
            // is drawn before images are fetched.
            WebViewUtil.onPageFinished(mWebView);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtil.d("HTTP_TAG", StringUtil.formatKeyValue("errorCode", errorCode + ""));
            LogUtil.d("HTTP_TAG", StringUtil.formatKeyValue("description", description));
            LogUtil.d("HTTP_TAG", StringUtil.formatKeyValue("failingUrl", failingUrl));
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Passes page events to the host: the title goes to the TopBar, load completion is signalled
     * to page script, console messages go to the log, and file inputs open an image picker whose
     * result comes back through onActivityResult.
     */
    public static class ShopWebChromeClient extends WebChromeClient {

        private BaseActivity activity;
        private WebView mWebView;
        private TopBar topBar;


        public ShopWebChromeClient(BaseActivity activity, WebView mWebView, TopBar topBar) {
            this.activity = activity;
            this.mWebView = mWebView;
            this.topBar = topBar;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            topBar.setTopBarTitle(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress == 100) {
                // Calls the page's global webViewDidFinishLoad function through a javascript: URL
                // each time progress reaches 100.
                view.loadUrl("javascript:webViewDidFinishLoad()"); // 通知H5页面加载完成
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            String result = StringUtil.concat("sourceId = ", consoleMessage.sourceId() + ";",
                    "lineNumber = ", consoleMessage.lineNumber() + ";",
                    "message = ", consoleMessage.message() + ";");
            LogUtil.w("REPEAT_TAG", result);
            // Returning true marks the message as handled, so WebChromeClient's own console
            // logging is skipped.
            return true;
        }

        // 旧版WebView的文件选择回调
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // openFileChooser is not an override: older WebViews find it by name and signature, so
            // both overloads must keep their exact signatures.
            uploadMessage = uploadMsg;
            openImageChooserActivity();
        }

        // 旧版WebView的文件选择回调
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            uploadMessage = uploadMsg;
            openImageChooserActivity();
        }

        // 新版WebView的文件选择回调
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Keeping the callback and returning true commits this client to calling it once.
            // onActivityResultAboveL does so, with null on cancel, so the page can open another
            // chooser later.
            uploadMessageAboveL = filePathCallback;
            openImageChooserActivity();
            LogUtil.d("HTTP_TAG", "---------------调用打开照相机--------------");
            return true;
        }

        // 打开图片选择器
        private void openImageChooserActivity() {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            activity.startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
        }
    }

    //WebView JavaScriptInterface
    public static class JavaScriptInterface {

        private BaseActivity activity;
        private WebView mWebView;
        private TopBar topBar;
        private String url;

        /**
         * url is the address reloaded when page script calls toPersonalCenter with the matching
         * type.
         */
        public JavaScriptInterface(BaseActivity activity, WebView mWebView, TopBar topBar, String url) {
            this.activity = activity;
            this.mWebView = mWebView;
            this.topBar = topBar;
            this.url = url;
        }

        /**
         * 页面类型为 wd 时加载个人中心地址
         */
        @JavascriptInterface
        public void toPersonalCenter(final String rootType) {
            LogUtil.d("HTTP_TAG", "------ 调试是否调用此接口");
            LogUtil.d("HTTP_TAG", "------ 传进来的参数==" + rootType);
            // Methods marked @JavascriptInterface run on a WebView background thread, so the
            // WebView call is posted to the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // rootType arrives as a JSON string. Only a rootType field equal to "wd"
                    // reloads the stored url; any other value does nothing.
                    String type = JsonUtil.getStringValue(rootType, "rootType");
                    LogUtil.d("HTTP_TAG", "------ type的值为==" + type);
                    if (StringUtil.isNotEmpty(type)
                            && "wd".equals(type)) {
                        mWebView.loadUrl(url);
                    }
                }
            });
        }
    }

    /**
     * 页面加载完成后 WebViewUtil
     *
     * @param mWebView
     */
    public static void onPageFinished(WebView mWebView) {
        //开启图片加载
        if (!mWebView.getSettings().getLoadsImagesAutomatically()) {
            // Turns automatic image loading back on for the pre-Honeycomb path of initWebView,
            // where it was switched off.
            mWebView.getSettings().setLoadsImagesAutomatically(true);
        }
        mWebView.getSettings().setBlockNetworkImage(false);
    }

    /**
     * 页面恢复 WebViewUtil
     *
     * @param mWebView
     */
    public static void onResume(WebView mWebView) {
        // resumeTimers restarts JavaScript timers for every WebView in the process, not just this
        // one, so it must be paired with onPause's pauseTimers.
        mWebView.onResume();
        mWebView.resumeTimers();
    }

    /**
     * 页面暂停 WebViewUtil
     *
     * @param mWebView
     */
    public static void onPause(WebView mWebView) {
        // pauseTimers halts JavaScript timers for all WebViews in the process. Any other WebView
        // stays frozen until onResume is called.
        mWebView.onPause();
        mWebView.pauseTimers();
    }

    /**
     * 页面销毁 WebViewUtil
     *
     * @param mWebView
     */
    public static void onDestroy(WebView mWebView) {
        LogUtil.d("HTTP_TAG", "----------------------onDestroy123");
        if (mWebView != null) {
            // Loading an empty page first stops the running content. The view must still have a
            // parent, because the next step casts getParent() to remove it.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            // destroy comes last, after the view has left the hierarchy; the WebView must not be
            // used afterwards.
            mWebView.destroy();
        }
    }


    /**
     * Activity返回 WebViewUtil
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    public static void onActivityResult(Activity activity, int requestCode,
                                        int resultCode, Intent intent) {
        // Other request codes are ignored, so the host can forward every result here.
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {

            LogUtil.d("HTTP_TAG", "---------------H5图片上传回调--------------");

            // With no pending callback there is nothing to deliver.
            if (null == uploadMessage && null == uploadMessageAboveL) {
                return;
            }
            // A cancelled pick or a missing intent gives null; otherwise the picked content Uri.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                    : intent.getData();

            if (result == null && intent == null && resultCode == Activity.RESULT_OK) {
                String cameraPhotoPath = "";
                File cameraFile = new File(cameraPhotoPath);
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);
                    // Broadcast to the media scanner that we have a new photo
                    // so it will be added into the gallery for the user.
                    activity.sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                }
            }

            // The newer callback wins and is answered by onActivityResultAboveL. The older one
            // gets the single Uri and is cleared so a later chooser can set it again.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void onActivityResultAboveL(int requestCode, int resultCode,
                                               Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE
                || uploadMessageAboveL == null) {
            return;
        }
        // Stays null on cancel or when no intent came back, which tells the page that nothing was
        // chosen.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multiple selections arrive as ClipData. A data string, when present, replaces
                // that array: an intent with three clip items and a data string yields one Uri.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }

        // Cleared after delivery, so the next onShowFileChooser starts fresh and the callback is
        // never called twice.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    // 通知H5当前页面的rootType
    private static void pageRootType(WebView mWebView, String type) {
        LogUtil.d("HTTP_TAG", "------------是否调用pageRootType接口");
        // StringUtil builds a JSON object holding the rootType and wraps it as a call to the
        // page's pageRootType function. Loading the resulting javascript: URL then runs it in the
        // page.
        final String params = StringUtil.strings2Json("rootType", type);
        String jsUrl = StringUtil.buildJsUrl("pageRootType", params);
        LogUtil.d("HTTP_TAG", "------------params++++++参数" + params);
        LogUtil.d("HTTP_TAG", "------------jsUrl++++++地址" + jsUrl);
        mWebView.loadUrl(jsUrl);
    }
}
