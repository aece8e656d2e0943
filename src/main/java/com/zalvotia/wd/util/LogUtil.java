/*
 * Wraps android.util.Log so every message carries the calling thread and source location, and is
 * also copied under one app-wide tag. Each level has a message-only form that logs under APP_TAG.
 * Each level also has a tagged form that logs under the given tag and again under APP_TAG when the
 * two differ, so filtering on APP_TAG shows all lines. getMsgFormat builds each message body by
 * appending the caller frame that getFunctionName finds.
 */
package com.zalvotia.wd.util;

import android.util.Log;

public class LogUtil {
    public static final String HTTP_TAG = "HTTP_TAG";
    public static final String BLE_TAG = "BLE_TAG";
    public static final String REPEAT_TAG = "REPEAT_TAG";
    public static final String MQTT_TAG = "MQTT_TAG";
    /**
     * Holds the same string as HTTP_TAG, so push lines and HTTP lines appear under one tag.
     */
    public static final String J_PUSH_TAG = HTTP_TAG;
    /**
     * Resolved once, when the class is first loaded, from AppUtil.getPackageName.
     */
    private static final String APP_TAG = AppUtil.getPackageName();
    public static final boolean isDebug = true;

    /**
     * Walks the current stack and returns the first frame that is not native, not in Thread and
     * not in LogUtil, which is the code that called a logging method. For LogUtil.d("x") called
     * from an activity's onCreate, the Thread.getStackTrace frame and every LogUtil frame are
     * skipped. The result then reads like "[ Thread:main, at ...Activity.onCreate(File.java:42)
     * ]". Returns null when no frame qualifies.
     */
    private static String getFunctionName() {
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        if (sts != null) {
            for (StackTraceElement st : sts) {
                if (st.isNativeMethod()) {
                    continue;
                }
                if (st.getClassName().equals(Thread.class.getName())) {
                    continue;
                }
                if (st.getClassName().equals(LogUtil.class.getName())) {
                    continue;
                }
                return "[ Thread:" + Thread.currentThread().getName() + ", at " + st.getClassName() + "." + st.getMethodName() + "(" + st.getFileName() + ":" + st.getLineNumber() + ") ]";
            }
        }
        return null;
    }

    public static void v(Object msg) {
        v(APP_TAG, msg);
    }

    public static void v(String tag, Object msg) {
        // A null message still logs, with an empty body followed by the caller location.
        if (null != msg) {
            Log.v(tag, getMsgFormat(msg.toString()));
            // The copy is skipped when the tag already is APP_TAG, to avoid a duplicate line. Each
            // line written rebuilds its message, so the stack is walked once per line.
            if (!APP_TAG.equals(tag)) {
                Log.v(APP_TAG, getMsgFormat(msg.toString()));
            }
        } else {
            Log.v(tag, getMsgFormat(""));
            if (!APP_TAG.equals(tag)) {
                Log.v(APP_TAG, getMsgFormat(""));
            }
        }
    }


    public static void i(Object msg) {
        i(APP_TAG, msg);
    }

    public static void i(String tag, Object msg) {
        if (null != msg) {
            Log.i(tag, getMsgFormat(msg.toString()));
            if (!APP_TAG.equals(tag)) {
                Log.i(APP_TAG, getMsgFormat(msg.toString()));
            }
        } else {
            Log.i(tag, getMsgFormat(""));
            if (!APP_TAG.equals(tag)) {
                Log.i(APP_TAG, getMsgFormat(""));
            }
        }
    }

    public static void d(Object msg) {
        d(APP_TAG, msg);
    }

    public static void d(String tag, Object msg) {
        if (null != msg) {
            Log.d(tag, getMsgFormat(msg.toString()));
            if (!APP_TAG.equals(tag)) {
                Log.d(APP_TAG, getMsgFormat(msg.toString()));
            }
        } else {
            Log.d(tag, getMsgFormat(""));
            if (!APP_TAG.equals(tag)) {
                Log.d(APP_TAG, getMsgFormat(""));
            }
        }
    }

    public static void w(Object msg) {
        w(APP_TAG, msg);
    }

    public static void w(String tag, Object msg) {
        if (null != msg) {
            Log.w(tag, getMsgFormat(msg.toString()));
            if (!APP_TAG.equals(tag)) {
                Log.w(APP_TAG, getMsgFormat(msg.toString()));
            }
        } else {
            Log.w(tag, getMsgFormat(""));
            if (!APP_TAG.equals(tag)) {
                Log.w(APP_TAG, getMsgFormat(""));
            }
        }
    }

    public static void e(Object msg) {
        e(APP_TAG, msg);
    }

    public static void e(String tag, Object msg) {
        if (null != msg) {
            Log.e(tag, getMsgFormat(msg.toString()));
            if (!APP_TAG.equals(tag)) {
                Log.e(APP_TAG, getMsgFormat(msg.toString()));
            }
        } else {
            Log.e(tag, getMsgFormat(""));
            if (!APP_TAG.equals(tag)) {
                Log.e(APP_TAG, getMsgFormat(""));
            }
        }
    }

    public static void wtf(Object msg) {
        wtf(APP_TAG, msg);
    }

    public static void wtf(String tag, Object msg) {
        if (null != msg) {
            Log.wtf(tag, getMsgFormat(msg.toString()));
            if (!APP_TAG.equals(tag)) {
                Log.wtf(APP_TAG, getMsgFormat(msg.toString()));
            }
        } else {
            Log.wtf(tag, getMsgFormat(""));
            if (!APP_TAG.equals(tag)) {
                Log.wtf(APP_TAG, getMsgFormat(""));
            }
        }
    }

    /**
     * Puts the location on its own line after the text. A null location appears as the literal
     * text "null" through string concatenation.
     */
    private static String getMsgFormat(String msg) {
        return msg + "\n" + getFunctionName();
    }

    /**
     * Formats one key/value pair padded by spaces for use inside a message. For example,
     * print("id", "7") gives " {id=7} ".
     */
    public static String print(String key, String value) {
        return " {" + key + "=" + value + "} ";
    }
}
