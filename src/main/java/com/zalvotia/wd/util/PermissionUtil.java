/*
 * Runs the Android 6.0 runtime-permission flow for a fixed table of permission groups. A request
 * stores the group's request code and listener in static fields. It asks the system only when some
 * permission in the group is still denied, and otherwise reports success at once. The activity
 * must forward its onRequestPermissionsResult callback here, which re-checks what is still denied
 * and calls the stored listener with the matching table entry. Because this state is static, one
 * request is tracked at a time, and each new request replaces the stored code and listener.
 */
package com.zalvotia.wd.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.zalvotia.wd.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限管理工具类
 */

public class PermissionUtil {

    public interface Annotation {
        /**
         * Source-only IntDef, so lint flags int arguments that are not one of the KEY constants.
         */
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({KEY.PERMISSION_CALL,
                KEY.PERMISSION_SMS,
                KEY.PERMISSION_CAMERA,
                KEY.PERMISSION_EXTERNAL_STORAGE,
                KEY.PERMISSION_BLUETOOTH,
                KEY.PERMISSION_READ_PHONE_STATE
        })
        @interface Key {
        }
    }

    /**
     * Each constant is both a request code and the index of its entry in permissionsList, because
     * the static block adds entries in this same order. A new key needs its entity added at the
     * matching position.
     */
    public static final class KEY {
        public static final int PERMISSION_CALL = 0;
        public static final int PERMISSION_SMS = 1;
        public static final int PERMISSION_CAMERA = 2;
        public static final int PERMISSION_EXTERNAL_STORAGE = 3;
        public static final int PERMISSION_BLUETOOTH = 4;
        public static final int PERMISSION_READ_PHONE_STATE = 5;
    }

    /**
     * -1 means no request has been made yet, and results are ignored until one is.
     */
    private static int mRequestCode = -1;

    /**
     * 请求权限回调接口
     */
    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied(Activity context, PermissionEntity entity, boolean isAlwaysDenied);

        class Null implements OnPermissionListener {

            @Override
            public void onPermissionGranted() {

            }

