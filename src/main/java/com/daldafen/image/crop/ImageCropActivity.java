/*
 * Shows an image file in a crop view and saves the cropped region as a JPEG. onCreate reads the
 * source path from the launching intent, wires the toolbar back button and the done button, then
 * decodes the file downsampled to fit the GL texture limit and rotated by its EXIF orientation.
 * Tapping done writes the crop to a newly created output file, returns its path as the outputPath
 * extra, and finishes. start is the entry point that sets the path extra and the request code.
 */
package com.daldafen.image.crop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.image.R;
import com.daldafen.image.crop.util.ExifHelper;
import com.daldafen.image.crop.widget.CropImageView;
import com.daldafen.image.util.ImageFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageCropActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView doneText;
    private CropImageView cropImageView;

    private Uri sourceUri;
    private Uri outputUri;
    private final Handler handler = new Handler();

    /**
     * Largest side in pixels a decoded bitmap may have: the GL texture limit capped at 4096, or
     * 2048 when the query yields 0. A limit of 8192 gives 4096; one of 2048 gives 2048.
     */
    private int getMaxDecodeSize() {
        int maxTexSize = this.readMaxTextureSize();
        if (maxTexSize == 0) {
            return 2048;
        } else {
            return Math.min(maxTexSize, 4096);
        }
    }

    private int readMaxTextureSize() {
        int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        return maxSize[0];
    }

    /**
     * The extra must be present: a null path makes the File constructor throw before any view is
     * set up.
     */
    private void readExtraPath() {
        String path = getIntent().getStringExtra("extraPath");
        sourceUri = Uri.fromFile(new File(path));
    }

    public void initViews() {
        this.toolbar = this.findViewById(R.id.toolbar);
        this.toolbar.setTitle("");
        this.setSupportActionBar(this.toolbar);
        this.toolbar.setNavigationIcon(R.mipmap.image_ic_back);

        doneText = findViewById(R.id.done_text);

        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Saving runs on the main thread inside this click, so the dialog is dismissed as
                // soon as saveBitmap returns.
                final ProgressDialog dialog = ProgressDialog.show(ImageCropActivity.this, null, getString(R.string.save_ing), true, false);

                File tmpFile = ImageFileUtils.createOutputFile(ImageCropActivity.this);
                outputUri = Uri.fromFile(tmpFile);

                saveBitmap(cropImageView.getCroppedBitmap());
                dialog.dismiss();
            }
        });
    }

    public void loadBitmap() {
        this.cropImageView = this.findViewById(R.id.cropImageView);
        this.cropImageView.setHandleSizeInDp(10);
        // Rotation is read from the source's EXIF data before decoding, since BitmapFactory does
        // not apply orientation tags.
        int exifRotation = ExifHelper.getRotationDegrees(ExifHelper.openExif(this, this.getContentResolver(), sourceUri));
        InputStream sourceIs = null;

        try {
            int sampleSize = calculateSampleSize(sourceUri);

            sourceIs = getContentResolver().openInputStream(sourceUri);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeStream(sourceIs, null, options);
            if (bitmap == null) {
                throw new IOException("Unable to decode " + sourceUri);
            }

            // The modulo keeps the angle below a full turn, so 450 becomes 90 and 360 becomes 0,
            // which leaves the matrix as identity.
            Matrix matrix = createRotateMatrix(bitmap, exifRotation % 360);
            // createBitmap applies the rotation with filtering; a 90 or 270 degree turn swaps
            // width and height.
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            cropImageView.setImageBitmap(newBitmap);
        } catch (IOException e) {
            e.printStackTrace();
            finish();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            finish();
        } finally {
            ImageFileUtils.closeQuietly(sourceIs);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_activity_crop);

        // Order matters: loadBitmap needs sourceUri from readExtraPath, and the done listener uses
        // cropImageView, which loadBitmap assigns.
        readExtraPath();
        initViews();
        loadBitmap();
    }

    public static void start(Activity activity, String extraPath) {
        Intent intent = new Intent(activity, ImageCropActivity.class);
        intent.putExtra("extraPath", extraPath);
        activity.startActivityForResult(intent, 0x45);
    }

    /**
     * Rotates about the bitmap's centre by moving the centre to the origin, rotating, then moving
     * it back; a null bitmap or a zero angle yields the identity matrix.
     */
    public Matrix createRotateMatrix(Bitmap bitmap, int rotateDegrees) {
        Matrix matrix = new Matrix();
        if (bitmap == null) {
            return matrix;
        } else {
            if (rotateDegrees != 0) {
                matrix.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));
                matrix.postRotate((float) rotateDegrees);
                matrix.postTranslate(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            }

            return matrix;
        }
    }

    /**
     * This first pass decodes only the header to get width and height, so no pixel memory is
     * allocated.
     */
    private int calculateSampleSize(Uri sourceUri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream inputStream = null;

        try {
            inputStream = getContentResolver().openInputStream(sourceUri);
            BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            ImageFileUtils.closeQuietly(inputStream);
        }

        int height = options.outHeight;
        int width = options.outWidth;
        int targetSize = getMaxDecodeSize();

        int sampleSize = 1;

        // Double the sample size until both sides fit within the max texture size
        while (true) {
            if ((height / sampleSize <= targetSize) && (width / sampleSize <= targetSize)) {
                break;
            }

            // For 6000 x 4000 with a 4096 limit, size 1 fails on 6000 and size 2 gives 3000 x
            // 2000, so 2 is returned.
            sampleSize <<= 1;
        }

        return sampleSize;
    }

    private void saveBitmap(final Bitmap bitmap) {
        if (outputUri != null) {
            OutputStream outputStream = null;

            try {
                outputStream = getContentResolver().openOutputStream(outputUri);

                if (outputStream != null) {
                    // Quality 90 on a 0 to 100 scale.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                }

                // The caller receives the file path, not the Uri, under outputPath.
                setResult(RESULT_OK, new Intent().putExtra("outputPath", outputUri.getPath()));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                ImageFileUtils.closeQuietly(outputStream);
            }
        }

        // Recycling is posted so it runs on a later pass of the main looper, after this method and
        // the click handler have returned; it happens even when saving failed or outputUri was
        // null.
        handler.post(new Runnable() {
            @Override
            public void run() {
                bitmap.recycle();
            }
        });

        finish();
    }
}
