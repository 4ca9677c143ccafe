/*
 * Draws a row of equal rectangles. The first blockProgress are filled with the foreground color
 * and the rest, up to blockMax, with background colors, with gap-colored strips between neighbors.
 * Sizes and colors come from attributes read once at construction, with fixed defaults when they
 * are absent. When not given an exact size, onMeasure asks for the row's width plus padding and
 * one block's height. onDraw recomputes every rectangle from the fields, and the setters only
 * store values.
 */
package com.teldalix.daokoudai.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.teldalix.daokoudai.R;

/**
 * 块状彩色进度条View
 */

public class ProgressBolckView extends View {

    /**
     * Shared by every draw pass. onDraw sets its style and color before each use.
     */
    Paint paint;
    /**
     * 块状宽度, 高度
     */
    private int blockWidth, blockHeight;
    /**
     * 块状最大数量
     */
    private int blockMax;
    /**
     * 块状当前数量
     */
    private int blockProgress;
    /**
     * 空隙大小
     */
    private int blockGapWidth;
    /**
     * 空隙颜色
     */
    private int blockGapColor;
    /**
     * 块状背景颜色
     */
    private int blockBackColor;
    /**
     * Optional per-block background colors, indexed by block position. They are used only when the
     * array's length equals blockMax.
     */
    private int[] blockBackColors;
    /**
     * 块状前景颜色
     */
    private int blockForeColor;

    private Context context;
    private Resources resources;

    public ProgressBolckView(Context context) {
        this(context, null);
    }

    public ProgressBolckView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBolckView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * EXACTLY returns the given size. AT_MOST returns the smaller of the block height plus
     * vertical padding and the limit, and UNSPECIFIED returns that desired height. Example:
     * blockHeight 15, padding 2 and 2, AT_MOST 10 gives 10.
     */
    private int measureHeight(int heightMeasureSpec) {

        int measureSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int measureSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int ret = 0;

        if (measureSpecMode == MeasureSpec.EXACTLY)//match_parent , accurate
        {
            ret = measureSpecSize;
        } else//wrap_content
        {
            int desired = blockHeight + getPaddingTop() + getPaddingBottom();
            //wrap_content
            if (measureSpecMode == MeasureSpec.AT_MOST) {
                ret = Math.min(desired, measureSpecSize);
            } else {
                ret = desired;
            }
        }

        return ret;
    }

    private int measureWidth(int widthMeasureSpec) {
        int measureSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int measureSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int ret = 0;

        if (measureSpecMode == MeasureSpec.EXACTLY)//match_parent , accurate
        {
            ret = measureSpecSize;
        } else//wrap_content
        {
            // The row holds blockMax blocks and one gap fewer than blocks. With the defaults that
            // is 15*3 + 2*2 = 49 pixels before padding.
            int desired = blockWidth * blockMax + blockGapWidth * (blockMax - 1) + getPaddingLeft()
                    + getPaddingRight();
            //wrap_content
            if (measureSpecMode == MeasureSpec.AT_MOST) {
                ret = Math.min(desired, measureSpecSize);
            } else {
                ret = desired;
            }
        }

        return ret;
    }//end method  measureWidth


