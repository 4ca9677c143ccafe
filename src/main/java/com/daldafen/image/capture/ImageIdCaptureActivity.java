/*
 * Full-screen camera screen for photographing one side of an ID card: the caller passes a target
 * file path and which side to frame, the preview starts once the surface exists, and a tap on the
 * capture button writes the JPEG bytes to that path and closes the screen. The camera is opened in
 * surfaceCreated and released in surfaceDestroyed, and previewReady links those callbacks to the
 * button so a capture is only requested while a preview runs. RESULT_OK is set only after the file
 * is written; otherwise the screen finishes with the default result.
 */
package com.daldafen.image.capture;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.image.R;
import com.daldafen.image.util.ImageFileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ImageIdCaptureActivity extends AppCompatActivity implements View.OnClickListener {

    private SurfaceView surfaceView;
    private Camera camera;
    private String capturePath;
    /**
     * True only between a successful preview start and the first capture request; a tap while it
     * is false is ignored.
     */
    private boolean previewReady;
    /**
     * Chooses which frame overlay and hint text are shown; defaults to true when the extra is
     * absent.
     */
    private boolean isLeft;

    /**
     * Runs after takePicture with the JPEG bytes and overwrites the file at capturePath; the
     * screen finishes in every case, so one screen yields at most one photo.
     */
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            File file = new File(capturePath);
            FileOutputStream fileOutputStream = null;

            try {
                fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(data);
                fileOutputStream.flush();
                fileOutputStream.close();

                // Reached only when every write step succeeded; an exception skips it, leaving the
                // caller with the default canceled result.
                setResult(Activity.RESULT_OK);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                ImageFileUtils.closeQuietly(fileOutputStream);
                finish();
            }

        }
    };

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Without the camera feature a toast is shown and no camera is opened, so previewReady
            // stays false and the capture button does nothing.
            if (!hasCamera(ImageIdCaptureActivity.this)){
                Toast t = Toast.makeText(getApplicationContext(), "您的设备不支持拍照！", Toast.LENGTH_SHORT);

                if (t instanceof Toast) {
                    VdsAgent.showToast(t);
                } else {
                    t.show();
                }

                return;
            }

            camera = openCamera();
            // openCamera returns null when opening fails, for example when another app holds the
            // camera; the preview is then never started.
            if (camera == null){
                return;
            }

            try {
                camera.setPreviewDisplay(holder);
                camera.setDisplayOrientation(0);
                camera.startPreview();
                camera.cancelAutoFocus();
                previewReady = true;
                Camera.Parameters parameters = camera.getParameters();
                parameters.setPictureFormat(ImageFormat.JPEG);

                List<Camera.Size> list = parameters.getSupportedPictureSizes();

                // Only the first supported picture size is used
                for (Camera.Size size : list) {
                    parameters.setPictureSize(size.width, size.height);
                    break;
                }


                List<String> focusModes = parameters.getSupportedFocusModes();
                // Continuous-picture focus is set only when the device lists it; otherwise the
                // camera keeps its default focus mode.
                if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }

                camera.setParameters(parameters);
            } catch (IOException e) {
                e.printStackTrace();
            }


        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Frees the camera when the surface goes away, so a later surfaceCreated can open it
            // again.
            releaseCamera();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.image_activity_id_capture);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The caller must supply capPath, since the picture callback builds its output File from
        // it.
        capturePath = getIntent().getStringExtra("capPath");
        isLeft = getIntent().getBooleanExtra("isLeft", true);

        ImageView ivFace = findViewById(R.id.iv_face);
        ImageView ivBack = findViewById(R.id.iv_back);
        TextView tvTips = findViewById(R.id.tv_tips);

        if (isLeft) {
            ivFace.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.INVISIBLE);
            tvTips.setText("请将头像面放入框内后拍照");
        } else {
            ivFace.setVisibility(View.INVISIBLE);
            ivBack.setVisibility(View.VISIBLE);
            tvTips.setText("请将国徽面放入框内后拍照");
        }

        surfaceView = findViewById(R.id.sf_view);
        SurfaceHolder holder = surfaceView.getHolder();
        holder.setFormat(PixelFormat.TRANSPARENT);
        holder.addCallback(surfaceCallback);


        Button btn = findViewById(R.id.bt_capture);
        btn.setOnClickListener(this);
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.bt_capture) {
            // Guards against taps before the preview runs or after the camera was released.
            if (!previewReady || camera == null) {
                return;
            }
            camera.takePicture(null, null, pictureCallback);

            // Cleared at once so a second tap before the callback arrives does not request another
            // picture; nothing sets it back, as the callback finishes the screen.
            previewReady = false;
        }
    }

    /**
     * Opens the default camera, the first back-facing one, and turns any failure into null.
     */
    private Camera openCamera(){
        Camera camera = null;

        try {
            camera = Camera.open();
        }catch (Exception e){
        }

        return camera;
    }

    private void releaseCamera(){
        if (camera != null){
            // Stops callbacks and preview before release; the field is nulled so onClick and a
            // repeated release see no camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private boolean hasCamera(Context context){
        PackageManager packageManager = context.getPackageManager();
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            return true;
        }


        return false;
    }
}
