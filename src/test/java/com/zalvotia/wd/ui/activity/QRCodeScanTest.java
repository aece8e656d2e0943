/*
 * Drives the QR scan flow end to end under Robolectric. openScanner logs in, taps the main top bar
 * and starts the scanner from the intent that tap produced. The tests then feed synthetic camera
 * frames, follow the result intent into the result page and check how the back key and top bar
 * buttons close pages. frame builds NV21 preview buffers with an optional centred QR code, so the
 * scanner's preview callback runs without a real camera. The scanner's private camera field is
 * read by reflection, so renaming that field breaks the first test.
 */
package com.zalvotia.wd.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalvotia.wd.R;
import com.zalvotia.wd.TestShop;
import com.zalvotia.wd.commom.Constant;
import com.zalvotia.wd.ui.widget.TopBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QRCodeScanTest {

    /**
     * Loopback URL that is encoded into the frame and expected back unchanged, both as the result
     * extra and as the result page's first loaded URL.
     */
    private static final String URL = "http://127.0.0.1/goods/8.html";

    /** 相机的 640x480 预览帧 (NV21), 中间画上 text 的二维码, text 为 null 时是白帧 */
    private static byte[] frame(String text) throws Exception {
        int width = 640, height = 480;
        // NV21 holds width*height luma bytes followed by half as many interleaved chroma bytes:
        // 640*480 = 307200 luma plus 153600 chroma gives 460800 bytes.
        byte[] data = new byte[width * height * 3 / 2];
        Arrays.fill(data, (byte) 255);
        // Luma is filled white and every chroma byte is set to the neutral 128, so the frame is
        // plain grey-scale and only luma carries the code.
        Arrays.fill(data, width * height, data.length, (byte) 128);
        if (text != null) {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
            for (int y = 0; y < 400; y++) {
                for (int x = 0; x < 400; x++) {
                    if (matrix.get(x, y)) {
                        // Dark modules are painted black into the luma plane only. The offsets of
                        // 40 rows and 120 columns centre the 400-pixel square: (480-400)/2 = 40
                        // and (640-400)/2 = 120.
                        data[(y + 40) * width + x + 120] = 0;
                    }
                }
            }
        }
        return data;
    }

    private static Activity openScanner() throws Exception {
        Activity main = TestShop.loginToMain();
        ((TopBar) main.findViewById(R.id.topBar)).getChildAt(3).performClick();
        // The test does not let the tap launch the scanner. It reads the intent the main activity
        // asked to start and launches it itself, so it gets a live scanner instance.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(QRCodeScannerActivity.class.getName(), intent.getComponent().getClassName());
        // 要结果的启动开新任务时, 系统马上回一个取消
        assertEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // 丢掉 MainActivity 请求权限时排进来的页面
        shadowOf(main).clearNextStartedActivities();
        return TestShop.start(intent);
    }

    @Test
    public void scannedUrlOpensInResultPageWhichBackCloses() throws Exception {
        Activity scanner = openScanner();
        SurfaceView surfaceView = scanner.findViewById(R.id.surfaceView);
        SurfaceHolder holder = surfaceView.getHolder();
        // The fake holder never creates a surface by itself. Calling surfaceCreated on every
        // registered callback is what makes the scanner open its camera and start the preview
        // checked below.
        for (SurfaceHolder.Callback callback : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Field field = QRCodeScannerActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanner);
        assertTrue(shadowOf(camera).isPreviewing());

        // A white frame holds no code, so nothing may start and the scanner must stay open; this
        // stops an empty decode from being treated as a result.
        shadowOf(camera).invokePreviewCallback(frame(null));
        assertNull(shadowOf(scanner).getNextStartedActivity());
        assertFalse(scanner.isFinishing());

        // Only the frame holding the URL finishes the scanner and hands the decoded text to the
        // result page under QR_CODE_RESULT_FROM_CLOUD.
        shadowOf(camera).invokePreviewCallback(frame(URL));
        assertTrue(scanner.isFinishing());
        Intent result = shadowOf(scanner).getNextStartedActivity();
        assertEquals(QRCodeScanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(URL, result.getStringExtra(Constant.EXTRA_KEY.QR_CODE_RESULT_FROM_CLOUD));

        Activity page = TestShop.start(result);
        WebView webView = page.findViewById(R.id.webView);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        // The shadow WebView keeps no history unless entries are pushed. A single entry models a
        // page with nothing to go back to, so back must close the activity instead of navigating.
        shadowOf(webView).pushEntryToHistory(URL);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, URL);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void scannerBackButtonAndResultExitButtonClose() throws Exception {
        Activity scanner = openScanner();
        ((TopBar) scanner.findViewById(R.id.topBar)).getChildAt(0).performClick();
        assertTrue(scanner.isFinishing());

        // The result page is started directly with the extra, so this part does not depend on a
        // scan.
        Activity page = TestShop.start(new Intent(scanner, QRCodeScanResultActivity.class)
                .putExtra(Constant.EXTRA_KEY.QR_CODE_RESULT_FROM_CLOUD, URL));
        WebView webView = page.findViewById(R.id.webView);
        TopBar topBar = page.findViewById(R.id.topBar);
        // Two history entries mean the WebView could go back. Child 1 of the top bar must still be
        // visible and close the whole page when tapped.
        shadowOf(webView).pushEntryToHistory(URL);
        shadowOf(webView).pushEntryToHistory("http://127.0.0.1/cart.html");
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://127.0.0.1/cart.html");
        assertTrue(topBar.getChildAt(1).isShown());
        topBar.getChildAt(1).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void backOnRedirectedFirstPageCloses() throws Exception {
        Activity page = TestShop.startPage(URL);
        WebView webView = page.findViewById(R.id.webView);
        // The finished URL differs from the loaded one by a query string, as after a redirect.
        // Back on that first page must still close the activity, with no history pushed.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, URL + "?from=scan");
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }
}