    /**
     * Reads nine attributes by index from the ProgressBolckView styleable. Dimension and color
     * attributes must be resource references, and a missing reference keeps the default.
     */
    public void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        resources = this.context.getResources();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ProgressBolckView);

        // The defaults are raw pixels (15 wide, 15 high, gap 2) and are not scaled by screen
        // density.
        if (ta == null || ta.getResourceId(8, 0) == 0) {
            blockWidth = 15;
        } else {
            blockWidth = resources.getDimensionPixelOffset(ta.getResourceId(8, 0));
        }

        if (ta == null || ta.getResourceId(5, 0) == 0) {
            blockHeight = 15;
        } else {
            blockHeight = resources.getDimensionPixelOffset(ta.getResourceId(5, 0));
        }

        if (ta == null || ta.getResourceId(0, 0) == 0) {
            blockBackColor = 0xFF888888;
        } else {
            blockBackColor = resources.getColor(ta.getResourceId(0, 0));
        }

        if (ta == null || ta.getResourceId(1, 0) == 0) {
            blockBackColors = null;
        } else {
            blockBackColors = resources.getIntArray(ta.getResourceId(1, 0));
        }

        if (ta == null || ta.getResourceId(2, 0) == 0) {
            blockForeColor = 0xFF00FF00;
        } else {
            blockForeColor = resources.getColor(ta.getResourceId(2, 0));
        }

        // Integers use -1 as the absent marker, so an explicit -1 in XML also gives the defaults
        // of 3 blocks with 1 filled.
        if (ta == null || ta.getInt(6, -1) == -1) {
            blockMax = 3;
        } else {
            blockMax = ta.getInt(6, -1);
        }

        if (ta == null || ta.getInt(7, -1) == -1) {
            blockProgress = 1;
        } else {
            blockProgress = ta.getInt(7, -1);
        }

        if (ta == null || ta.getResourceId(4, 0) == 0) {
            blockGapWidth = 2;
        } else {
            blockGapWidth = resources.getDimensionPixelOffset(ta.getResourceId(4, 0));
        }

        if (ta == null || ta.getResourceId(3, 0) == 0) {
            blockGapColor = 0xFFFFFFFF;
        } else {
            blockGapColor = resources.getColor(ta.getResourceId(3, 0));
        }

        if (ta != null) {
            ta.recycle();
        }

        paint = new Paint();
    }

    public int getBlockBackColor() {
        return blockBackColor;
    }

    public int[] getBlockBackColors() {
        return blockBackColors;
    }

    public int getBlockForeColor() {
        return blockForeColor;
    }

    public int getBlockGapColor() {
        return blockGapColor;
    }

    public int getBlockGapWidth() {
        return blockGapWidth;
    }

    public int getBlockHeight() {
        return blockHeight;
    }

    public int getBlockMax() {
        return blockMax;
    }

    public int getBlockProgress() {
        return blockProgress;
    }

    public int getBlockWidth() {
        return blockWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);

        //draw progress
        paint.setColor(blockForeColor);
        // Block i runs from i*(blockWidth+blockGapWidth) to that plus blockWidth, and from the
        // view's top down to blockHeight. With the defaults, block 0 covers x 0..15 and block 1
        // covers x 17..32.
        if (blockProgress > 0) {
            for (int i = 0; i < blockProgress; i++) {
                canvas.drawRect((blockWidth * i) + blockGapWidth * i, 0, blockWidth * (i + 1) + blockGapWidth * i, blockHeight, paint);
            }
        }

        //draw background
        paint.setColor(blockBackColor);
        // Background blocks start where progress stops. If blockProgress is at least blockMax,
        // none are drawn.
        for (int i = blockProgress; i < blockMax; i++) {
            // When the array length matches, each block takes its own color. Otherwise every block
            // keeps the blockBackColor set above.
            if (blockBackColors != null && blockBackColors.length == blockMax) {
                paint.setColor(blockBackColors[i]);
            }
            canvas.drawRect((blockWidth * i) + blockGapWidth * i, 0, blockWidth * (i + 1) + blockGapWidth * i, blockHeight, paint);
        }

        //draw gap
        paint.setColor(blockGapColor);
        // Gaps are drawn last and fill the blockMax-1 strips between blocks. With the defaults the
        // first strip covers x 15..17.
        for (int i = 0; i < blockMax - 1; i++) {
            canvas.drawRect(blockWidth * (i + 1) + blockGapWidth * i, 0, blockWidth * (i + 1) + blockGapWidth * (i + 1), blockHeight, paint);
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first, but its result is replaced by the sizes computed from the
        // block fields.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    public void setBlockBackColor(int blockBackColor) {
        this.blockBackColor = blockBackColor;
    }

    public void setBlockBackColors(int[] blockBackColors) {
        this.blockBackColors = blockBackColors;
    }

    public void setBlockForeColor(int blockForeColor) {
        this.blockForeColor = blockForeColor;
    }

    public void setBlockGapColor(int blockGapColor) {
        this.blockGapColor = blockGapColor;
    }

    public void setBlockGapWidth(int blockGapWidth) {
        this.blockGapWidth = blockGapWidth;
    }

    public void setBlockHeight(int blockHeight) {
        this.blockHeight = blockHeight;
    }

    /**
     * Changing blockMax also decides whether blockBackColors is used, since that array's length
     * must equal it.
     */
    public void setBlockMax(int blockMax) {
        this.blockMax = blockMax;
    }

    public void setBlockProgress(int blockProgress) {
        this.blockProgress = blockProgress;
    }

    public void setBlockWidth(int blockWidth) {
        this.blockWidth = blockWidth;
    }
}
