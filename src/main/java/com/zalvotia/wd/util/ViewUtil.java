/*
 * Static helpers for Android views. The lookup function `$` finds a view id inside an Activity,
 * View or Window. Most setters (text, image, visibility, switch state, click listeners) call it
 * first and then act on the view it returns. Other helpers set EditText input rules, load images
 * through Picasso from either a URL or a resource id, and make a ListView as tall as all of its
 * rows. Nothing is stored between calls: each method works only on its arguments.
 */
package com.zalvotia.wd.util;

import android.app.Activity;
import android.graphics.Paint;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvotia.wd.App;
import com.zalvotia.wd.R;
import com.zalvotia.wd.commom.view.CircleTransform;
import com.zalvotia.wd.ui.listener.OnNoDoubleClickListener;
import com.zalvotia.wd.ui.widget.SwitchButton;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * 视图工具
 */
public class ViewUtil {

    /**
     * Picks the lookup by the runtime type of param. The cast to T is unchecked, so asking for the
     * wrong view type fails with ClassCastException where the caller assigns the result. An id
     * that is not found gives null. A null param matches no branch, and the exception message then
     * throws NullPointerException on param.getClass().
     */
    public static <T extends View> T $(Object param, int viewId) {
        if (param instanceof Activity) {
            return (T) ((Activity) param).findViewById(viewId);
        } else if (param instanceof View) {
            return (T) ((View) param).findViewById(viewId);
        } else if (param instanceof Window) {
            return (T) ((Window) param).findViewById(viewId);
        } else {
            throw new IllegalArgumentException("参数数据类型错误,期望是 [Activity | View | Window] 之一,传入的却是 " + param.getClass().getSimpleName());
        }
    }

    /**
     * Walks parentIds in order, searching each id inside the view found for the previous one, and
     * finally finds childId inside the last parent. For parents A then B and child C: A is
     * searched in param, B inside A, and C inside B. A missing parent becomes a null param for
     * `$`, which then throws.
     */
    public static <T extends View> T getChildView(Object param, int childId, int... parentIds) {
        T childView;
        if (parentIds != null && parentIds.length != 0) {
            for (int parentId : parentIds) {
                param = $(param, parentId);
            }
            childView = $(param, childId);
        } else {
            childView = $(param, childId);
        }
        return childView;
    }

    /**
     * 设置输入的最大长度
     *
     * @param etView 要设置的EditText控件
     * @param maxLen 输入的最大长度
     */
    public static void setEditInputMaxLength(EditText etView, int maxLen) {
        // Installs a single LengthFilter, which replaces any filters already set on the field.
        etView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
    }

    /**
     * 只允许输入的数字或字母
     *
     * @param etView   要设置的EditText控件
     * @param onlyChar 作为输入的字符
     */
    public static void setEditInputOnly(EditText etView, String onlyChar) {
        // Only characters that appear in onlyChar are accepted; for example "0123456789" limits
        // typing to digits.
        etView.setKeyListener(DigitsKeyListener.getInstance(onlyChar));
    }

