/*
 * Signs account "s" into the Sina Weibo platform, then calls ThirdLoginHelper.sinaWeiBo with a
 * handler on the main looper. The test expects exactly one message, with what equal to 1 and a
 * JSON string as obj. That JSON must carry the nickname and token of account "s".
 */
package com.zalvotia.wd.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalvotia.wd.TestShop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.sina.weibo.SinaWeibo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginHelperTest {

    @Test
    public void sinaWeiBoHandsAccountJsonWithWhatOne() {
        // The account must be signed in before the call; without one the platform reports an error
        // instead of user data.
        TestShop.signIn(SinaWeibo.NAME, "s");
        final List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles a message once handleMessage returns, so the test keeps a
                // copy.
                messages.add(Message.obtain(msg));
            }
        };

        ThirdLoginHelper.getInstance().sinaWeiBo(handler);
        // Runs everything queued on the main looper, so the handler has been called before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, messages.size());
        assertEquals(1, messages.get(0).what);
        String json = (String) messages.get(0).obj;
        assertEquals("用户s", JsonUtil.getStringValue(json, "nickname"));
        assertEquals("token-s", JsonUtil.getStringValue(json, "token"));
    }
}
