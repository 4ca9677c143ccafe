/*
 * Screen that asks the user for the permissions named in its intent and reports back to its caller
 * through setResult. startPermissionRequest launches it for a result. On each resume it checks
 * those permissions and either requests the denied ones or finishes with result 30. A denial shows
 * PermissionHelper's dialog, and the permissionGranted flag skips the check on the next resume,
 * which is the one right after the system prompt, so the user can visit settings first.
 */
package com.daldafen.image.util.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.daldafen.image.R;

public class PermissionActivity extends AppCompatActivity {

    private boolean permissionGranted;

    /**
     * Permissions travel as a String array extra under the key read by onCreate and
     * getRequestedPermissions, and code is the caller's request code for onActivityResult.
     */
    public static void startPermissionRequest(Activity context, int code, String... permission) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra("example.app.permission.extra_permission", permission);
        android.support.v4.app.ActivityCompat.startActivityForResult(context, intent, code, null);
    }

    private void finishPermissionCheck() {
        setResult(30);
        finish();
    }

    private String[] getRequestedPermissions() {
        return getIntent().getStringArrayExtra("example.app.permission.extra_permission");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If it is started without that extra, the activity throws instead of running with no
        // permission list.
        if (getIntent() == null || !getIntent().hasExtra("example.app.permission.extra_permission")) {
            throw new RuntimeException("PermissionsActivity需要使用静态startActivityForResult方法启动!");
        }
        setContentView(R.layout.activity_permission);

        // check the permissions on the first resume
        permissionGranted = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0, the code used by requestPermissions below, can succeed, and an
        // empty result array also counts as denied.
        if (requestCode != 0 || !PermissionHelper.allGranted(grantResults)) {
            permissionGranted = false;
            PermissionHelper.showPermissionDeniedDialog(this);

        } else {
            permissionGranted = true;
            finishPermissionCheck();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (permissionGranted) {
            String[] requestedPermissions = getRequestedPermissions();
            if (PermissionHelper.hasDeniedPermission(this, requestedPermissions)) {
                requestPermissions(requestedPermissions);
            } else {
                finishPermissionCheck();
            }
        } else {
            // Rearms the check, so the resume after returning from settings asks again.
            permissionGranted = true;
        }
    }

    private void requestPermissions(String... permissions) {
        PermissionHelper.requestPermissions(this, 0, permissions);
    }
}
