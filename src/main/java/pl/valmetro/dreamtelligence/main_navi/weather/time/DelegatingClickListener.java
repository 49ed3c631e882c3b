/*
 * Adapts a no-argument Kotlin function to a click listener. The clicked view is ignored and the
 * function's result is discarded.
 */
package pl.valmetro.dreamtelligence.main_navi.weather.time;

import android.view.View;

import kotlin.jvm.functions.Function0;

/**
 * Runs the given action on every click.
 */
public final class DelegatingClickListener implements View.OnClickListener {
    /**
     * Not null-checked, so a null action throws NullPointerException on the first click.
     */
    final Function0 action;

    public DelegatingClickListener(Function0 action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        action.invoke();
    }
}
