/*
 * A no-argument function bound to one WeatherPresenter that calls its getWeather and returns Unit;
 * showError in TodayWeatherFragment puts it behind the snackbar's retry button. Name, owner and
 * signature describe that target for Kotlin reflection.
 */
package pl.valmetro.dreamtelligence.main_navi.weather;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

final class RetryAction extends FunctionReference implements Function0 {
    RetryAction(WeatherPresenter presenter) {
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
