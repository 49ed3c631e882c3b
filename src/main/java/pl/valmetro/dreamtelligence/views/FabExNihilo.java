/*
 * A floating action button that animates its own showing and hiding and turns itself off while
 * animations run. The constructor loads four animations with listeners that switch setEnabled, and
 * builds a cross-fading TransitionDrawable from the starting drawable and arrow_down.
 * setVisibilityExNihilo sets VISIBLE at once and plays the expand animation. For INVISIBLE or GONE
 * it plays the shrink animation and leaves the view shown until VisibilityAnimationListener
 * applies the visibility at the end. Every enabled change passes through setEnabled, which also
 * dims the button.
 */
package pl.valmetro.dreamtelligence.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.valmetro.dreamtelligence.R;

public class FabExNihilo extends FloatingActionButton {
    private final Animation shrinkAnimation;
    private final Animation rotateAnimation;
    private final Animation rotateAnimation2;
    private final Animation expandAnimation;
    /**
     * Built only in the constructor, so later setBaseDrawable calls do not change it.
     */
    private TransitionDrawable transitionDrawable;
    /**
     * The drawable the button had when constructed.
     */
    @NotNull private Drawable baseDrawable;

    public FabExNihilo(@Nullable Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Drawable drawable = this.getDrawable();
        this.baseDrawable = drawable;

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_expand_ex_nihilo);
        this.expandAnimation = animation;
        // Fill-after keeps the end transformation once the animation finishes, so the button stays
        // at its final size.
        this.expandAnimation.setFillAfter(true);
        this.expandAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(@Nullable Animation animation) {
                // The button cannot be pressed mid-animation; expandAnimation turns it back on
                // when it ends.
                setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(@Nullable Animation animation) {

            }

            @Override
            public void onAnimationEnd(@Nullable Animation animation) {
                setEnabled(true);
            }
        });
        animation = AnimationUtils.loadAnimation(context, R.anim.anim_shrink_ad_nihilo);
        this.shrinkAnimation = animation;
        this.shrinkAnimation.setFillAfter(true);
        this.shrinkAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(@Nullable Animation animation) {
                setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(@Nullable Animation animation) {

            }

            @Override
            public void onAnimationEnd(@Nullable Animation animation) {
                // Unlike the other animations, shrinking leaves the button disabled.
                setEnabled(false);
            }
        });
        Drawable[] drawableArray = new Drawable[]{baseDrawable, getContext().getResources().getDrawable(R.drawable.arrow_down)};
        this.transitionDrawable = new TransitionDrawable(drawableArray);
        TransitionDrawable transitionDrawable = this.transitionDrawable;
        // Cross-fading fades the first drawable out while the second fades in.
        transitionDrawable.setCrossFadeEnabled(true);
        animation = AnimationUtils.loadAnimation(context, R.anim.anim_rotate_ex_nihilo);
        this.rotateAnimation = animation;
        // This is the only animation without fill-after, so the button returns to its start
        // rotation when it ends.
        this.rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(@Nullable Animation animation) {
                setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(@Nullable Animation animation) {

            }

            @Override
            public void onAnimationEnd(@Nullable Animation animation) {
                setEnabled(true);
            }
        });
        animation = AnimationUtils.loadAnimation(context, R.anim.anim_rotate_ex_nihilo2);
        this.rotateAnimation2 = animation;
        this.rotateAnimation2.setFillAfter(true);
        this.rotateAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(@Nullable Animation animation) {
                setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(@Nullable Animation animation) {

            }

            @Override
            public void onAnimationEnd(@Nullable Animation animation) {
                setEnabled(true);
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
       super.setEnabled(enabled);
       // Disabled buttons are drawn at 70% opacity.
       this.setAlpha(enabled?1.0F:0.7F);
       Log.d("fabexnihilo","enabled " + isEnabled());
    }

    /**
     * The durations persist for later calls without one; the rotate animations keep theirs.
     */
    public final void setVisibilityExNihilo(int visibility, long duration){
        this.expandAnimation.setDuration(duration);
        this.shrinkAnimation.setDuration(duration);
        setVisibilityExNihilo(visibility);
    }

    public final void setVisibilityExNihilo(int visibility) {
        // No-op when the visibility already matches. While shrinking, the view is still VISIBLE,
        // so a repeated hide restarts the shrink. Values other than the three constants do
        // nothing.
        if(this.getVisibility() != visibility) {
            if(visibility == VISIBLE) {
                this.startAnimation(this.expandAnimation);
                // Made visible at once so the expand animation can be seen.
                superSetVisibility(visibility);
            } else if(visibility == INVISIBLE || visibility == GONE) {
                this.startAnimation(this.shrinkAnimation);
                // Replaces the constructor's shrink listener from the first hide on; the new
                // listener hides the button only when shrinking ends.
                this.shrinkAnimation.setAnimationListener(new VisibilityAnimationListener(this, visibility));
            }
        }

    }

    private void superSetVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @NotNull
    public final Drawable getBaseDrawable() {
        return this.baseDrawable;
    }

    public final void setBaseDrawable(@NotNull Drawable baseDrawable) {
        this.baseDrawable = baseDrawable;
    }

    /**
     * Static bridge that lets VisibilityAnimationListener reach the private superSetVisibility.
     */
    public static final void callSuperSetVisibility(FabExNihilo fab, int visibility) {
        fab.superSetVisibility(visibility);
    }
}
