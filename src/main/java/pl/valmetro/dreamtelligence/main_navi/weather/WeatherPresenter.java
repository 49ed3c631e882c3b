/*
 * Loads a location and then its weather, passing results to the view. getWeather turns the spinner
 * on and subscribes to the model's location; a non-null location goes to loadWeather, which stores
 * it in the model and fetches the forecast. The result reaches displayWeather, which fills the
 * widget and section list and stops the spinner. A failure at either step is converted by mapError
 * and shown through view.showError. onViewCreated starts the first load, and every subscription is
 * handed to addDisposable.
 */
package pl.valmetro.dreamtelligence.main_navi.weather;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.common.arch.BasePresenter;
import pl.valmetro.dreamtelligence.domain.location.Location2;
import pl.valmetro.dreamtelligence.domain.location.WeatherData;
import pl.valmetro.dreamtelligence.main_navi.weather.weather.WeatherContract;

public final class WeatherPresenter extends BasePresenter {
    private final WeatherContract.View view;
    @NotNull
    private final WeatherContract.Presenter model;



    /**
     * Both must be non-null; the view receives all results and errors, and the model supplies the
     * location and forecast.
     */
    public WeatherPresenter(@NotNull WeatherContract.View view, @NotNull WeatherContract.Presenter model) {
        super();
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(model, "model");
        this.view = view;
        this.model = model;
    }

    @Override
    public final void onViewCreated() {
        this.getWeather();
    }

    public final void loadWeather(@NotNull Location2 location) {
        Intrinsics.checkParameterIsNotNull(location, "location");
        // Stored before the fetch, so the model holds this location even when the forecast request
        // fails.
        this.model.setLocation(location);
        // The request runs on the io scheduler and results arrive on the Android main thread,
        // since displayWeather and showError update views.
        Single<WeatherData> weatherStream = this.model.getWeatherForecast(location).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        final class DisplayWeatherReference extends FunctionReference implements Function1 {
            DisplayWeatherReference(WeatherPresenter presenter) {
                super(1, presenter);
            }

            @Override
            public final String getName() {
                return "displayWeather";
            }

            @Override
            public final KDeclarationContainer getOwner() {
                return Reflection.getOrCreateKotlinClass(WeatherPresenter.class);
            }

            @Override
            public final String getSignature() {
                return "displayWeather(Lpl/valmetro/dreamtelligence/domain/entities/WeatherData;)V";
            }

            @Override
            public final Object invoke(Object item) {
                WeatherData weatherData = (WeatherData) item;
                Intrinsics.checkParameterIsNotNull(weatherData, "p1");
                WeatherPresenter.displayWeather((WeatherPresenter) this.receiver, weatherData);
                return Unit.INSTANCE;
            }
        }
        // Wrapped in ActionConsumer so each emitted WeatherData goes to displayWeather.
        Function1 displayWeatherReference = (Function1) new DisplayWeatherReference(this);
        Disposable disposable = weatherStream.subscribe(new ActionConsumer(displayWeatherReference), new Consumer() {
            @Override
            public final void accept(Object item) {
                Throwable throwable = (Throwable) item;
                WeatherContract.View view = getView(WeatherPresenter.this);
                view.showError(mapError(throwable));
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(disposable, "model.getWeather(locatio\u2026rror())\n                }");
        this.addDisposable(disposable);
    }

    public final void getWeather() {
        // The spinner goes on before the location is requested; displayWeather or showError turns
        // it off.
        this.view.onToggle(true);
        // Each call, whether from onViewCreated, pull-to-refresh, retry or a widget click, starts
        // a new subscription; a null location starts no weather load.
        Disposable disposable = this.model.getLocation().subscribe(new Consumer() {
            @Override
            public final void accept(Object item) {
                Location2 location = (Location2) item;
                if(location != null) {
                    WeatherPresenter.this.loadWeather(location);
                    return;
                }
            }
        }, new Consumer() {
            @Override
            public final void accept(Object item) {
                Throwable throwable = (Throwable) item;
                WeatherContract.View view = getView(WeatherPresenter.this);
                view.showError(mapError(throwable));
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(disposable, "model.getLocation().subs\u2026.toAppError())}\n        )");
        this.addDisposable(disposable);
    }

    // Gives the anonymous consumers access to the view.
    public static final WeatherContract.View getView(WeatherPresenter presenter) {
        return presenter.view;
    }

    /**
     * Reached through DisplayWeatherReference; updates the widget with the current weather, then
     * the list with the daily sections, then stops the spinner.
     */
    public static final void displayWeather(WeatherPresenter presenter, WeatherData weatherData) {
        presenter.view.showCurrentWeather(weatherData.weather);
        presenter.view.showItems(weatherData.sections);
        presenter.view.onToggle(false);
    }
}
