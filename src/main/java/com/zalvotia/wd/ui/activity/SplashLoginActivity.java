/*
 * Runs the launch screen: a swipeable pager of three local images with one indicator dot per
 * image, then a login step. After a 2000 ms delay it either reveals the login button, when no
 * token is stored, or sends again the last login request saved in preferences. Tapping login
 * starts a WeiXin third-party login whose result comes back to handler as a Message. The handler
 * turns the response JSON into a request map and posts it to the shop login endpoint. A manual
 * login and an auto login both end in callBackOnSuccess or callBackOnError, and a success stores
 * the token and request map, opens MainActivity and finishes this screen.
 */
package com.zalvotia.wd.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvotia.wd.App;
import com.zalvotia.wd.R;
import com.zalvotia.wd.commom.BaseHandler;
import com.zalvotia.wd.commom.What;
import com.zalvotia.wd.entity.thirdlogin.LoginResponseEntity;
import com.zalvotia.wd.entity.thirdlogin.ThirdLoginRequestEntity;
import com.zalvotia.wd.entity.thirdlogin.WeiXinLoginResponseEntity;
import com.zalvotia.wd.ui.base.BaseActivity;
import com.zalvotia.wd.ui.listener.OnNoDoubleClickListener;
import com.zalvotia.wd.ui.widget.ImageViewPager;
import com.zalvotia.wd.util.DimenUtil;
import com.zalvotia.wd.util.JsonUtil;
import com.zalvotia.wd.util.LogUtil;
import com.zalvotia.wd.util.SPUtil;
import com.zalvotia.wd.util.StringUtil;
import com.zalvotia.wd.util.ThirdLoginHelper;
import com.zalvotia.wd.util.ToastUtil;
import com.zalvotia.wd.util.ViewUtil;
import com.zalvotia.wd.util.http.HttpService;
import com.zalvotia.wd.util.http.HttpUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class SplashLoginActivity extends BaseActivity   {

    String shopLoginUserName = "";

    private ImageViewPager imageViewPager;
    private LinearLayout llDotParent;

    /**
     * Image resources shown in order by the pager; its size also sets how many dots
     * setImageViewPager adds, so the images and dots stay in step.
     */
    private final List<Integer> bitmapList = new ArrayList<>(
            Arrays.asList(
                    R.mipmap.start_one,
                    R.mipmap.start_two,
                    R.mipmap.start_three));
    private LinearLayout login_layout;
    private TextView login;
    private ImageView start_logo;

    /**
     * Only the login button is routed here; the WeiXin helper reports its result through handler
     * instead of returning a value.
     */
    private OnNoDoubleClickListener clickListener = new OnNoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.login:
                    ThirdLoginHelper.getInstance().weiXin(handler);
                    break;
                default:


                    break;
            }
        }
    };

    /**
     * Receives third-party login results on the main thread; msg.what names the outcome and
     * msg.obj carries the response JSON as a String.
     */
    private Handler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg, int what) {
            final LinkedHashMap<String, String> map;
            // Error and cancel messages are ignored: no dialog is shown and no login request is
            // sent.
            if (msg.what == What.THIRD_LOGIN.onError
                    || msg.what == What.THIRD_LOGIN.onCancel) {
            } else {
                LogUtil.d("HTTP_TAG", "handler收到的json-----------------\n" + msg.obj);

                ThirdLoginRequestEntity thirdLoginRequestEntity = null;
                switch (msg.what) {
                    // Only WeiXin builds request parameters, from the response JSON held in
                    // msg.obj.
                    case What.THIRD_LOGIN.WeiXin:
                        thirdLoginRequestEntity = JsonUtil.fromJson((String) msg.obj, WeiXinLoginResponseEntity.class).parse2RequestEntity();//微信
                        break;
                }
                LogUtil.d("HTTP_TAG", "-----------------ThirdLoginRequestEntity\n" + thirdLoginRequestEntity.toString());
                //ThirdLoginResponseEntity 转成 ThirdLoginRequestEntity 请求参数 在把实体类转成map
                map = thirdLoginRequestEntity.parse2map();
                LogUtil.d("HTTP_TAG", "-----------------ThirdLoginRequestMap\n" + map.toString());

                // The loading dialog stays up until callBackOnSuccess or callBackOnError dismisses
                // it.
                showDialog("登录中...");
                //全部参数
                HttpService.smallShopLogin(map, new HttpUtil.ResponseCallBack() {
                    @Override
                    public void onResponseCallBackSuccess(String json) {
                        LogUtil.d("HTTP_TAG", "登陆成功返回的json字符串：：\n" + json);
                        // The same map is passed on so that a successful login can save it for the
                        // next auto login.
                        callBackOnSuccess(json, map);
                    }

                    @Override
                    public void onResponseCallBackError(String error) {
                        callBackOnError(error);
                    }
                });
            }

        }
    };

    @Override
    protected int layoutId() {
        return R.layout.splash_login_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState) {


        imageViewPager = ViewUtil.$(mActivity, R.id.viewPager);
        login_layout = ViewUtil.$(mActivity, R.id.login_layout);
        start_logo = ViewUtil.$(mActivity, R.id.start_logo);
        llDotParent = ViewUtil.$(this, R.id.llDotParent);
        ViewUtil.setOnClickListener(mActivity, clickListener, R.id.login);
        setStartToLogin();
        setImageViewPager();

    }



    private void setStartToLogin() {
        // Read once when the delay is scheduled, not when it fires; it holds the parameters that
        // onLoginSuccess saved together with the token.
        final LinkedHashMap<String, String> autoParams = SPUtil.getMap("AUTO_LOGIN_HTTP_REQUEST_MAP", String.class);

        // The main-thread handler runs this after 2000 ms, and the logo stays on screen until then.
        // onDestroy drops it when the splash closes first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // An empty stored token means there was no earlier successful login, so the login
                // button is shown; otherwise the saved request is sent again without any tap.
                if (StringUtil.isEmpty(SPUtil.get("WD_LOGIN_COOKIE", "").toString())){
                    login_layout.setVisibility(View.VISIBLE);
                    start_logo.setVisibility(View.GONE);

                } else {
                    AutoLogin(autoParams);
                }



            }
        }, 2000);


    }

    /**
     * Sends the stored parameters to the same login endpoint and shares the result handling of a
     * manual login, so a success also refreshes the saved token and map; no loading dialog is
     * shown on this path.
     */
    private void AutoLogin(final LinkedHashMap<String, String> autoParams) {

        HttpService.smallShopLogin(autoParams, new HttpUtil.ResponseCallBack() {
            @Override
            public void onResponseCallBackSuccess(String json) {
                LogUtil.d("HTTP_TAG", "自动登陆成功返回的json字符串：：\n" + json);
                callBackOnSuccess(json, autoParams);
            }

            @Override
            public void onResponseCallBackError(String error) {
                callBackOnError(error);
            }
        });
    }


    private void setImageViewPager() {

        // Dots are 8 dp squares with 15 px of margin on each side; the first is drawn focused to
        // match page 0.
        int dotSize = DimenUtil.dip2px(8);
        for (int i = 0; i < bitmapList.size(); i++) {
            View view = new View(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotSize, dotSize);
            layoutParams.setMargins(15, 0, 15, 0);
            view.setLayoutParams(layoutParams);

            view.setBackgroundResource(i == 0 ? R.drawable.point_bg_focus : R.drawable.point_bg_normal);
            llDotParent.addView(view);
        }
        imageViewPager.setDisabledAutoScroll();
        imageViewPager.setBitmapListLocal(bitmapList);
        imageViewPager.setOnPageChangedListener(new ImageViewPager.onPageChangedListener() {
            @Override
            public void onPageChange(int currentItem) {

                // Every dot is reset to normal and then one is marked focused, so one dot is
                // highlighted after each page change; that index comes from the pager's current
                // item.
                for (int i = 0; i < bitmapList.size(); i++) {
                    llDotParent.getChildAt(i).setBackgroundResource(R.drawable.point_bg_normal);
                }

                llDotParent.getChildAt(imageViewPager.getCurrentItem()).setBackgroundResource(R.drawable.point_bg_focus);

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the pending 2000 ms runnable and any queued login messages, so neither touches
        // views or starts a login after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 网络返回--成功
     *
     * @param json json字符串
     * @param map  请求的param参数
     */
    private void callBackOnSuccess(String json, LinkedHashMap<String, String> map) {
        dismissDialog();
        // The success field must be the string true; any other value, including a missing one, is
        // shown to the user together with the data field.
        if (!"true".equals(JsonUtil.getStringValue(json, "success"))) {
            ToastUtil.showShort("登录失败 " + StringUtil.nullIfEmpty(JsonUtil.getStringValue(json, "data")));
        } else {
            LoginResponseEntity entity = JsonUtil.fromJson(json, LoginResponseEntity.class);
            // A body marked success that does not parse into LoginResponseEntity goes to the error
            // path, which logs the raw JSON.
            if (entity != null) {
                onLoginSuccess(map, entity);
            } else {
                callBackOnError(json);
            }

        }

    }


    /**
     * 网络返回--失败
     *
     * @param error
     */
    private void callBackOnError(String error) {
        dismissDialog();
        LogUtil.w("HTTP_TAG", "第三方登录错误：=====" + error);
        ToastUtil.showShort("网络错误");
    }

    private void onLoginSuccess(LinkedHashMap<String, String> map, LoginResponseEntity entity) {
        // The token is kept in App.Intent_data for this process and in preferences, where
        // setStartToLogin finds it on the next launch.
        App.Intent_data.cookie = entity.data.token;
        //存储登录的token
        SPUtil.put("WD_LOGIN_COOKIE", entity.data.token);
        //存储第三方登录的请求参数
        SPUtil.putMap("AUTO_LOGIN_HTTP_REQUEST_MAP", map);

        startActivity(MainActivity.class);
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return to this screen.
        finish();
    }


}
