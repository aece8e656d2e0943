/*
 * Scanning screen that opens the camera once its SurfaceView's surface exists, feeds each preview
 * frame to a ZXing QRCodeReader, and on the first frame that decodes passes the text to
 * QRCodeScanResultActivity and finishes. The camera is released when the surface is destroyed. The
 * scanned flag stops later frames that are already queued from starting the result page a second
 * time.
 */
package com.zalvotia.wd.ui.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalvotia.wd.R;
import com.zalvotia.wd.commom.Constant;
import com.zalvotia.wd.ui.base.BaseActivity;
import com.zalvotia.wd.ui.widget.TopBar;
import com.zalvotia.wd.util.LogUtil;
import com.zalvotia.wd.util.ViewUtil;
import com.zalvotia.wd.util.WebViewUtil;

import java.io.IOException;

/**
 * 二维码扫描: 相机预览帧用 ZXing 解码, 扫到后打开结果页
 */
public class QRCodeScannerActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera camera;
    private final QRCodeReader reader = new QRCodeReader();
    /** 只处理第一个扫到的结果 */
    private boolean scanned;

    @Override
    protected int layoutId() {
        return R.layout.activity_qrcode_scanner;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        TopBar topBar = ViewUtil.$(mActivity, R.id.topBar);
        // 没有 WebView, 返回按钮直接关闭页面
        WebViewUtil.initTopBar(mActivity, topBar, null);
        topBar.setTopBarTitle("扫一扫");
        SurfaceView surfaceView = ViewUtil.$(mActivity, R.id.surfaceView);
        // All camera work waits for these surface callbacks, because the preview needs a ready
        // holder.
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Open or preview errors are only logged; surfaceDestroyed checks camera for null
            // before releasing it.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            LogUtil.e("HTTP_TAG", "打开相机失败: " + e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The callback is cleared before stopping and releasing, so no frame reaches
            // onPreviewFrame with a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (scanned) {
            return;
        }
        // The whole frame is read as a luminance plane of the preview size, which matches the
        // default NV21 preview format, whose first width*height bytes are the Y values.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            scanned = true;
            LogUtil.d("HTTP_TAG", "扫描结果: " + result.getText());
            startActivity(QRCodeScanResultActivity.class, Constant.EXTRA_KEY.QR_CODE_RESULT_FROM_CLOUD, result.getText());
            finish();
        } catch (ReaderException e) {
            // 这一帧没有二维码
        } finally {
            // Reset runs after every attempt, hit or miss, so no reader state carries from one
            // frame into the next.
            reader.reset();
        }
    }
}
