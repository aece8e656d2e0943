/*
 * Static helpers shared by the Robolectric tests. server keeps one ShopServer and points
 * Switcher.smallshop_base_url at it, and signIn gives a ShareSDK platform an account built from an
 * id. launch, relaunch and start build activities from the manifest launch intent or from any
 * explicit intent. launchPastSplash, tapLogin and loginToMain chain these steps into a full login,
 * and await is the polling loop the tests use to wait for background HTTP results.
 */
package com.zalvotia.wd;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zalvotia.wd.commom.Constant;
import com.zalvotia.wd.commom.Switcher;
import com.zalvotia.wd.ui.activity.QRCodeScanResultActivity;
import com.zalvotia.wd.ui.base.BaseActivity;
import com.zalvotia.wd.util.SPUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import server.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/** 测试共用: 服务端替身, 第三方账号, 按 manifest 启动 App */
public final class TestShop {

    private static ShopServer server;
    private static int port;

    /** 启动服务端替身并让 App 指向它; 要在 Constant.Url 第一次读取之前调用. 停过的在原端口重启 */
    public static synchronized ShopServer server() {
        // The first call passes port 0; after stopServer, the next call passes the port the
        // previous server reported, so the base URL already read keeps pointing at the right
        // place.
        if (server == null) {
            try {
                server = new ShopServer(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            port = server.port();
            Switcher.smallshop_base_url = server.baseUrl();
        }
        return server;
    }

    /** 停掉服务端替身, 直到下次 server() */
    public static synchronized void stopServer() {
        // Calling server first means that stopping with no server running starts one and stops it,
        // and server ends up null either way.
        server();
        server.stop();
        server = null;
    }

    /** 在 ShareSDK 替身的平台上登入一个账号, null 表示没有客户端 */
    public static HashMap<String, Object> signIn(String platform, String id) {
        HashMap<String, Object> account = null;
        if (id != null) {
            account = new HashMap<>();
            // Every field is derived from id; for id "m", the openid is open-m, the unionid
            // union-m and the token token-m.
            account.put("openid", "open-" + id);
            account.put("unionid", "union-" + id);
            account.put("nickname", "用户" + id);
            account.put("icon", "http://127.0.0.1/" + id + ".png");
            account.put("token", "token-" + id);
        }
        ShareSDK.getPlatform(platform).signIn(account);
        return account;
    }

    /** 像用户点图标一样启动: 清掉上次保存的登录, 打开 manifest 的启动 activity */
    public static Activity launch() throws ClassNotFoundException {
        server();
        // Clearing the saved preferences and the shared cookie makes this launch behave like a
        // first start with no stored login.
        SPUtil.clear(SPUtil.DEFAULT_FILE_NAME);
        App.Intent_data.cookie = null;
        return relaunch();
    }

    /** 不清登录数据再启动一次 */
    public static Activity relaunch() throws ClassNotFoundException {
        App app = (App) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(launch);
    }

    /** 启动 intent 指向的 activity */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        // setup drives the activity through create, start, resume and visible; the intent's
        // component must name a class that is an Activity.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** 启动并等过 2 秒的启动页 */
    public static Activity launchPastSplash() throws ClassNotFoundException {
        Activity activity = launch();
        // idleFor advances the main looper clock by 2 seconds and runs whatever comes due, without
        // waiting 2 real seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    /** 点登录按钮, 等服务端回答; 返回登录打开的页面, 没有时 null */
    public static Intent tapLogin(Activity splash) throws InterruptedException {
        splash.findViewById(R.id.login).performClick();
        // Idling first runs the work posted by the click, such as showing a dialog, before the
        // dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Null when the login started no activity.
        return shadowOf(splash).getNextStartedActivity();
    }

    /** 用微信账号登录, 返回登录打开的 MainActivity */
    public static Activity loginToMain() throws Exception {
        Activity splash = launchPastSplash();
        signIn(Wechat.NAME, "m");
        // signIn comes after the splash wait and right before the tap, so the login sees account
        // m.
        return start(tapLogin(splash));
    }

    /** 打开加载 url 的扫码结果页 */
    public static BaseActivity startPage(String url) throws ClassNotFoundException {
        server();
        return (BaseActivity) start(new Intent(RuntimeEnvironment.getApplication(), QRCodeScanResultActivity.class)
                .putExtra(Constant.EXTRA_KEY.QR_CODE_RESULT_FROM_CLOUD, url));
    }

    /** 等后台的 HTTP 请求回到主线程, 直到条件成立 */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 20 ms, which is about 4 seconds of real time, and a timeout simply
        // returns, so callers must check the outcome themselves. The sleep lets pool threads
        // finish and post to the main looper, and idle then runs those callbacks.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