    /**
     * 只允许输入数字
     *
     * @param etView 要设置的EditText控件
     */
    public static void setEditInputOnlyNumber(EditText etView) {
        etView.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * 设置输入类型为密码
     *
     * @param etView 要设置的EditText控件
     */
    public static void setEditInputTypePassword(EditText etView) {
        etView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }


    /**
     * 设置EditText默认弹出数字键盘
     *
     * @param etView 要设置的EditText控件
     */
    public static void setEditInputDefaultNumber(EditText etView) {
        // Unlike setEditInputOnlyNumber, setRawInputType changes only which keyboard is shown, not
        // the key listener. Other characters can therefore still be entered.
        etView.setRawInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * 为textView设置下划线
     */
    public static void setTextViewUnderLine(Object param, int viewId) {
        TextView textView = $(param, viewId);
        // setFlags replaces the whole flag set, which also clears anti-aliasing and any other
        // paint flags; the next line turns anti-aliasing back on.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        textView.getPaint().setAntiAlias(true);
    }

    /**
     * 获取控件Text文本
     *
     * @param textView 文本控件(TextView, EditText, Button)
     * @return 需要获取的文本
     */
    public static String getText(TextView textView) {
        if (textView == null) {
            return "";
        }
        // Because of the trim, whitespace-only text also returns an empty string, as a null view
        // does.
        return textView.getText().toString().trim();
    }

    /**
     * 设置文本并将光标移到文字结尾
     */
    public static void setTextAndSelection(EditText editText, CharSequence text) {
        // If StringUtil.isNotEmpty rejects the text, the old content and cursor stay as they were.
        // Otherwise the cursor is placed after the last character.
        if (StringUtil.isNotEmpty(text)) {
            editText.setText(text);
            editText.setSelection(text.length());
        }
    }

    /**
     * 设置文本
     */
    public static void setText(Object param, int viewId, String text) {
        TextView textView = $(param, viewId);
        textView.setText(text);
    }

    /**
     * 设置文本
     */
    public static void setText(Object param, int viewId, String text, int... parentIds) {
        // A call with no parent ids binds to the fixed-arity overload above, because Java prefers
        // it over varargs. Here the lookup first passes through each parent id via getChildView.
        TextView textView = getChildView(param, viewId, parentIds);
        textView.setText(text);
    }

    /**
     * 设置图片资源
     */
    public static void setImageResource(Object param, int viewId, int imageResId) {
        ImageView imageView = $(param, viewId);
        imageView.setImageResource(imageResId);
    }

    /**
     * 设置Html格式的文本
     */
    public static void setHtmlText(TextView tv, String text) {
        tv.setText(Html.fromHtml(text));
    }

    /**
     * 设置Html格式的文本
     */
    public static void setHtmlText(TextView tv, int resId) {
        tv.setText(Html.fromHtml(ValueUtil.getString(resId)));
    }

    /**
     * 设置控件可见性
     */
    public static void setVisibility(Object param, int viewId, int visibility) {
        View view = $(param, viewId);
        view.setVisibility(visibility);
    }

    /**
     * 设置按钮状态
     */
    public static void setSwitchButtonChecked(Object param, int viewId, boolean checked) {
        SwitchButton sb = $(param, viewId);
        sb.setChecked(checked);
    }

    /**
     * 开关切换
     */
    public static void setOnCheckedChangeListener(Object param, int viewId, SwitchButton.OnCheckedChangeListener listener) {
        SwitchButton sb = $(param, viewId);
        sb.setOnCheckedChangeListener(listener);
    }

    /**
     * 为View设置点击事件监听器
     *
     * @param view     控件
     * @param listener 控件监听器
     */
    public static void setOnClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    /**
     * 设置View点击事件
     *
     * @param param        视图参数(父视图, window)
     * @param listener     控件监听器
     * @param viewIdArrays 需要设置点击事件的控件ID数组
     */
    public static void setOnClickListener(Object param, View.OnClickListener listener, int... viewIdArrays) {
        // Each id is looked up separately in param. If one is missing, `$` returns null and the
        // next line throws, so later ids in the array get no listener.
        for (int viewId : viewIdArrays) {
            View view = $(param, viewId);
            view.setOnClickListener(listener);
        }
    }

    /**
     * 设置View点击事件
     *
     * @param param        视图参数(父视图, window)
     * @param listener     控件监听器
     * @param viewIdArrays 需要设置点击事件的控件ID数组
     */
    public static void setOnNoDoubleClickListener(Object param, OnNoDoubleClickListener listener, int... viewIdArrays) {
        for (int viewId : viewIdArrays) {
            View view = $(param, viewId);
            // An OnNoDoubleClickListener is passed where a View.OnClickListener is expected, so
            // one listener instance handles clicks from every listed view.
            view.setOnClickListener(listener);
        }
    }

    /**
     * 设置View点击事件
     *
     * @param listener   控件监听器
     * @param viewArrays 需要设置点击事件的控件数组
     */
    public static void setOnNoDoubleClickListener(OnNoDoubleClickListener listener, View... viewArrays) {
        for (View view : viewArrays) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * 设置View点击事件
     *
     * @param listener   控件监听器
     * @param viewArrays 需要设置点击事件的控件数组
     */
    public static void setOnClickListener(View.OnClickListener listener, View... viewArrays) {
        for (View view : viewArrays) {
            view.setOnClickListener(listener);
        }
    }


    /**
     * @param resIdIfEmptyUrl strUrl 为空时加载的资源Id
     */
    public static void picassoLoadEmptyUrl(String strUrl, int resIdIfEmptyUrl, boolean bCircle, int loading, int error, View imageView) {
        // For a blank URL the fallback resource id is loaded instead. Autoboxing makes it an
        // Integer, which picassoLoad treats as a resource.
        if (StringUtil.isNotBlank(strUrl)) {
            picassoLoad(strUrl, bCircle, loading, error, imageView);
        } else {
            picassoLoad(resIdIfEmptyUrl, bCircle, loading, error, imageView);
        }
    }

    public static void picassoLoadEmptyUrl(String strUrl, int resIdIfEmptyUrl, boolean bCircle, View imageView) {
        if (StringUtil.isBlank(strUrl)) {
            // Both branches pass the launcher icon as placeholder and as error image. The
            // URL-or-fallback choice is then made in the callee.
            picassoLoadEmptyUrl(strUrl, resIdIfEmptyUrl, bCircle, R.mipmap.ic_launcher, R.mipmap.ic_launcher, imageView);
        } else {
            picassoLoadEmptyUrl(strUrl, resIdIfEmptyUrl, bCircle, R.mipmap.ic_launcher, R.mipmap.ic_launcher, imageView);
        }
    }

    /**
     * @param urlOrResId Url 或 资源Id
     */
    public static void picassoLoad(Object urlOrResId, boolean bCircle, int loading, int error, View imageView) {
        // A null source is replaced by the error resource id, which then goes through the Integer
        // branch below.
        if (null == urlOrResId) {
            urlOrResId = error;//无照片资源Id
        }

        if ((!(urlOrResId instanceof String)) && (!(urlOrResId instanceof Integer))) {
            throw new IllegalArgumentException("参数数据类型错误,期望是 [String | Integer ] 之一,传入的却是 " + urlOrResId.getClass().getSimpleName());
        }

        // imageView is declared as a View, so this runtime check is what protects the cast in the
        // final into call.
        if (!(imageView instanceof ImageView)) {
            throw new IllegalArgumentException("参数数据类型错误,期望是 ImageView ,传入的却是 " + imageView.getClass().getSimpleName());
        }

        RequestCreator builder;
        Picasso picasso = Picasso.with(App.getContext());
        // Placeholder and error images are set only for non-blank URL loads, and -1 for either
        // means none is set. Resource-id loads skip both.
        if ((urlOrResId instanceof String) && StringUtil.isNotBlank(String.valueOf(urlOrResId))) {
            builder = picasso.load(String.valueOf(urlOrResId));
            if (bCircle) {
                builder.transform(new CircleTransform()); //显示圆形的
            }
            if (loading != -1) {
                builder.placeholder(loading); //未加载完毕显示的图片
            }
            if (error != -1) {
                builder.error(error); //加载错误的时候显示的图片
            }
        } else if (urlOrResId instanceof Integer) {
            builder = picasso.load((int) urlOrResId);
            if (bCircle) {
                builder.transform(new CircleTransform()); //显示圆形的
            }
        } else {
            // Reached by a blank String such as "  ": the error resource is loaded instead, still
            // made circular if bCircle is true.
            builder = picasso.load(error);
            if (bCircle) {
                builder.transform(new CircleTransform()); //显示圆形的
            }
        }
        // into starts the asynchronous load and binds the result to the view; Picasso requires
        // this call on the main thread.
        builder.into((ImageView) imageView);
    }

    /**
     * Sets the list's layout height to the sum of every row's measured height plus the dividers
     * between rows. Without an adapter nothing changes.
     */
    public static void listViewAutoHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totals = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                // Each row is inflated fresh, with no convertView, just to be measured, costing
                // one getView call per item.
                View listItem = listAdapter.getView(i, null, listView);
                // A spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so each row reports its
                // natural height whatever the list's width.
                listItem.measure(0, 0);
                totals = totals + listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Dividers sit only between rows: 5 rows with a 2 px divider add 4 × 2 = 8 px. An
            // empty adapter gives no dividers and a height of 0.
            int n = Math.max(listAdapter.getCount() - 1, 0);
            int dividerHeight = listView.getDividerHeight() * n;
            // The list must already have layout params, or this assignment throws.
            params.height = dividerHeight + totals;
            listView.setLayoutParams(params);
        }
    }
}