            @Override
            public void onPermissionDenied(Activity activity, PermissionEntity entity, boolean isAlwaysDenied) {
                // When isAlwaysDenied is true the system no longer shows its prompt. The confirm
                // button therefore opens this app's details page in system settings instead of
                // asking again.
                if (isAlwaysDenied) {
                    DialogUtil.warning(activity, "提示", "请在 设置-应用管理-" + activity.getString(R.string.app_name) + "-权限管理 (将" + entity.permissionName + "权限打开)", "取消", "去设置", new DialogUtil.ConfirmCancelInterface.Null() {
                        @Override
                        public void confirm() {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + activity.getPackageName()));
                            activity.startActivity(intent);
                        }
                    });
                } else {
                    DialogUtil.warning(activity, "提示", "我们需要" + entity.permissionName + "权限才能正常使用该功能", "取消", "验证权限", new DialogUtil.ConfirmCancelInterface.Null() {
                        @Override
                        public void confirm() {
                            // Asks again with the same request code while the stored listener is
                            // unchanged, so the answer comes back through
                            // onRequestPermissionsResult to this listener.
                            requestPermissionsAgain(activity, entity);
                        }
                    });
                }
            }
        }
    }

    /**
     * 权限请求一次性实体类
     */
    public static final class PermissionEntity {
        public String[] permissions;
        public String permissionName;
        public int requestCode;

        public PermissionEntity(int requestCode, String permissionName, String[] permissions) {
            this.requestCode = requestCode;
            this.permissionName = permissionName;
            this.permissions = permissions;
        }
    }

    /**
     * 权限请求列表
     */
    public static final List<PermissionEntity> permissionsList;

    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissionsAgain(@NonNull final Activity context, @NonNull PermissionEntity entity) {
        context.requestPermissions(entity.permissions, entity.requestCode);
    }

    private static OnPermissionListener mOnPermissionListener;

    public static void requestPermissions(@NonNull final Activity context, @Annotation.Key int key) {
        // Passes a null listener rather than OnPermissionListener.Null. With this overload, no
        // callback runs and no explanatory dialog appears on denial.
        requestPermissions(context, permissionsList.get(key), null);
    }

    public static void requestPermissions(@NonNull final Activity context, @Annotation.Key int key, OnPermissionListener listener) {
        // A null listener is replaced by the Null implementation, which shows the explanatory
        // dialogs on denial.
        requestPermissions(context, permissionsList.get(key), listener == null ? new OnPermissionListener.Null() : listener);
    }

    public static void requestPermissions(@NonNull final Activity context, @NonNull final PermissionEntity entity, OnPermissionListener listener) {
        // The code and listener are stored before the check, so the later result callback can be
        // matched to this request.
        mRequestCode = entity.requestCode;
        mOnPermissionListener = listener;
        // For example, with CAMERA already granted the denied list is empty, so
        // onPermissionGranted runs at once without any prompt. Below API 23 the else branch is
        // taken whatever this list holds.
        String[] deniedPermissions = getDeniedPermissions(context, entity.permissions);
        // 版本检验,因为6.0的时候才有动态权限的运行
        if (deniedPermissions.length > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissionsAgain(context, entity);
        } else if (mOnPermissionListener != null) mOnPermissionListener.onPermissionGranted();
    }

    public static void onRequestPermissionsResult(
            @NonNull final Activity context,
            int requestCode,
            @NonNull String[] permissions,
            int[] grantResults) {
        if (mRequestCode == -1) return;
        if (requestCode == mRequestCode && mOnPermissionListener != null) {
            // Denial is recomputed with checkSelfPermission for the returned permissions;
            // grantResults is not read.
            String[] deniedPermissions = getDeniedPermissions(context, permissions);
            // The listener is reached only through an entry in permissionsList with this request
            // code, so an entity built by the caller must reuse a listed code. The entity handed
            // to the listener is the listed one.
            for (PermissionEntity permissionEntity : permissionsList) {
                if (permissionEntity == null) {
                    continue;
                }
                //判断请求码是否一致
                if (permissionEntity.requestCode == requestCode) {
                    if (deniedPermissions.length > 0) {
                        // True when any denied permission has a false rationale flag.
                        boolean isAlwaysDenied = hasAlwaysDeniedPermission(context, deniedPermissions);
                        mOnPermissionListener.onPermissionDenied(context, permissionEntity, isAlwaysDenied);
                    } else {
                        // 所有的权限都授予了
                        mOnPermissionListener.onPermissionGranted();
                    }
                }
            }
        }
    }

    private static String[] getDeniedPermissions(@NonNull Activity context, @NonNull String[] permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions.toArray(new String[deniedPermissions.size()]);
    }

    /**
     * shouldShowRequestPermissionRationale returns false once the user has chosen not to be asked
     * again, so a false flag after a denial counts as permanent. Below API 23 this method returns
     * false.
     */
    private static boolean hasAlwaysDeniedPermission(@NonNull Activity context, @NonNull String... deniedPermissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : deniedPermissions) {
                boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale(context, permission);
                if (!rationale) {
                    return true;
                }
            }
        }
        return false;
    }

    static {
        permissionsList = new ArrayList<>();
        permissionsList.add(new PermissionEntity(KEY.PERMISSION_CALL, "电话", new String[]{Manifest.permission.CALL_PHONE}));
        permissionsList.add(new PermissionEntity(KEY.PERMISSION_SMS, "短信", new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS}));
        permissionsList.add(new PermissionEntity(KEY.PERMISSION_CAMERA, "拍照", new String[]{Manifest.permission.CAMERA}));
        permissionsList.add(new PermissionEntity(KEY.PERMISSION_EXTERNAL_STORAGE, "读写手机存储", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}));
        // The Bluetooth group also includes both location permissions. Denial of any one of the
        // four makes the whole group count as denied.
        permissionsList.add(new PermissionEntity(KEY.PERMISSION_BLUETOOTH, "蓝牙", new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH,
                Manifest.permission.ACCESS_COARSE_LOCATION
        }));
        permissionsList.add(new PermissionEntity(KEY.PERMISSION_READ_PHONE_STATE, "电话权限", new String[]{Manifest.permission.READ_PHONE_STATE}));
    }

}
