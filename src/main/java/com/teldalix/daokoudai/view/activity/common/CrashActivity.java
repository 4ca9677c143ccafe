/*
 * Shows a blocking error dialog built from the "error" extra; the dialog cannot be cancelled, and
 * its only button closes it and finishes the activity.
 */
package com.teldalix.daokoudai.view.activity.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.analytics.FeatureFlags;

public class CrashActivity extends Activity {

    private String errorMessage;

    protected void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("出错了");

        // With FeatureFlags.ENABLED a fixed apology is shown; otherwise the raw message from the
        // intent is shown.
        if (FeatureFlags.ENABLED) {
            builder.setMessage("抱歉，因为遇到了严重的问题，示例应用需要关闭");
        } else {
            builder.setMessage("错误信息：" + errorMessage);
        }
        
        builder.setPositiveButton("报告", new DialogInterface.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                dialog.dismiss();
                finish();
            }
        });

        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        // alertDialog is a non-null AlertDialog, so the VdsAgent.showDialog branch is the one that
        // runs.
        if(!(alertDialog instanceof AlertDialog)){
             alertDialog.show();
         }else{
             VdsAgent.showDialog(alertDialog);
         }
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        errorMessage = getIntent().getStringExtra("error");
        showErrorDialog();
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        // Only replaces the stored intent; the dialog shown from onCreate keeps the message read
        // there.
        setIntent(intent);
    }

    
}
