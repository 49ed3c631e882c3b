/*
 * Shows and hides a LinearLayout with an animation whenever setVisibilityExNihilo actually changes
 * its visibility: a slide-in from anim_from_right_ex_nihilo when shown, and anim_shrink_ad_nihilo
 * when hidden. Both animations are loaded once in the constructor and reused on every call, and
 * their listeners disable the layout while they play. The slide-in re-enables the layout when it
 * ends, while the shrink re-enables it only on a repeat.
 */
package pl.valmetro.dreamtelligence.alarmtype;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import org.jetbrains.annotations.Nullable;

import pl.valmetro.dreamtelligence.R;

public final class LinLayoutExNihilo extends LinearLayout {
    private final Animation inAnimation;
    private final Animation shrinkAnimation;

    public LinLayoutExNihilo(@Nullable Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        this.inAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_from_right_ex_nihilo);
        // Fill-after keeps the animation's last frame applied once it ends.
        inAnimation.setFillAfter(true);
        // The slide-in starts 600 ms after the call and lasts 400 ms, so it finishes about 1000 ms
        // after the call.
        inAnimation.setStartOffset(600);
        inAnimation.setDuration(400);
        // The layout is disabled while it slides in
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationEnd(@Nullable Animation animation) {
                setEnabled(true);
            }

            @Override
            public final void onAnimationRepeat(@Nullable Animation animation) {
            }

            @Override
            public final void onAnimationStart(@Nullable Animation animation) {
                setEnabled(false);
            }
        });
        this.shrinkAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_shrink_ad_nihilo);
        shrinkAnimation.setFillAfter(true);
        shrinkAnimation.setStartOffset(0);
        // The shrink starts at once and lasts 200 ms.
        shrinkAnimation.setDuration(200);
        shrinkAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationEnd(@Nullable Animation animation) {
            }

            @Override
            public final void onAnimationRepeat(@Nullable Animation animation) {
                setEnabled(true);
            }

            @Override
            public final void onAnimationStart(@Nullable Animation animation) {
                setEnabled(false);
            }
        });
    }

    public final void setVisibilityExNihilo(int visibility) {
        // An animation runs only on a real change; passing the current visibility just reapplies
        // it.
        if (getVisibility() != visibility) {
            Animation animation;
            if (visibility == VISIBLE) {
                animation = this.inAnimation;
                startAnimation(animation);
            } else if (visibility == INVISIBLE || visibility == GONE) {
                animation = this.shrinkAnimation;
                startAnimation(animation);
            }
        }
        // This runs for every call, after any animation has started, so a value other than
        // VISIBLE, INVISIBLE or GONE reaches super without animation.
        super.setVisibility(visibility);
    }
}
