/*
 * Sets a view's horizontal and vertical scale to the same factor around its current pivot, so 1
 * keeps natural size and 0.5 halves both dimensions.
 */
package pl.valmetro.dreamtelligence.main_navi.weather.time;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public final class ViewScaleKt {
    public static final void setScale(@NotNull View view, float f) {
        Intrinsics.checkParameterIsNotNull(view, "receiver$0");
        view.setScaleX(f);
        view.setScaleY(f);
    }
}
