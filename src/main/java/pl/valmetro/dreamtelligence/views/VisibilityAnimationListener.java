/*
 * Set by FabExNihilo.setVisibilityExNihilo as the shrink animation's listener: when shrinking ends
 * it disables the button and only then applies the requested hidden visibility, keeping the view
 * on screen while it animates.
 */
package pl.valmetro.dreamtelligence.views;

import android.view.animation.Animation;

import org.jetbrains.annotations.Nullable;

public final class VisibilityAnimationListener implements Animation.AnimationListener {
    final FabExNihilo fabExNihilo;
    final int visibility;

    VisibilityAnimationListener(FabExNihilo fabExNihilo, int visibility) {
        this.fabExNihilo = fabExNihilo;
        this.visibility = visibility;
    }

    @Override
    public void onAnimationStart(@Nullable Animation animation) {

    }

    @Override
    public void onAnimationRepeat(@Nullable Animation animation) {

    }

    @Override
    public void onAnimationEnd(@Nullable Animation animation) {
        fabExNihilo.setEnabled(false);
        FabExNihilo.callSuperSetVisibility(fabExNihilo,visibility);
    }
}
