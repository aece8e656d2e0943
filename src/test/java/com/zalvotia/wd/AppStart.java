/*
 * Built on TestShop: server and signIn prepare the local ShopServer and a Wechat.NAME account,
 * relaunch builds the launch activity without clearing saved data, and await polls between clicks.
 * print walks the decor view depth-first, indenting two spaces per level.
 */
package com.zalvotia.wd;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.sharesdk.wechat.friends.Wechat;
import server.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * 在 Robolectric 里启动 App, 只做宿主的事: 启动小店服务端替身并让 App 指向它, 在 ShareSDK 替身里登入一个微信账号,
 * 按 manifest 的启动入口打开 App, 等过 2 秒的启动页, 打印屏幕上显示的控件.
 * -Dclick=login 时再点这些控件 (逗号分隔的 id 名), 每次点完打印当时的屏幕.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ShopServer server = TestShop.server();
        TestShop.signIn(Wechat.NAME, "start");

        App app = (App) RuntimeEnvironment.getApplication();
        Activity activity = TestShop.relaunch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        print(activity);

        // An unset property splits into a single empty string, which the isEmpty check skips.
        for (String idName : System.getProperty("click", "").split(",")) {
            if (idName.isEmpty()) {
                continue;
            }
            activity.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName())).performClick();
            // 等服务端回答, 再打开 App 要打开的下一个页面
            final Activity clicked = activity;
            // The lambda needs an effectively final copy because activity is reassigned below, and
            // peek leaves the intent in place for getNextStartedActivity.
            TestShop.await(() -> shadowOf(clicked).peekNextStartedActivity() != null);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // await gives up after about 4 seconds without failing, so when nothing was started
            // the next print shows the same screen again.
            if (next != null) {
                activity = TestShop.start(next);
            }
            print(activity);
        }
        server.stop();
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), 0);
    }

    private static void print(View view, int depth) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        // Ids from View.generateViewId are below 0x01000000 and have a zero top byte, so only
        // resource ids are looked up by name.
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) != 0 /* 代码里生成的 id 没有名字 */) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), depth + 1);
            }
        }
    }
}
