/*
 * Static helpers for Android runtime permissions: checking which permissions are denied,
 * requesting them, judging a request's grant results, and showing a help dialog. The dialog's
 * buttons either end the calling activity with PERMISSION_MISSING or open the app's system
 * settings page. The result codes and the extra key defined here are shared with
 * PermissionActivity.
 */
package com.daldafen.tool.control.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class PermissionUtils {

    // 所有的敏感权限
    static {
        String[] runtimePermissions = new String[]{
        	/*麦克风*/Manifest.permission.RECORD_AUDIO,
        	/*账户权限*/Manifest.permission.GET_ACCOUNTS,
        	/*电话权限*/Manifest.permission.READ_PHONE_STATE,
        	/*拨号权限*/Manifest.permission.CALL_PHONE,
        	/*照相权限*/Manifest.permission.CAMERA,
        	/*地址权限*/Manifest.permission.ACCESS_FINE_LOCATION,
        	/*地址权限*/Manifest.permission.ACCESS_COARSE_LOCATION,
        	/*读取SD卡*/Manifest.permission.READ_EXTERNAL_STORAGE,
        	/*写SD卡*/Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    /**
     * Same value as PackageManager.PERMISSION_DENIED, which checkSelfPermission returns for a
     * denied permission.
     */
    private static final int PERMISSION_DENIED = -1;

    /**
     * 权限请求成功的标志
     */
    public static final int PERMISSION_REQUEST_SUCCESS = 30;

    /**
     * 当前应用缺少权限
     */
    public static final int PERMISSION_MISSING = 31;

    /**
     * 启动所需要参数的标示
     */
    public static final String EXTRA_PERMISSIONS = "com.example.permission.extra_permission";

    /**
     * 是否需要运行时权限(Android 6.0 起)
     */
    public static boolean isRuntimePermissionSupported() {
        // Runtime permissions start at API 23; below that, permissions are granted at install
        // time.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 检查是否缺少权限
     */
    public static boolean hasMissingPermission(final Context context, String... permissions) {
        // Stops at the first denied permission. An empty list yields false, so nothing counts as
        // missing.
        for (String permission : permissions) {
            if (isPermissionDenied(context, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 打开系统设置应用设置页面
     */
    public static void openAppSettings(Activity host) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI selects this app's details page in system settings.
        intent.setData(Uri.parse("package:" + host.getPackageName()));
        host.startActivity(intent);
    }

    /**
     * 检查要请求的权限是不是被拒绝了
     */
    public static boolean isPermissionDenied(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PERMISSION_DENIED;
    }

    /**
     * 请求多个permission
     */
    public static void requestPermissions(Activity context, int requestCode, String... args) {
        ActivityCompat.requestPermissions(context, args, requestCode);
    }

    /**
     * 检查是不是全部的权限都有了
     */
    public static boolean allGranted(int[] grantResults) {
        // An empty result, which Android gives when a request is cancelled, is treated as failure
        // rather than as all granted.
        if (grantResults.length < 1) return false;
        for (int ret : grantResults) {
            if (ret != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 拒绝权限后提示对话框
     */
    public static void showPermissionDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("帮助");
        builder.setMessage("当前应用缺少必要权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限。\n\n最后点击两次后退按钮，即可返回。");
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                // Ends the host with PERMISSION_MISSING so the caller's onActivityResult sees the
                // refusal.
                activity.setResult(PermissionUtils.PERMISSION_MISSING);
                activity.finish();
            }

        });

        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                // The host is not finished here; it stays open for the user to return to from
                // settings.
                openAppSettings(activity);
            }
        });

        // Back cannot dismiss the dialog, so the user must choose one of the two buttons.
        builder.setCancelable(false);

        VdsAgent.showAlertDialogBuilder(builder);
    }
}
