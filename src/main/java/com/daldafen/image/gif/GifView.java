/*
 * Plays a GIF from a raw resource with android.graphics.Movie, scaled to fit and centered in the
 * view. The playback position is uptime minus movieStart, wrapped by the movie duration. Pausing
 * freezes that position in pausedTime, and resuming moves movieStart back so play continues from
 * the same frame. While playing and visible, onDraw keeps requesting the next frame.
 */
package com.daldafen.image.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.daldafen.image.util.ImageFileUtils;

import java.io.InputStream;

/**
 * 用 Movie 播放 raw 里的 GIF。暂停时停在当前帧。
 */
public class GifView extends View {

    private Movie movie;
    private boolean paused;
    /** 动画第 0 帧对应的时刻 */
    private long movieStart;
    /** 暂停时停在的位置（毫秒） */
    private int pausedTime;

    public GifView(Context context) {
        super(context);
        // Both constructors put the view on a software layer before anything is drawn.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieResource(int resId) {
        InputStream is = getResources().openRawResource(resId);
        try {
            movie = Movie.decodeStream(is);
        } finally {
            ImageFileUtils.closeQuietly(is);
        }
        // Loading a resource restarts playback at frame 0 and remeasures for the new movie size.
        a();
        requestLayout();
    }

    public Movie getMovie() {
        return movie;
    }

    public void setPaused(boolean paused) {
        if (this.paused == paused) {
            return;
        }
        this.paused = paused;
        if (paused) {
            pausedTime = currentTime();
        } else {
            // For example, pausing at 700 ms and resuming at uptime 50000 sets movieStart to
            // 49300, so the next frame is again at 700 ms.
            movieStart = SystemClock.uptimeMillis() - pausedTime;
        }
        invalidate();
    }

    /**
     * 回到第一帧重新开始。
     */
    public void a() {
        movieStart = SystemClock.uptimeMillis();
        pausedTime = 0;
        invalidate();
    }

    private int currentTime() {
        // A missing movie or a zero duration falls back to 1000 ms, so the modulo never divides by
        // zero.
        int duration = movie == null || movie.duration() == 0 ? 1000 : movie.duration();
        return (int) ((SystemClock.uptimeMillis() - movieStart) % duration);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
                    resolveSize(movie.height(), heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            return;
        }
        movie.setTime(paused ? pausedTime : currentTime());
        // The fit scale is uniform. A 200x100 movie in a 400x400 view scales by 2 and is shifted
        // 100 px down.
        float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (!paused && getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
