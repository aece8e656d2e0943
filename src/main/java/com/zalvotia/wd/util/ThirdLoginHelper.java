/*
 * Runs third-party login through ShareSDK for three platforms via the shared instance from
 * getInstance. authorize looks up the platform, stops with a toast when its client is not valid,
 * registers a listener and only then starts the request; the listener turns each callback into a
 * Message for the caller's Handler. For QQ_ID a successful authorization is followed by an
 * HttpService request, and the unionid and openid it returns are spliced into the exported user
 * JSON with StringUtil.insertFieldIntoJson before the message is sent.
 */
package com.zalvotia.wd.util;

import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zalvotia.wd.commom.What;
import com.zalvotia.wd.util.http.HttpService;
import com.zalvotia.wd.util.http.HttpUtil;

import java.util.HashMap;

/**
 * Starts third-party authorization and reports to the given Handler. Success sends what = the
 * platform id with the exported user JSON; failure, QQ's failed unionid request included, sends
 * what = -1 with the error text; cancel sends what = 999 with the id.
 */
public class ThirdLoginHelper {

    /**
     * These ids serve as switch labels in authorize, which needs them to be compile-time
     * constants, and as the what of success messages.
     */
    private static final int SINA_WEI_BO_ID = What.THIRD_LOGIN.SinaWeiBo;
    private static final int WECHAT_ID = What.THIRD_LOGIN.WeiXin;
    private static final int QQ_ID = What.THIRD_LOGIN.QQ;

    private ThirdLoginHelper() {
    }

    /**
     * The holder class is initialised on the first call, so the instance is created lazily and
     * only once under the JVM's class-initialisation rules.
     */
    public static ThirdLoginHelper getInstance() {
        return SingletonHolder.instance;
    }

    public void qq(Handler handler) {
        authorize(QQ_ID, handler);
    }

    public void weiXin(Handler handler) {
        authorize(WECHAT_ID, handler);
    }

    public void sinaWeiBo(Handler handler) {
        authorize(SINA_WEI_BO_ID, handler);
    }

    /**
     * A name other than the five listed shows nothing, and ToastUtil.showShort also drops the
     * toast when called off the main thread.
     */
    public void toastWhenClientInvalid(String which) {

        if (which.equals(Wechat.NAME)) {
            ToastUtil.showShort("请先安装微信客户端");
        } else if (which.equals(WechatMoments.NAME)) {
            ToastUtil.showShort("请先安装微信客户端");
        } else if (which.equals(SinaWeibo.NAME)) {
            ToastUtil.showShort("请先安装新浪微博客户端");
        } else if (which.equals(QQ.NAME)) {
            ToastUtil.showShort("请先安装QQ客户端");
        } else if (which.equals(QZone.NAME)) {
            ToastUtil.showShort("请先安装QQ空间客户端");
        }
    }

    private void authorize(int id, Handler handler) {

        Platform platform = null;

        // A missing or invalid client returns early, before any listener is set or request
        // started.
        switch (id) {
            case WECHAT_ID:
                platform = ShareSDK.getPlatform(Wechat.NAME);

                if (!platform.isClientValid()) {
                    toastWhenClientInvalid(Wechat.NAME);
                    return;
                }

                break;
            case QQ_ID:

                platform = ShareSDK.getPlatform(QQ.NAME);

                if (!platform.isClientValid()) {
                    toastWhenClientInvalid(QQ.NAME);
                    return;
                }
                break;
            case SINA_WEI_BO_ID:

                platform = ShareSDK.getPlatform(SinaWeibo.NAME);

                if (!platform.isClientValid()) {
                    toastWhenClientInvalid(SinaWeibo.NAME);
                    return;
                }

                break;
            default:
                break;
        }


        // Results become Messages, so whatever thread the SDK calls back on, the Handler's own
        // thread handles them; the listener captures id and handler from this call.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform platform, int action, HashMap<String, Object> hashMap) {


                // Exported before the branch because both paths send it, and final so the
                // asynchronous callback below can use it.
                final String db = platform.getDb().exportData();
                LogUtil.d("HTTP_TAG", "第三方登录授权成功返回的数据  \n" + db);

                if (id == QQ_ID) {

                    String token = platform.getDb().getToken();

                    LogUtil.d("HTTP_TAG", "第三方登录token---- ***");

                    // The unionid request reuses the access token, and its error text is forwarded
                    // unchanged.
                    HttpService.thirdLoginUnionId(token, new HttpUtil.ResponseCallBack.Null() {

                        @Override
                        public void onResponseCallBackError(String error) {
                            Message.obtain(handler, What.THIRD_LOGIN.onError, error).sendToTarget();
                        }

                        @Override
                        public void onResponseCallBackSuccess(String responseBody) {
                            // If the response lacks "unionid", it is a failure: what -1 with the body.
                            if (responseBody.contains("unionid")) { // success

                                // Strips the callback( and ); wrapper around the body so the rest
                                // can be read as JSON.
                                String json = responseBody.replace("callback( ", "").replace(" );", "");

                                LogUtil.d("HTTP_TAG", "获取unionId-- 处理完以后的json----  \n" + json);

                                // Each field found replaces the closing brace of dbTmp, so
                                // {"a":"1"} with unionid u becomes {"a":"1","unionid":"u"}, and
                                // openid is appended after it.
                                String dbTmp = db;

                                String unionid = JsonUtil.getStringValue(json, "unionid");

                                if (StringUtil.isNotBlank(unionid)) {
                                    dbTmp = StringUtil.insertFieldIntoJson(dbTmp, "unionid", unionid);
                                }


                                String openid = JsonUtil.getStringValue(json, "openid");

                                if (StringUtil.isNotBlank(openid)) {
                                    dbTmp = StringUtil.insertFieldIntoJson(dbTmp, "openid", openid);
                                }

                                LogUtil.d("HTTP_TAG", "第三方登录 最后的json ----  \n" + dbTmp);

                                Message.obtain(handler, id, dbTmp).sendToTarget();
                            } else {
                                Message.obtain(handler, What.THIRD_LOGIN.onError, responseBody).sendToTarget();
                            }
                        }
                    });
                } else {
                    // Other platforms send the exported data at once, without a second request.
                    Message.obtain(handler, id, db).sendToTarget();
                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                // getMessage can return null, and then the error message carries null.
                String errorMessage = throwable.getMessage();

                LogUtil.e("HTTP_TAG", "第三方登录授权失败: " + '+' + '\n' + errorMessage);
                Message.obtain(handler, What.THIRD_LOGIN.onError, errorMessage).sendToTarget();
            }

            @Override
            public void onCancel(Platform platform, int action) {

                LogUtil.d("HTTP_TAG", "第三方登录授权取消");
                // The cancel message carries the platform id as a boxed Integer in obj.
                Message.obtain(handler, What.THIRD_LOGIN.onCancel, id).sendToTarget();
            }
        });

        // The listener is already set before showUser starts the request, since every result
        // reaches the caller only through it.
        platform.SSOSetting(false);
        platform.showUser(null);
        platform.removeAccount();
    }

    private static class SingletonHolder {
        private static ThirdLoginHelper instance = new ThirdLoginHelper();
    }

}
