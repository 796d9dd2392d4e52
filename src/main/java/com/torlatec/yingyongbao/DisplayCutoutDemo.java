/*
 * Puts an activity's window into full screen and lets its content extend into short-edge cutouts.
 * Once the decor view can report insets, it logs the cutout's safe insets and bounding rectangles.
 * It also reads the status bar height from the platform's dimension resource. DisplayCutout and
 * layoutInDisplayCutoutMode exist only from API 28, which the annotation marks, so callers on
 * older versions must not reach the first two methods.
 */
package com.torlatec.yingyongbao;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * 凹口屏适配：全屏并让游戏画到短边的凹口区域
 */
@TargetApi(Build.VERSION_CODES.P)
public class DisplayCutoutDemo {
    private final Activity activity;

    public DisplayCutoutDemo(Activity activity) {
        this.activity = activity;
    }

    public void openFullScreenModel() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // SHORT_EDGES lets the window extend into a cutout on a short edge in both portrait and
        // landscape. The changed attributes take effect only once they are passed back through
        // setAttributes.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(lp);
    }

    /** 布局完成后读取凹口的安全区域和位置 */
    public void controlView() {
        final View decorView = activity.getWindow().getDecorView();
        // post defers the read until the view has been attached and laid out. Before that,
        // getRootWindowInsets gives null, which the check below still covers.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                WindowInsets insets = decorView.getRootWindowInsets();
                DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                // A screen without a cutout gives a null DisplayCutout, and nothing is logged
                // then.
                if (cutout == null) {
                    return;
                }
                Log.d("ZQB", "安全区域 left:" + cutout.getSafeInsetLeft() + " top:" + cutout.getSafeInsetTop()
                        + " right:" + cutout.getSafeInsetRight() + " bottom:" + cutout.getSafeInsetBottom());
                for (Rect rect : cutout.getBoundingRects()) {
                    Log.d("ZQB", "凹口区域:" + rect);
                }
            }
        });
    }

    public int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when no such resource exists, so the height falls back to 0
        // pixels.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
