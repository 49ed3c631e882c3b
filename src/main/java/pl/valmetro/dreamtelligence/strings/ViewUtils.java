package pl.valmetro.dreamtelligence.strings;

import android.content.Context;
import android.graphics.Rect;
import android.support.design.widget.CoordinatorLayout;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Small view measurements and state changes shared by the screens.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Distance from the view's left edge to where its first line of text starts. */
    public static float getTextStartOffset(TextView textView) {
        Layout layout = textView.getLayout();
        float lineLeft = layout != null ? layout.getLineLeft(0) : 0f;
        return textView.getTotalPaddingLeft() + lineLeft;
    }

    /** No background resource (0) hides the view; otherwise the view gets that background. */
    public static void setVisibility(View view, int backgroundRes) {
        if (backgroundRes == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setBackgroundResource(backgroundRes);
        }
    }

    /** Enables or disables the view and everything inside it. */
    public static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabled(group.getChildAt(i), enabled);
            }
        }
    }

    /** Redraws the root while its children animate; lays it out again when the animation ends. */
    public static void updateRootLayout(CoordinatorLayout root, boolean finished) {
        root.invalidate();
        if (finished) {
            root.requestLayout();
        }
    }

    /** Gives the row the background selector of its adapter. */
    public static void applyTextColor(View row, int selectorRes) {
        row.setBackgroundResource(selectorRes);
    }

    /** How far the tab layout moves down so its top meets the top of the next button. */
    public static int computeTabOffset(View tabLayout, View nextBtn) {
        int[] tabLocation = new int[2];
        int[] buttonLocation = new int[2];
        tabLayout.getLocationOnScreen(tabLocation);
        nextBtn.getLocationOnScreen(buttonLocation);
        return buttonLocation[1] - tabLocation[1];
    }

    public static float computePivotX(View view) {
        return view.getWidth() / 2f;
    }

    public static float computePivotY(View view) {
        return view.getHeight() / 2f;
    }

    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Vertical distance from the view's top to the text view's top, as a translationY target. */
    public static float distanceBetween(View view, TextView target) {
        int[] viewLocation = new int[2];
        int[] targetLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        target.getLocationOnScreen(targetLocation);
        return targetLocation[1] - viewLocation[1];
    }

    /** True when the point (in the view's parent coordinates) lies outside the view. */
    public static boolean isOutside(View view, float x, float y) {
        Rect bounds = new Rect();
        view.getHitRect(bounds);
        return !bounds.contains((int) x, (int) y);
    }
}
