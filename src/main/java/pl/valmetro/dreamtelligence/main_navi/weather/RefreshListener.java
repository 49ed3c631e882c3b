/*
 * Runs a stored no-argument function on each swipe-to-refresh gesture; the fragment supplies a
 * RefreshAction, so pulling down reloads the weather.
 */
package pl.valmetro.dreamtelligence.main_navi.weather;

import android.support.v4.widget.SwipeRefreshLayout;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final Function0 action;

    RefreshListener(Function0 action) {
        this.action = action;
    }

    @Override
    public final void onRefresh() {
        // Throws if the function returns null; RefreshAction returns Unit.
        Intrinsics.checkExpressionValueIsNotNull(action.invoke(), "invoke(...)");
    }
}
