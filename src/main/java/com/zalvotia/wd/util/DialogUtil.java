/*
 * Builds simple modal dialogs on top of AlertDialog and declares the callback interfaces their
 * callers implement. Each builder first creates and shows the dialog, then replaces the window's
 * content with its own view on a transparent background, so only that view is visible. The warning
 * overloads all lead into the six-argument form, passing null for any text they omit. Its buttons
 * dismiss the dialog before calling the optional callback.
 */
package com.zalvotia.wd.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.zalvotia.wd.R;

public class DialogUtil {

    /**
     * 确认、取消回调
     */
    public interface ConfirmCancelInterface {
        void confirm();

        void cancel();

        /**
         * No-op implementation, so callers can subclass it and override only the callback they
         * need, as the permission dialogs do with confirm.
         */
        class Null implements ConfirmCancelInterface {
            @Override
            public void confirm() {

            }

            @Override
            public void cancel() {

            }
        }
    }

    /**
     * 确认回调
     */
    public interface ConfirmInterface {
        void confirm();

        /**
         * No-op implementation for callers that need no confirm action.
         */
        class Null implements ConfirmInterface {
            @Override
            public void confirm() {

            }
        }
    }

    /**
     * 头像选择
     */
    public interface AvatarResourceInterface {
        void capture();

        void chooseFromAlbum();
    }

    /**
     * Shows the drawable across the whole window; tapping the image dismisses it. The content view
     * is set after show(), because the AlertDialog installs its own layout when first shown and
     * that layout would otherwise replace the image.
     */
    public static void showBitmapDialog(Activity activity, Drawable bitmap) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        ImageView imageView = new ImageView(activity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        imageView.setLayoutParams(layoutParams);
        window.setContentView(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        imageView.setImageDrawable(bitmap);
    }

    public static void warning(Activity activity, String content, ConfirmCancelInterface confirmCancelInterface) {
        warning(activity, null, content, confirmCancelInterface);
    }

    public static void warning(Activity activity, String title, String content, ConfirmCancelInterface confirmCancelInterface) {
        warning(activity, title, content, null, null, confirmCancelInterface);
    }

    public static void warning(Activity activity, String title, String content, String negativeButtonText, String positiveButtonText, ConfirmCancelInterface confirmCancelInterface) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_waring);
        window.setBackgroundDrawableResource(R.color.transparent);
        // Only outside touches are blocked. The back key can still cancel the dialog, and in that
        // case neither confirm nor cancel is called.
        dialog.setCanceledOnTouchOutside(false);
        // The title and both button labels go through StringUtil.nullIfEmpty with a built-in
        // fallback text, which the shorter overloads rely on when they pass null.
        ViewUtil.setText(window, R.id.tvTitle, StringUtil.nullIfEmpty(title, "提 示"));
        ViewUtil.setText(window, R.id.tvCancel, StringUtil.nullIfEmpty(negativeButtonText, "取消"));
        ViewUtil.setText(window, R.id.tvOK, StringUtil.nullIfEmpty(positiveButtonText, "确定"));
        ViewUtil.setHtmlText(ViewUtil.$(window, R.id.tvContent), content);
        ViewUtil.$(window, R.id.tvOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the callback runs, so a callback may open another
                // dialog or activity. With a null callback the button only closes the dialog.
                dialog.dismiss();
                if (confirmCancelInterface != null) confirmCancelInterface.confirm();
            }
        });
        ViewUtil.$(window, R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (confirmCancelInterface != null) confirmCancelInterface.cancel();
            }
        });
    }

    public interface OnShareClicked {
        void onShare(int platformKey);
    }

}
