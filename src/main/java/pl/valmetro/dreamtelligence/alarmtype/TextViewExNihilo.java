/*
 * Animates a TextView's visibility changes and text swaps. setVisibilityExNihilo writes the given
 * delay and duration onto the shared in or shrink animation before starting it. setTextExNihilo
 * replaces inAnimation with an expand animation and gives shrinkAnimation a listener that chains
 * into it, and the new text is set when the expand starts. Because both methods change these
 * shared fields, after any text change a later show plays the expand instead of the slide-in, and
 * a later hide runs the chaining listener, which does not re-enable the view.
 */
package pl.valmetro.dreamtelligence.alarmtype;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.valmetro.dreamtelligence.R;

public final class TextViewExNihilo extends TextView {
    /**
     * Not final, because setTextExNihilo replaces it with a newly loaded animation.
     */
    private Animation inAnimation;
    private final Animation shrinkAnimation;

    public TextViewExNihilo(@Nullable Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        // No duration is set here, so the resource's own duration applies until
        // setVisibilityExNihilo or setTextExNihilo sets one.
        this.inAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_from_right_ex_nihilo);
        this.inAnimation.setFillAfter(true);
        this.inAnimation.setStartOffset(600);
        this.inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationEnd(@Nullable Animation animation) {
                setEnabled(true);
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
        this.shrinkAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_shrink_ad_nihilo);
        this.shrinkAnimation.setFillAfter(true);
        this.shrinkAnimation.setAnimationListener(new Animation.AnimationListener() {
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
    }

    /**
     * Static accessor that the shrink listener in setTextExNihilo uses to start whatever
     * inAnimation holds at the moment the shrink ends.
     */
    public static final Animation getInAnimation(TextViewExNihilo textViewExNihilo) {
        return textViewExNihilo.inAnimation;
    }

    /**
     * The start delay and the duration are in ms. Both stay on that animation for later calls.
     */
    public final void setVisibilityExNihilo(int visibility, long delay, long duration) {
        // An unchanged visibility starts no animation and leaves the stored delay and duration
        // untouched.
        if (getVisibility() != visibility) {
            Animation animation;
            if (visibility == VISIBLE) {
                this.inAnimation.setStartOffset(delay);
                this.inAnimation.setDuration(duration);
                animation = this.inAnimation;
                startAnimation(animation);
            } else if (visibility == INVISIBLE || visibility == GONE) {
                this.shrinkAnimation.setStartOffset(delay);
                this.shrinkAnimation.setDuration(duration);
                animation = this.shrinkAnimation;
                startAnimation(animation);
            }
        }
        super.setVisibility(visibility);
    }

    // Shrinks the view, swaps the text and expands it again, each half taking half of duration
    public final void setTextExNihilo(@NotNull final String text, long delay, long duration) {
        Intrinsics.checkParameterIsNotNull((Object) text, "text");
        // A new Animation is loaded on each call, so the constructor's slide-in and its listener
        // are gone after the first text change.
        this.inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_expand_ex_nihilo);
        // The offset is 0 because the expand must start as soon as the shrink ends; the delay sits
        // only on the shrink.
        this.inAnimation.setStartOffset(0);
        // With duration 800, the view shrinks for 400 ms after the delay, then expands for 400 ms.
        // Integer division drops 1 ms from an odd duration.
        this.inAnimation.setDuration(duration / 2);
        this.inAnimation.setAnimationListener(new Animation.AnimationListener() {
            public final void onAnimationRepeat(@Nullable Animation animation) {
            }

            public final void onAnimationStart(@Nullable Animation animation) {
                // The text changes only once the shrink has finished, so the old text is shown
                // throughout the shrink.
                setText(text);
            }

            public final void onAnimationEnd(@Nullable Animation animation) {
                setEnabled(true);
            }
        });
        this.shrinkAnimation.setStartOffset(delay);
        this.shrinkAnimation.setDuration(duration / 2);
        // This replaces the constructor's listener; the expand follows only while the view is
        // still visible, so a later hide through setVisibilityExNihilo stays hidden.
        this.shrinkAnimation.setAnimationListener(new Animation.AnimationListener() {
            public final void onAnimationRepeat(@Nullable Animation animation) {
            }

            public final void onAnimationStart(@Nullable Animation animation) {
                setEnabled(false);
            }

            public final void onAnimationEnd(@Nullable Animation animation) {
                // If the view is not visible here, the expand never starts and the new text is
                // never set.
                if (getVisibility() == VISIBLE) {
                    startAnimation(getInAnimation(TextViewExNihilo.this));
                }
            }
        });
        // Starts the chain at once; the caller's delay takes effect through the shrink's start
        // offset.
        startAnimation(this.shrinkAnimation);
    }
}
