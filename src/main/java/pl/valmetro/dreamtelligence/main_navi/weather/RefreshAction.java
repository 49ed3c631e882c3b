/*
 * A no-argument function bound to one WeatherPresenter: invoking it calls that presenter's
 * getWeather and returns Unit, while name, owner and signature describe the target for Kotlin
 * reflection. TodayWeatherFragment connects it to pull-to-refresh.
 */
package pl.valmetro.dreamtelligence.main_navi.weather;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

final class RefreshAction extends FunctionReference implements Function0 {
    RefreshAction(WeatherPresenter presenter) {
        // Arity 0; the presenter becomes the receiver that invoke casts back.
        super(0, presenter);
    }

    @Override
    public final String getName() {
        return "getWeather";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(WeatherPresenter.class);
    }

    @Override
    public final String getSignature() {
        return "getWeather()V";
    }


    @Override
    public final Object invoke() {
        ((WeatherPresenter) this.receiver).getWeather();
        return Unit.INSTANCE;
    }
}
