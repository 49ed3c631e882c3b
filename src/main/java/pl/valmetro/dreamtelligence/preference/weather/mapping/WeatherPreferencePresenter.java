/*
 * Drives the weather settings screen. When saved settings arrive, it maps them to preference items
 * on the repository's schedulers and hands them to the view. When the view reports its step
 * handlers ready, it rebuilds a settings object from them and sends it back with any validation
 * text. When a location provider is supplied, it fetches a coarse fix and pushes it to the view.
 * preferenceId and the inherited locationEnabled flag carry state from onPreferenceReady to
 * onHandlersReady, and each subscription is passed to the base class's addDisposable.
 */
package pl.valmetro.dreamtelligence.preference.weather.mapping;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.domain.location.BaseSettings;
import pl.valmetro.dreamtelligence.domain.location.Location2;
import pl.valmetro.dreamtelligence.domain.location.WeatherSettings;
import pl.valmetro.dreamtelligence.main_navi.weather.domain.services.LOCATION_FORMAT;
import pl.valmetro.dreamtelligence.main_navi.weather.domain.services.LocationProviderImpl;
import pl.valmetro.dreamtelligence.preference.common.LocationPreferenceBase;
import pl.valmetro.dreamtelligence.preference.common.PreferenceListeners;
import pl.valmetro.dreamtelligence.preference.common.PreferenceRepository;
import pl.valmetro.dreamtelligence.preference.weather.WeatherPreference;

public final class WeatherPreferencePresenter extends LocationPreferenceBase<WeatherSettings> {
    final PreferenceListeners.ViewListener<WeatherSettings> view;
    @NotNull
    private final WeatherPreferenceModel model;
    /**
     * Holds -1 until onPreferenceReady stores the alarm id of the settings being edited.
     */
    private int preferenceId;

    public WeatherPreferencePresenter(@NotNull PreferenceListeners.ViewListener<WeatherSettings> viewListener, @NotNull WeatherPreferenceModel weatherPreferenceModel) {
        Intrinsics.checkParameterIsNotNull(viewListener, "view");
        Intrinsics.checkParameterIsNotNull(weatherPreferenceModel, "model");
        this.view = viewListener;
        this.model = weatherPreferenceModel;
        this.preferenceId = -1;
    }

    @Override
    public final void onHandlersReady(@NotNull List stepHandlers) {
        // If this runs before onPreferenceReady, selectIndex receives -1 and locationEnabled still
        // has its inherited value.
        Intrinsics.checkParameterIsNotNull(stepHandlers, "stepHandlers");
        // Rebuilds the preference with the remembered id from the current handlers.
        WeatherSettings preference = WeatherPreference.INSTANCE.selectIndex(this.preferenceId).withHandlers(stepHandlers).getPreference();
        PreferenceListeners.ViewListener<WeatherSettings> viewListener = this.view;
        boolean locationEnabled = this.locationEnabled;
        String validationMessages = preference.getValidationMessages();
        Intrinsics.checkExpressionValueIsNotNull(validationMessages, "it");
        // An empty validation string is sent as null: "" becomes null, and any non-empty text is
        // passed as is.
        viewListener.onPreferenceChanged(preference, locationEnabled, validationMessages.length() > 0 ? validationMessages : null);
    }

    @Override
    public final void onPreferenceReady(WeatherSettings baseSettings) {
        WeatherSettings preference = baseSettings;
        // True only when no saved settings were given, so a new settings object starts with
        // location enabled and a saved one starts with it disabled.
        this.locationEnabled = preference == null;
        if (preference == null) {
            // The fresh object supplies the defaults, and its alarm id becomes the remembered id.
            preference = new WeatherSettings();
        }
        // Kept so that onHandlersReady rebuilds the preference with the same id.
        this.preferenceId = preference.getAlarmId();
        Intrinsics.checkParameterIsNotNull(preference, "preference");
        Single single = Single.just(preference);
        Function1 preferenceMapFunction = new PreferenceMapFunction(WeatherPreferenceMapper.INSTANCE);
        // map runs when the Single is subscribed, not here, so its exceptions surface as errors of
        // the stream.
        Single mapped = single.flatMap(new FunctionAdapter(preferenceMapFunction));
        Intrinsics.checkExpressionValueIsNotNull(mapped, "Single.just(preference)\n\u2026p(WPreferenceMapper::map)");
        Intrinsics.checkParameterIsNotNull(mapped, "receiver$0");
        // The shared repository helper decides which schedulers the mapping and the delivery to
        // the view run on.
        Single stepItems = PreferenceRepository.PreferenceRxKt.applySchedulers(mapped);
        Function1 stepHandlersBinder = new StepHandlersBinder(this.view);
        // Items reach the view's onItemsChanged through StepHandlersBinder and InvokeConsumer. On
        // failure, TrafficErrorLogger logs the error and the view receives nothing.
        Disposable disposable = stepItems.subscribe(new InvokeConsumer(stepHandlersBinder), TrafficErrorLogger.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(disposable, "model.getStepItems(wPref\u2026sage) }\n                }");
        addDisposable(disposable);
    }

    @Override
    public final void onLocationProvided(@NotNull final LocationProviderImpl locationProviderImpl) {
        Intrinsics.checkParameterIsNotNull(locationProviderImpl, "locationProviderImpl");
        // The format is set before getLocation is called, so that call sees the coarse setting.
        locationProviderImpl.setFormat(LOCATION_FORMAT.COARSE);
        // On error, LocationErrorLogger handles it: the stored location and the view stay
        // unchanged, and the provider is not terminated.
        Disposable disposable = locationProviderImpl.getLocation().subscribe(new Consumer() {
            @Override
            public final void accept(Object o) {
                Location2 location = (Location2) o;
                WeatherPreferencePresenter presenter = WeatherPreferencePresenter.this;
                Intrinsics.checkExpressionValueIsNotNull(location, "it");
                // The location is stored in the base class before the view is told, and the
                // provider is terminated after this fix is handled.
                presenter.setLocation(location);
                WeatherPreferencePresenter.this.view.onLocationChanged(location);
                locationProviderImpl.terminate();
            }
        }, LocationErrorLogger.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(disposable, "locationProviderImpl.als\u2026          }\n            )");
        addDisposable(disposable);
    }
}
