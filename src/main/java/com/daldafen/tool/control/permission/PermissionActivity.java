/*
 * Requests the permissions passed by launch and reports back to the caller through setResult. The
 * result is PERMISSION_REQUEST_SUCCESS when none are missing, or PERMISSION_MISSING when the user
 * leaves through the help dialog's exit button. Each onResume rechecks the permissions. After a
 * denial the help dialog is shown and the next onResume skips one request, so the user can go to
 * settings and come back to trigger a fresh check.
 */
package com.daldafen.tool.control.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.daldafen.tool.R;

public class PermissionActivity extends AppCompatActivity {

    /**
     * False only between a denied request and the following onResume, which resets it to true
     * instead of asking again.
     */
    private boolean permissionsGranted;

    /**
     * 请求权限, 结果以 requestCode 回到 activity 的 onActivityResult
     */
    public static void launch(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra(PermissionUtils.EXTRA_PERMISSIONS, permissions);
        // Permissions go in as a String array extra; onCreate refuses to start without it.
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    private void requestMissingPermissions(String... permissions) {
    	// Request code 0 is the value onRequestPermissionsResult checks for.
    	PermissionUtils.requestPermissions(this, 0, permissions);
    }

    private void finishPermissionCheck() {
        setResult(PermissionUtils.PERMISSION_REQUEST_SUCCESS);
        finish();
    }

    private String[] getRequestedPermissions() {
        return getIntent().getStringArrayExtra(PermissionUtils.EXTRA_PERMISSIONS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null || !intent.hasExtra(PermissionUtils.EXTRA_PERMISSIONS)) {
            throw new RuntimeException("PermissionsActivity需要使用静态startActivityForResult方法启动!");
        }
        setContentView(R.layout.tool_activity_permission);

        permissionsGranted = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as when the request is interrupted, counts as not granted and
        // shows the dialog.
        if (requestCode == 0 && PermissionUtils.allGranted(grantResults)) {
            permissionsGranted = true;
            finishPermissionCheck();
        } else {
            permissionsGranted = false;
            PermissionUtils.showPermissionDialog(PermissionActivity.this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (permissionsGranted) {
            String[] permissions = getRequestedPermissions();
            // 如果之前没有权限时，则请求权限
            if (PermissionUtils.hasMissingPermission(this, permissions)) {
               //缺少权限,请求权限
               requestMissingPermissions(permissions);
            } else {
               //权限都有了,结束
                finishPermissionCheck();
            }
        } else {
            // Skips this resume so the help dialog is not followed by another system request. The
            // next resume, such as on return from settings, checks again.
            permissionsGranted = true;
        }
    }

}
