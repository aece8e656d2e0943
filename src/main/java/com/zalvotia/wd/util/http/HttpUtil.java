/*
 * Runs each request on the shared ThreadPoolUtil pool with HttpURLConnection. get and post both go
 * through request, where a null body means GET and a non-null body is sent as a UTF-8 form POST. A
 * 2xx body is read as UTF-8 and delivered to onResponseCallBackSuccess. Any other status, or an
 * IOException, goes to onResponseCallBackError. Both callbacks are posted to a Handler on the main
 * looper, so callers may touch views inside them.
 */
package com.zalvotia.wd.util.http;

import android.os.Handler;
import android.os.Looper;

import com.zalvotia.wd.commom.Switcher;
import com.zalvotia.wd.util.LogUtil;
import com.zalvotia.wd.util.ThreadPoolUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 请求: 在线程池中执行, 结果回到主线程
 */
public class HttpUtil {

    /**
     * Used for both connecting and reading, so a stalled server fails with an IOException after 15
     * seconds in either phase.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    /**
     * Bound to the main looper, so callbacks land on the UI thread whichever thread first loads
     * this class.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 请求结果回调 */
    public interface ResponseCallBack {
        void onResponseCallBackSuccess(String json);

        void onResponseCallBackError(String error);

        /**
         * No-op callback for callers that ignore the result; request always invokes the callback
         * it was given, so it must not be null.
         */
        class Null implements ResponseCallBack {
            @Override
            public void onResponseCallBackSuccess(String json) {

            }

            @Override
            public void onResponseCallBackError(String error) {

            }
        }
    }

    public static void get(String url, ResponseCallBack callBack) {
        request(url, null, callBack);
    }

    /** 表单提交 */
    public static void post(String url, String formBody, ResponseCallBack callBack) {
        request(url, formBody, callBack);
    }

    private static void request(final String url, final String formBody, final ResponseCallBack callBack) {
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    if (Switcher.printHttpLog) {
                        LogUtil.d("HTTP_TAG", url + (formBody == null ? "" : "\n" + formBody));
                    }
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MILLIS);
                    connection.setReadTimeout(TIMEOUT_MILLIS);
                    // doOutput and the body write must come before getResponseCode, because that
                    // call sends the request.
                    if (formBody != null) {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = connection.getOutputStream();
                        out.write(formBody.getBytes("UTF-8"));
                        out.close();
                    }
                    // Blocks on the pool thread until the status line arrives.
                    int code = connection.getResponseCode();
                    // Only 200 to 299 count as success; a 404, for example, reaches the error
                    // callback as "HTTP 404" and its body is never read.
                    if (code >= 200 && code < 300) {
                        // The body is read fully on the pool thread, and only the finished string
                        // crosses to the main thread.
                        final String body = read(connection.getInputStream());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onResponseCallBackSuccess(body);
                            }
                        });
                    } else {
                        postError(callBack, "HTTP " + code);
                    }
                } catch (IOException e) {
                    // The error text is the exception's toString, which holds its class name and
                    // message.
                    postError(callBack, e.toString());
                } finally {
                    // Runs on success and failure alike, after any body has been read.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    private static void postError(final ResponseCallBack callBack, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onResponseCallBackError(error);
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // Copies the stream in 4 KB chunks until read returns -1, then decodes everything at once
        // as UTF-8, so multibyte characters split across chunk boundaries stay intact; any charset
        // the server declares is ignored.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
