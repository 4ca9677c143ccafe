/*
 * Static helpers for Android runtime permissions. They check which permissions are denied, request
 * them, read grant results, and show a dialog that cannot be cancelled and either quits the
 * activity or opens its settings page. PermissionActivity calls hasDeniedPermission, then
 * requestPermissions, then allGranted, then showPermissionDeniedDialog as its flow moves forward.
 */
package com.daldafen.image.util.permission;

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
import android.support.v4.content.ContextCompat;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class PermissionHelper {
    private static final String[] APP_PERMISSION = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static boolean isRuntimePermissionSupported() {
        // Runtime permission prompts exist from API 23 onward, and below that level permissions
        // are granted at install time.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    /**
     * 是否需要动态请求
     */
    public static boolean shouldRequestPermissions(Context context, String... permissions) {
        // Returns false on older releases even when a check reports a denial, so callers skip the
        // prompt there.
        return isRuntimePermissionSupported() && hasDeniedPermission(context, permissions);
    }

    public static boolean hasDeniedPermission(Context context, String... permissions) {
        // Stops at the first denied permission, and an empty array returns false, which means
        // there is nothing to ask for.
        for (String permission : permissions) {
            if (isPermissionDenied(context, permission)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isPermissionDenied(Context context, String permission) {
        // Any result other than PERMISSION_DENIED counts as held.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * 请求权限
     */
    public static void requestPermissions(Activity activity, int code, String... permissions) {
        // The answer arrives later, in the activity's onRequestPermissionsResult, with the same
        // code.
        android.support.v4.app.ActivityCompat.requestPermissions(activity, permissions, code);
    }

    /**
     * 所有权限是否都获得批准
     */
    public static boolean allGranted(int[] grantResults) {
        // An empty array, which Android delivers when a request is interrupted, is treated as not
        // granted. Otherwise a single entry that is not granted fails the whole set.
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 打开设置页
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI points the settings screen at this app's own details page.
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * 权限申请被拒绝时保守的提示对话框
     */
    public static void showPermissionDeniedDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("帮助");
        builder.setMessage("当前应用缺少必要权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限。\n\n最后点击两次后退按钮，即可返回。");
        builder.setNegativeButton("退出",
                new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        // Hands result code 31 to whoever started the activity, then closes the
                        // activity.
                        activity.setResult(31);
                        activity.finish();
                    }
                });
        // 跳至设置页
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                // The button closes the dialog but leaves the activity open, so its onResume
                // checks the permissions again when the user comes back from settings.
                VdsAgent.onClick(this, dialog, which);
                // 跳至权限设置页
                openAppSettings(activity);
            }
        });
        // Back presses and taps outside cannot dismiss the dialog, so the user must choose one of
        // the two buttons.
        builder.setCancelable(false);

        VdsAgent.showAlertDialogBuilder(builder);
    }

}
