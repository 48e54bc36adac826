/*
 * Resizes an activity's root content view when the soft keyboard changes the visible window area.
 * The constructor adds a global-layout listener to the first child of android.R.id.content. On
 * each layout pass the listener measures the visible height; if it changed, it sets that child's
 * FrameLayout height and requests layout. attach() only constructs the helper, and the registered
 * listener keeps it reachable, so the caller holds no reference.
 */
package app.browser.camera;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class KeyboardResizeHelper {
    public static final String NAVIGATION_BAR_BACKGROUND = "navigationBarBackground";

    public FrameLayout.LayoutParams contentParams;
    public Activity activity;
    public View contentView;
    /**
     * True until the first layout pass records initialContentHeight; later passes never remeasure
     * it.
     */
    public boolean needsMeasure = true;
    public int statusBarHeight;
    public int initialContentHeight;
    /**
     * Starts at 0, so the first layout pass resizes unless the visible height is also 0.
     */
    public int previousHeight;

    public KeyboardResizeHelper(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
         statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        this.activity = activity;
        FrameLayout content = activity.findViewById(android.R.id.content);
        // setContentView must already have run, because this first child of the content frame is
        // the view that gets resized.
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (needsMeasure) {
                            // NOTE:
                            // If keyboard were shown, contentView.getHeight() would
                            // be smaller than actual one.
                            // In other condition, this value would equal to the
                            // actual one.

                            initialContentHeight = contentView.getHeight();

                            needsMeasure = false;
                        }
                        resizeContent(activity);
                    }
                });
        // The cast relies on the content frame being a FrameLayout. Reading it after registering
        // the listener is fine, since layout callbacks run later on the same UI thread.
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public static void attach(Activity activity) {
        new KeyboardResizeHelper(activity);
    }

    /**
     * On KitKat and later this returns the visible frame's height plus its top offset, which is
     * effectively the frame's bottom edge. A frame spanning 72 to 1200 gives 1128+72=1200. With
     * the keyboard up and the bottom at 700, it gives 700.
     */
    private int getVisibleHeight(Activity activity) {
        Rect r = new Rect();
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        decorView.getWindowVisibleDisplayFrame(r);
        int decorTop = r.top;

        Rect r1 = new Rect();
        contentView.getWindowVisibleDisplayFrame(r1);
        // r.top 是状态栏的高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return r1.bottom - r1.top + decorTop;
        }
        return r1.bottom - r1.top;
    }
    private void resizeContent(Activity activity) {
        int h = getVisibleHeight(activity);
        if (h != previousHeight) {
            int totalHeight = contentView.getRootView().getHeight();
            // Before KitKat the visible height excludes the frame's top offset, so that offset is
            // taken off the root height as well.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                Rect rect = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                totalHeight = totalHeight - rect.top;
            }
            // hh is the height hidden below the visible frame. Above a quarter of the total it
            // counts as a keyboard: with total 1920 and visible 1100, hh is 820, which exceeds
            // 480, so the height becomes 1100.
            int hh = totalHeight - h;

            if (hh > totalHeight / 4) {
                contentParams.height = totalHeight - hh;
            } else {

                // A smaller gap counts as no keyboard, so the full height is used, less the
                // navigation bar when isKeyboardShowing reports true.
                if (isKeyboardShowing(activity)) {
                    contentParams.height = totalHeight - getNavigationBarHeight(activity);
                } else {
                    contentParams.height = totalHeight;
                }
            }
            contentView.requestLayout();
            previousHeight = h;
        }
    }

    /**
     * Returns 0 when the platform defines no navigation_bar_height dimen.
     */
    private int getNavigationBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("navigation_bar_height",
                "dimen", "android");
        int navigationBarHeight = 0;
        if (resourceId > 0) {
            navigationBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return navigationBarHeight;
    }

    private int getStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }


    /**
     * 通过{@link DisplayMetrics#heightPixels}与{@link View#getHeight()}的差值获取键盘高度
     */
    public int getKeyboardHeight(@NonNull Activity activity) {
        // Decor height minus the display height plus the navigation bar. Decor 2340, display 2200
        // and bar 132 give 8.
        int contentViewHeight = activity.getWindow().getDecorView().getHeight();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels + getNavigationBarHeight(activity);
        return contentViewHeight - displayHeight;
    }

    /**
     * 判断输入法是否开启
     */
    public boolean isKeyboardShowing(@NonNull Activity activity) {
        // Checks only whether the two heights differ: decor 2340 against display 2208 returns
        // true, whatever causes the gap.
        int contentViewHeight = activity.getWindow().getDecorView().getHeight();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        return contentViewHeight != displayHeight;
    }
}
