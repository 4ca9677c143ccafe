/*
 * Plays one video from the URL passed in the "videoUrl" extra, which startVideo puts into the
 * launching intent. initAdapter creates the MediaController and calls seekAndPlay(0). seekAndPlay
 * shows a loading dialog until the player is prepared, then seeks and starts. After a playback
 * error it restarts from the point reached, as long as playback moved past its start. When the
 * configuration changes, the video container is resized to the full display size, and the
 * fullscreen window flag is set in landscape and cleared otherwise.
 */
package com.teldalix.daokoudai.view.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;

public class VideoActivity extends AppBaseActivity {
    /**
     * Read once from the intent and reused for every restart in seekAndPlay.
     */
    private String videoUrl;
    /**
     * One controller is shared by all restarts, so each retry attaches the same instance.
     */
    private MediaController mediaController;

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        videoUrl = (getIntent().getStringExtra("videoUrl"));
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_vedio);
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        // Must be created before seekAndPlay, which attaches it to the VideoView.
        mediaController = new MediaController(activity);
        seekAndPlay(0);
    }

    /**
     * Display height in pixels from the current metrics, returned as a float; callers cast it back
     * to int for layout params.
     */
    public final static float getScreenHeight(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }

    public final static float getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RelativeLayout rlVideo = ViewFinder.findViewCached(getContentView(), R.id.rl_video);
        VideoView videoView = ViewFinder.findViewCached(getContentView(), R.id.nsvv);
        // Without the video view there is nothing to resize.
        if (videoView == null) {
            return;
        }
        // Both branches give the container the display's current width and height; they differ
        // only in which window flags they set or clear.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 隐藏状态栏（实现全屏效果）
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 强制重绘，状态栏消失会压缩屏幕空间
            this.getWindow().getDecorView().invalidate();
            // 视频容器铺满屏幕
            float screenWidth = getScreenWidth(this);
            float screenHeight = getScreenHeight(this);
            rlVideo.getLayoutParams().height = (int) (screenHeight);
            rlVideo.getLayoutParams().width = (int) (screenWidth);



        } else {
            // 恢复状态栏
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Clears only the fullscreen bit in the window attributes and reapplies them, leaving
            // the other flags as they were.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            // 视频容器铺满屏幕
            float screenWidth = getScreenWidth(this);
            float screenHeight = getScreenHeight(this);
            rlVideo.getLayoutParams().height = (int) (screenHeight);
            rlVideo.getLayoutParams().width = (int) (screenWidth);
        }
    }


    /**
     * Puts the URL under the same "videoUrl" key that setupDefaults reads.
     */
    public static void startVideo(Activity activity, String url) {
        Intent intent = new Intent(activity, VideoActivity.class);
        intent.putExtra("videoUrl", url);
        activity.startActivity(intent);
    }

    /**
     * position is the start point in milliseconds. Every call resets the URI and both listeners,
     * so a retry reloads the stream from scratch and then jumps to position.
     */
    private void seekAndPlay(final int position) {

        // Dismissed either in onPrepared or when the error handler gives up.
        DialogUtils.showDefaultLoadingDialog(activity);
        VideoView vv = ViewFinder.findViewCached(getContentView(), R.id.nsvv);
        vv.setMediaController(mediaController);
        vv.setVideoURI(Uri.parse(videoUrl));
        vv.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mp.pause();
                int videoPosition = mp.getCurrentPosition();
                // Retries only if playback got past the start point of this attempt. For example,
                // starting at 0 and failing at 15000 ms restarts at 15000. If that attempt fails
                // again at 15000 or earlier, the handler gives up, dismisses the dialog and
                // returns false, so the VideoView's default error handling runs.
                if (videoPosition <= position) {
                    DialogUtils.dismissLoadingDialog();
                    return false;
                }
                // Returning true marks the error as handled, so default error handling is skipped
                // while the retry loads.
                seekAndPlay(videoPosition);
                return true;
            }

        });
        vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                DialogUtils.dismissLoadingDialog();
                VideoView vv = ViewFinder.findViewCached(getContentView(), R.id.nsvv);
                // The seek happens after preparation because seeking needs a prepared player; for
                // the first call it seeks to 0.
                vv.seekTo(position);
                vv.start();
            }

        });
        vv.requestFocus();
    }
}
