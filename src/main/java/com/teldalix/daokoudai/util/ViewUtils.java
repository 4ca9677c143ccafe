/*
 * View helpers for activities and lists. Unit conversion and screen width come from DisplayUtils,
 * compound drawables are loaded with explicit bounds, and margins and tab spacing are changed
 * through layout params. The status bar is made transparent on Lollipop and later, and two helpers
 * wire a trigger view to show or hide a target.
 */
package com.teldalix.daokoudai.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daldafen.tool.util.DisplayUtils;
import com.teldalix.daokoudai.view.widget.text.FontLoader;

/**
 * 视图相关工具
 */
public class ViewUtils {

    public static int dpToPx(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    /**
     * 界面内容根视图
     */
    public static View getContentView(Activity activity) {
        // android.R.id.content is the frame that holds the layout passed to setContentView.
        return activity.findViewById(android.R.id.content);
    }

    private static Drawable loadDrawable(Context context, int drawableRes) {
        if (drawableRes == 0) {
            // 0 is not a valid resource id, so it means no drawable and clears that side.
            return null;
        }
        Drawable drawable = context.getResources().getDrawable(drawableRes);
        // setCompoundDrawables draws each drawable within its bounds, which start empty, so they
        // are set to the intrinsic size here.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    /**
     * 左侧图标, drawableRes 为 0 时去掉; paddingDp 为图标与文字的间距
     */
    public static void setLeftDrawable(Context context, TextView textView, int drawableRes, int paddingDp) {
        // The other three sides are passed null, so any top, right or bottom drawable already
        // there is removed.
        textView.setCompoundDrawables(loadDrawable(context, drawableRes), null, null, null);
        // paddingDp is converted to pixels, e.g. 4 dp is 12 px on a screen of density 3.
        textView.setCompoundDrawablePadding(dpToPx(context, paddingDp));
    }

    /**
     * Same as setLeftDrawable for the right side; it clears the left, top and bottom drawables.
     */
    public static void setRightDrawable(Context context, TextView textView, int drawableRes, int paddingDp) {
        textView.setCompoundDrawables(null, null, loadDrawable(context, drawableRes), null);
        textView.setCompoundDrawablePadding(dpToPx(context, paddingDp));
    }

    /**
     * 设置外边距(像素)
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Params of another type carry no margins, so the call then does nothing; requestLayout
        // makes the new margins take effect.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * 按钮使用汉体字体
     */
    public static void setCustomFont(Button button, Activity activity) {
        button.setTypeface(FontLoader.load(activity));
    }

    /**
     * 设置 TabLayout 各标签左右外边距(dp), 指示线随之变短
     */
    public static void setTabIndicatorMargins(Activity activity, TabLayout tabLayout, int leftDp, int rightDp) {
        // The TabLayout's first child is taken as the strip that holds one view per tab; the cast
        // below assumes each tab's params carry margins.
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tab = tabStrip.getChildAt(i);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            // Both margins are converted from dp to pixels for each tab.
            params.leftMargin = dpToPx(activity, leftDp);
            params.rightMargin = dpToPx(activity, rightDp);
            tab.setLayoutParams(params);
        }
        // requestLayout measures the strip again with the new margins.
        tabLayout.requestLayout();
    }

    /**
     * 状态栏透明, 内容延伸到状态栏下
     */
    public static void setTransparentStatusBar(Activity activity) {
        // Below Lollipop the window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent-status flag would draw its own scrim over the color, so it is
            // cleared first.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // LAYOUT_FULLSCREEN lets content draw behind the status bar, and LAYOUT_STABLE keeps
            // the reported insets the same whether the bar is shown or not.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // setStatusBarColor applies only while the window draws system bar backgrounds, which
            // this flag turns on.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 点击 trigger 时切换 target 的显示, trigger 的选中状态随之变化
     */
    public static void bindToggleVisibility(final View trigger, final View target) {
        trigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than VISIBLE, INVISIBLE included, counts as hidden, and hiding
                // always uses GONE so the target frees its space.
                boolean show = target.getVisibility() != View.VISIBLE;
                target.setVisibility(show ? View.VISIBLE : View.GONE);
                // Selected follows visibility, so the trigger's selected-state styling tracks
                // whether the target is open.
                trigger.setSelected(show);
            }
        });
    }

    /**
     * 同 bindToggleVisibility; 展开时若 scrollOnShow, 滚动视图下移 scrollPx 像素露出展开的内容
     */
    public static void bindToggleAndScroll(final TextView trigger, final View target, final ScrollView scrollView,
                                           final boolean scrollOnShow, final int scrollPx) {
        trigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean show = target.getVisibility() != View.VISIBLE;
                target.setVisibility(show ? View.VISIBLE : View.GONE);
                trigger.setSelected(show);
                // A null scrollView just skips the scroll.
                if (show && scrollOnShow && scrollView != null) {
                    // Posting waits until the target has been laid out at its new size, so the
                    // scroll can reach it; scrolling at once would run before the layout grows.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollBy(0, scrollPx);
                        }
                    });
                }
            }
        });
    }
}
