/*
 * Title bar built entirely in code. The constructor adds a back text, a hidden close text to its
 * right, a centered single-line title and a hidden right-aligned icon, all at full height with
 * 12dp padding. The setters then change the texts, colors and background, and choose which side
 * controls are shown. Back clicks go through the replaceable TopBarClickListener, while the close
 * text and the icon take plain OnClickListeners from the caller. MainActivityTest reads the
 * children by index, so it relies on the add order of back, close, title and icon.
 */
package com.zalvotia.wd.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvotia.wd.util.DimenUtil;

/**
 * 网页页面的标题栏: 左边返回和关闭按钮, 中间标题, 右边图标按钮
 */
public class TopBar extends RelativeLayout {

    private final TextView tvBack;
    private final TextView tvExit;
    private final TextView tvTitle;
    private final ImageView ivRight;
    /**
     * Starts as the no-op Null listener, so a back click before setTopBarClickListener does
     * nothing.
     */
    private TopBarClickListener topBarClickListener = new TopBarClickListener.Null();

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DimenUtil reads the density through App, so App.onCreate must have run before a TopBar
        // is built.
        int padding = DimenUtil.dip2px(12);

        tvBack = newTextView(context, "返回", padding);
        // Back needs a real id because the close text is placed RIGHT_OF it; the other views are
        // positioned only against the parent.
        tvBack.setId(View.generateViewId());
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(ALIGN_PARENT_LEFT);
        addView(tvBack, backParams);
        tvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a listener set later still receives the
                // clicks.
                topBarClickListener.onLeftClick();
            }
        });

        tvExit = newTextView(context, "关闭", padding);
        tvExit.setVisibility(GONE);
        LayoutParams exitParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        exitParams.addRule(RIGHT_OF, tvBack.getId());
        addView(tvExit, exitParams);

        tvTitle = newTextView(context, "", padding);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvTitle.setSingleLine();
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Centered on the whole bar, whichever side controls are visible.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(tvTitle, titleParams);

        ivRight = new ImageView(context);
        ivRight.setPadding(padding, padding, padding, padding);
        ivRight.setVisibility(GONE);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(ivRight, rightParams);
    }

    private static TextView newTextView(Context context, String text, int padding) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(padding, 0, padding, 0);
        textView.setTextColor(Color.DKGRAY);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return textView;
    }

    public void setTopBarTitle(String title) {
        tvTitle.setText(title);
    }

    /** 标题和左边按钮的文字颜色 */
    public void setTopBarTitleColor(int color) {
        // The back and close texts follow the title color; the right icon keeps its own image
        // colors.
        tvTitle.setTextColor(color);
        tvBack.setTextColor(color);
        tvExit.setTextColor(color);
    }

    public void setTopBarBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setTopBarBackgroundImage(int resId) {
        setBackgroundResource(resId);
    }

    public void setTopBarLeftGone() {
        tvBack.setVisibility(GONE);
    }

    public void setTopBarLeftVisible() {
        tvBack.setVisibility(VISIBLE);
    }

    public void setTopBarRightGone() {
        ivRight.setVisibility(GONE);
    }

    /** 设置右边图标并显示 */
    public void setTopBarRightIcon(int resId) {
        ivRight.setImageResource(resId);
        ivRight.setVisibility(VISIBLE);
    }

    public void setTopBarRightOneClickListener(OnClickListener listener) {
        ivRight.setOnClickListener(listener);
    }

    /** 关闭按钮: 设置监听时显示, null 时隐藏 */
    public void setExitListener(OnClickListener listener) {
        tvExit.setOnClickListener(listener);
        // Visibility follows the listener, so the close text is never shown without a click
        // handler, and passing null both clears and hides it.
        tvExit.setVisibility(listener == null ? GONE : VISIBLE);
    }

    public void setTopBarClickListener(TopBarClickListener listener) {
        topBarClickListener = listener;
    }

    /** 标题栏点击回调 */
    public interface TopBarClickListener {
        void onLeftClick();

        /**
         * No-op implementation used as the default listener.
         */
        class Null implements TopBarClickListener {
            @Override
            public void onLeftClick() {

            }
        }
    }
}
