/*
 * Checks the dialog and toast helpers on a page opened through TestShop.startPage. It covers the
 * loading dialog with and without text, warning dialogs with given or default labels that call
 * confirm or cancel and then close, an image dialog that closes on tap, and which threads
 * ToastUtil shows toasts from. ShadowDialog.getLatestDialog takes each dialog right after it is
 * shown, so each check must run before another dialog opens.
 */
package com.zalvotia.wd.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvotia.wd.R;
import com.zalvotia.wd.TestShop;
import com.zalvotia.wd.ui.base.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {

    private BaseActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = TestShop.startPage("http://127.0.0.1/page.html");
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void loadingDialogShowsTextOrNoneAndDismisses() {
        activity.showDialog("加载中");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("加载中", text(loading, R.id.tvContent));
        assertEquals(View.VISIBLE, loading.findViewById(R.id.tvContent).getVisibility());
        activity.dismissDialog();
        assertFalse(loading.isShowing());

        activity.showDialog();
        Dialog empty = ShadowDialog.getLatestDialog();
        assertTrue(empty.isShowing());
        // Without text the content view is GONE rather than showing an empty line.
        assertEquals(View.GONE, empty.findViewById(R.id.tvContent).getVisibility());
    }

    @Test
    public void warningShowsTextsAndCallsConfirmOrCancel() {
        final StringBuilder calls = new StringBuilder();
        DialogUtil.ConfirmCancelInterface callback = new DialogUtil.ConfirmCancelInterface() {
            @Override
            public void confirm() {
                calls.append("confirm;");
            }

            @Override
            public void cancel() {
                calls.append("cancel;");
            }
        };

        DialogUtil.warning(activity, "标题", "<b>内容</b>", "不要", "好的", callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("标题", text(dialog, R.id.tvTitle));
        // The content is parsed as HTML, so the text view holds 内容 with the bold tags removed.
        assertEquals("内容", text(dialog, R.id.tvContent));
        assertEquals("不要", text(dialog, R.id.tvCancel));
        assertEquals("好的", text(dialog, R.id.tvOK));
        dialog.findViewById(R.id.tvOK).performClick();
        // Tapping OK closes the dialog and calls confirm; the combined call string at the end
        // checks the order and that each callback ran exactly once.
        assertFalse(dialog.isShowing());

        DialogUtil.warning(activity, "内容", callback);
        dialog = ShadowDialog.getLatestDialog();
        // The short overload fills in the default title and button labels.
        assertEquals("提 示", text(dialog, R.id.tvTitle));
        assertEquals("取消", text(dialog, R.id.tvCancel));
        assertEquals("确定", text(dialog, R.id.tvOK));
        dialog.findViewById(R.id.tvCancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("confirm;cancel;", calls.toString());
    }

    @Test
    public void bitmapDialogClosesOnTap() {
        DialogUtil.showBitmapDialog(activity, new ColorDrawable(0xFF2196F3));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The image is the first child of the window's content frame.
        View image = ((ViewGroup) dialog.getWindow().findViewById(android.R.id.content)).getChildAt(0);
        image.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void toastShowsOnMainThreadOnly() throws Exception {
        ToastUtil.showShort("主线程");
        assertEquals("主线程", ShadowToast.getTextOfLatestToast());
        // Clearing recorded toasts means any toast from the worker thread would show up as the
        // latest one.
        ShadowToast.reset();
        Thread thread = new Thread(() -> ToastUtil.showShort("子线程"));
        thread.start();
        thread.join();
        // showShort called off the main thread shows nothing.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void subThreadToastShowsWithoutHoldingTheThread() throws Exception {
        Thread thread = new Thread(() -> ToastUtil.showShortInSubThread("子线程"));
        // As a daemon, a stuck thread cannot keep the JVM alive, and the join is capped at two
        // seconds.
        thread.setDaemon(true);
        thread.start();
        thread.join(2000);
        // The thread must finish without waiting on the main thread. Its toast only appears once
        // the main looper runs, so the text is posted there.
        assertFalse(thread.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("子线程", ShadowToast.getTextOfLatestToast());
    }
}
