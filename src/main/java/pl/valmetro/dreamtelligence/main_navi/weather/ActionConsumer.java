/*
 * Adapts a Kotlin one-argument function to an RxJava Consumer; WeatherPresenter uses it to pass
 * each loaded forecast to displayWeather.
 */
package pl.valmetro.dreamtelligence.main_navi.weather;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

final class ActionConsumer implements Consumer {
    private final Function1 action;

    ActionConsumer(Function1 action) {
        this.action = action;
    }

    @Override
    public final void accept(Object item) {
        Intrinsics.checkExpressionValueIsNotNull(action.invoke(item), "invoke(...)");
    }


}
