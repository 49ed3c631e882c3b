/*
 * Builds property animators that fade, slide and scale views. Each method returns its
 * ObjectAnimator unstarted, so the caller must call start. The delayed variants only add a start
 * delay to the base animator. The scaling methods also animate the pivot to a point taken from the
 * view's measured size, so they need a view that has already been measured.
 */
package pl.valmetro.dreamtelligence.strings;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public final class ViewAnimators {
    public static ObjectAnimator fadeIn(View view, long duration) {
        // Runs alpha from 0 to 1, so a view that is already visible turns transparent at the
        // start.
        return ObjectAnimator
                .ofFloat(view, View.ALPHA, 0f, 1f)
                .setDuration(duration);
    }

    public static ObjectAnimator fadeInDelayed(View view, long duration, long millis) {
        final ObjectAnimator fadeIn = fadeIn(view, duration);
        fadeIn.setStartDelay(millis);
        return fadeIn;
    }

    public static ObjectAnimator translateY(View view, float dY) {
        // Only an end value is given, so the view moves from its current translationY to dY over a
        // fixed 400 ms.
        return ObjectAnimator.ofFloat(view, "translationY", dY)
                .setDuration(400);
    }

    public static ObjectAnimator fadeOut(View view, long duration) {
        return ObjectAnimator
                .ofFloat(view, View.ALPHA, 1f, 0f)
                .setDuration(duration);
    }

    public static ObjectAnimator scaleIn(View view, long duration) {
        // Scales back to full size about the view's center.
        return scaleTo(view, duration, 1);
    }

    public static ObjectAnimator scaleInDelayed(View view, long duration, long delay) {
        ObjectAnimator scaleIn = scaleIn(view, duration);
        scaleIn.setStartDelay(delay);
        return scaleIn;
    }

    /**
     * Pivot x of 0 keeps the left edge fixed while the view grows to full size.
     */
    public static ObjectAnimator scaleInFromLeft(View view, long duration, long delay) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f);
        PropertyValuesHolder pivotX = PropertyValuesHolder.ofFloat("pivotX", 0f);
        PropertyValuesHolder pivotY = PropertyValuesHolder.ofFloat("pivotY", 0.5f);
        ObjectAnimator scaleIn = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, pivotX, pivotY)
                .setDuration(duration);
        scaleIn.setStartDelay(delay);
        return scaleIn;
    }

    public static ObjectAnimator zoomIn(View view) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f);
        // Integer division: a measured width of 101 gives pivot 50, and an unmeasured view gives
        // 0, which moves the pivot to the left edge.
        PropertyValuesHolder pivotX = PropertyValuesHolder.ofFloat("pivotX", view.getMeasuredWidth() / 2);
        PropertyValuesHolder pivotY = PropertyValuesHolder.ofFloat("pivotY", 0f);
        return ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, pivotX, pivotY)
                .setDuration(400);
    }

    public static ObjectAnimator zoomOut(View view) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f);
        // Shrinks the height to zero toward the top edge while the width stays at full size.
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0f);
        PropertyValuesHolder pivotX = PropertyValuesHolder.ofFloat("pivotX", view.getMeasuredWidth() / 2);
        PropertyValuesHolder pivotY = PropertyValuesHolder.ofFloat("pivotY", 0f);
        return ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, pivotX, pivotY)
                .setDuration(400);
    }

    public static ObjectAnimator scaleTo(View view, long duration, float scale) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", scale);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", scale);
        // Center pivot from the measured size; before layout both values are 0, so scaling happens
        // about the top-left corner.
        PropertyValuesHolder pivotX = PropertyValuesHolder.ofFloat("pivotX", view.getMeasuredWidth() / 2);
        PropertyValuesHolder pivotY = PropertyValuesHolder.ofFloat("pivotY", view.getMeasuredHeight() / 2);

        return ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, pivotX, pivotY)
                .setDuration(duration);
    }
}
