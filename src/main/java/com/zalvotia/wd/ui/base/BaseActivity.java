/*
 * Base class for the app's screens. onCreate hides the title bar, sets the layout from layoutId
 * and sets mActivity before calling init, then registers the activity with App, which onDestroy
 * undoes. It also keeps one reusable loading dialog, shows a toast when the window gains focus
 * without a network, forwards permission results to PermissionUtil and offers startActivity
 * shortcuts.
 */
package com.zalvotia.wd.ui.base;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalvotia.wd.App;
import com.zalvotia.wd.R;
import com.zalvotia.wd.util.LogUtil;
import com.zalvotia.wd.util.NetUtil;
import com.zalvotia.wd.util.PermissionUtil;
import com.zalvotia.wd.util.StringUtil;
import com.zalvotia.wd.util.ToastUtil;
import com.zalvotia.wd.util.ViewUtil;

public abstract class BaseActivity extends FragmentActivity {

    protected BaseActivity mActivity;
    protected boolean isDebug = true;
    /**
     * Created lazily by showDialog and reused across calls; dismissDialog drops it, so the next
     * call builds a new one.
     */
    private AlertDialog loadingDialog;

    @Override
    public Resources getResources() {// 字体固定
        // Every call resets the configuration to defaults, so the system font scale does not apply
        // to text sized from these resources.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView adds content, otherwise
        // the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId());
        // Set before init so that subclasses can use mActivity while finding their views there.
        mActivity = BaseActivity.this;
        init(savedInstanceState);

        LogUtil.d("REPEAT_TAG", StringUtil.formatKeyValue("current activity is", getClass().getSimpleName()));
        App.getInstance().addActivity(this);
    }

    protected abstract int layoutId();
    protected abstract void init(Bundle savedInstanceState);

    /**
     * 检测网络状态
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs each time the window regains focus, so the toast can appear again after returning
        // from another screen or dialog.
        if (hasFocus) {
            if (!NetUtil.isNetworkAvailable()) {
                LogUtil.w("HTTP_TAG", "网络连接错误,请检查您手机的网络状态!");
                ToastUtil.showShort("网络连接错误,请检查您手机的网络状态!");
            }
        }
    }

    /** 权限请求结果交给 PermissionUtil */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // 关闭时还显示着的加载框一起关掉, 窗口不泄漏
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
        App.getInstance().removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.d("REPEAT_TAG",StringUtil.formatKeyValue("last activity is",getClass().getSimpleName() ));

    }

    public void startActivity(Class<?> cls){
        Intent intent = new Intent(mActivity, cls);
        startActivity(intent);
    }

    public void startActivity(Class<?> cls, String... params){
        Intent intent = new Intent(mActivity, cls);
        // Arguments are read as key, value pairs: ("id", "5", "type", "a") adds the extras id=5
        // and type=a; an odd count adds no extras at all but still starts the activity.
        if(params != null && params.length%2 == 0){
            String key = "";
            for (int i = 0; i < params.length; i++) {
                if(i%2 == 0){
                    key = params[i];
                }else {
                    String value = params[i];
                    intent = intent.putExtra(key, value);
                }
            }
        }

        startActivity(intent);
    }


    /**
     * 显示加载动画
     */
    public void showDialog(){
        showDialog("");
    }

    public void showDialog(String content) {
        // Nothing is shown while the activity is finishing.
        if(!isFinishing()) {
            if (loadingDialog == null) {
                loadingDialog = new AlertDialog.Builder(mActivity).create();
            }
            loadingDialog.show();
            Window window = loadingDialog.getWindow();
            // The content is set on the window after show() on every call, so the layout and text
            // are applied again when the dialog is reused.
            window.setContentView(R.layout.dialog_loading);
            window.setBackgroundDrawableResource(R.color.transparent);
            // Clearing these flags lets the dialog window take focus and work with the soft
            // keyboard, which the next line asks to show.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            TextView tvContent = ViewUtil.$(loadingDialog.getWindow(), R.id.tvContent);
            // An empty content string hides the text line and leaves only the loading layout;
            // showDialog() with no argument takes this path.
            if(!TextUtils.isEmpty(content)){
                tvContent.setText(content);
                tvContent.setVisibility(View.VISIBLE);
            }else {
                tvContent.setVisibility(View.GONE);
            }

            loadingDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * 隐藏加载动画
     */
    public void dismissDialog() {
        // While the activity is finishing or destroyed the dialog is left alone here and onDestroy
        // closes it instead; a dismissed dialog is set to null.
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing() && !isDestroyed()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
