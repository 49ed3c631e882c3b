/*
 * Drives a travel-time preference screen through a ViewListener, and its steps rely on call order.
 * onPreferenceReady records the loaded routine's route inputs and alarm id, then maps the routine
 * into step items that reach the view's onItemsChanged. onHandlersReady builds the builder from
 * that id and the handlers. It then either requests traffic and reports the result through
 * onTravelTimeComputed, or reports the routine at once when the route inputs are unchanged.
 * onLocationProvided forwards a device location to the base class and the view, and each
 * subscription goes to addDisposable.
 */
package pl.valmetro.dreamtelligence.preference.traffic.travel;

import android.util.Log;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.data.repository.TrafficRepository;
import pl.valmetro.dreamtelligence.domain.location.Location2;
import pl.valmetro.dreamtelligence.domain.location.RoutineTime;
import pl.valmetro.dreamtelligence.domain.model.TrafficApiModel;
import pl.valmetro.dreamtelligence.strings.AppResources;
import pl.valmetro.dreamtelligence.main_navi.weather.domain.services.LocationProviderImpl;
import pl.valmetro.dreamtelligence.preference.common.PreferenceConfigurer;
import pl.valmetro.dreamtelligence.preference.common.PreferenceListeners.ViewListener;
import pl.valmetro.dreamtelligence.preference.common.LocationPreferenceBase;
import pl.valmetro.dreamtelligence.preference.traffic.TrafficPreference;

public final class TravelTimePresenter extends LocationPreferenceBase<RoutineTime> {
    /**
     * Reassigned on every onHandlersReady call. Each read passes a null guard that throws
     * UninitializedPropertyAccessException, so calling onTravelTimeComputed before onHandlersReady
     * fails.
     */
    @NotNull
    public TrafficPreference builder;
    /**
     * Stays -1 until onPreferenceReady sets it from getAlarmId. onHandlersReady passes it
     * to selectIndex.
     */
    private int preferenceId;
    private final ViewListener<RoutineTime> view;
    /**
     * Route inputs taken from the routine in onPreferenceReady. onHandlersReady compares the
     * builder's routine against them to decide whether a traffic request is needed.
     */
    private RequestParams lastParams;
    @NotNull
    private final TrafficPreferenceRepository model;

    public TravelTimePresenter(@NotNull ViewListener<RoutineTime> view, @NotNull TrafficPreferenceRepository model) {
        super();
        this.view = view;
        this.model = model;
        // Starting values: no alarm id yet, and a RequestParams with empty fields, until
        // onPreferenceReady replaces both.
        this.preferenceId = -1;
        this.lastParams = new RequestParams();
    }

    /**
     * These static accessors let the anonymous location consumer in onLocationProvided reach the
     * view and the base class's setLocation.
     */
    public static final ViewListener getView(TravelTimePresenter presenter) {
        return presenter.view;
    }

    public static final void forwardLocation(TravelTimePresenter presenter, Location2 location) {
        presenter.setLocation(location);
    }

    @Override
    public final void onHandlersReady(@NotNull List stepHandlers) {
        Log.d("travel time", "start");
        // The view is toggled on before any work; within this class only the failed-request path
        // toggles it off again.
        this.view.onToggle(true);
        // A new builder replaces any earlier one on every call, and onTravelTimeComputed later
        // reads its routine.
        this.builder = TrafficPreference.INSTANCE.selectIndex(this.preferenceId).withHandlers(stepHandlers);
        TravelTimePresenter.RequestParams lastParams = this.lastParams;
        PreferenceConfigurer builder = this.builder;
        if (builder == null) {
            Intrinsics.throwUninitializedPropertyAccessException("builder");
        }

        // Travel time is only requested again when the route inputs changed
        if (!Intrinsics.areEqual(lastParams, TravelTimePresenter.RequestParams.fromPreference((RoutineTime) builder.getPreference()))) {
            PreferenceConfigurer currentBuilder = this.builder;
            if (currentBuilder == null) {
                Intrinsics.throwUninitializedPropertyAccessException("builder");
            }

            RoutineTime tPreference = (RoutineTime) currentBuilder.getPreference();
            // Fetches traffic for the routine and flatMaps it through ToDurationFunction over
            // TrafficDurationMapper into a duration. The repository's schedulers are applied, and
            // OnTravelTimeComputedAction delivers the value to onTravelTimeComputed.
            Single<TrafficApiModel> trafficSingle = TrafficRepository.getTraffic(tPreference);
            Function1 toDuration = new ToDurationFunction(TrafficDurationMapper.INSTANCE);
            Single mapped = trafficSingle.flatMap(new FunctionWrapper(toDuration));
            Single scheduled = TrafficPreferenceRepository.applySchedulers(mapped);
            Function1 onComputed = new OnTravelTimeComputedAction(this);
            // A failed request never calls onPreferenceChanged.
            Disposable disposable = scheduled.subscribe(new FunctionConsumer(onComputed), new Consumer() {
                @Override
                public final void accept(Object o) {
                    TravelTimeErrorLogger.INSTANCE.accept(o);
                    // The form is shown again, so a failed request does not leave it behind the spinner.
                    view.onToggle(false);
                }
            });
            this.addDisposable(disposable);
        } else {
            // With unchanged inputs no request is made, and the view receives the builder's
            // routine with locationEnabled as its second argument and no warning.
            PreferenceConfigurer currentBuilder = this.builder;
            if (currentBuilder == null) {
                Intrinsics.throwUninitializedPropertyAccessException("builder");
            }

            ((ViewListener) this.view).onPreferenceChanged(currentBuilder.getPreference(), this.locationEnabled, null);
        }

    }

    /**
     * Static target of OnTravelTimeComputedAction. It records the travel seconds in the shared
     * TrafficPreference state. It then reports the builder's routine to the view with its unset
     * flag and an optional warning built from the third duration part.
     */
    public static final void onTravelTimeComputed(TravelTimePresenter presenter, int travelTime) {
        PreferenceConfigurer builder = presenter.builder;
        if (builder == null) {
            Intrinsics.throwUninitializedPropertyAccessException("builder");
        }

        TrafficPreference.INSTANCE.getState().setTravelSeconds(travelTime);
        RoutineTime routine = (RoutineTime) builder.getPreference();
        boolean unset = routine.isUnset();
        Long[] period = routine.getDurationPartsLong();
        // A parts array shorter than three gives no day count and therefore no warning.
        int lastIndex = period.length - 1;
        String warning = null;
        // The third part holds the number of days before the event
        Long days = 2 <= lastIndex ? period[2] : null;
        // The day count picks the warning: 0 or absent gives none, 1 gives the one-day text, 2 or
        // 3 the couple-days text, and any other value, such as 5, the multiple-days text. The last
        // two are formatted with the count.
        if (days != null) {
            long dayCount = days.longValue();
            if (dayCount != 0L) {
                if (dayCount == 1L) {
                    warning = AppResources.getResources().getString(R.string.one_day_before_warning);
                } else {
                    int messageId;
                    if (dayCount != 2L && dayCount != 3L) {
                        messageId = R.string.multiple_days_before_warning;
                    } else {
                        messageId = R.string.couple_days_before_warning;
                    }
                    warning = AppResources.getResources().getString(messageId, Long.valueOf(dayCount));
                }
            }
        }

        presenter.view.onPreferenceChanged(routine, unset, warning);
    }

    /**
     * A null preference means nothing was stored, so a fresh RoutineTime is used and
     * locationEnabled becomes true; it is true only in that case.
     */
    @Override
    public final void onPreferenceReady(RoutineTime preference) {
        RoutineTime current;
        if (preference == null) {
            current = new RoutineTime();
        } else {
            current = preference;
        }

        this.lastParams = TravelTimePresenter.RequestParams.fromPreference(current);
        this.locationEnabled = preference == null;
        // Must run before onHandlersReady, which selects the builder by this id.
        this.preferenceId = current.getAlarmId();
        Single single = Single.just(current);
        // Maps the routine into step items with BuildItemsFunction over TrafficPreferenceMapper on
        // the repository's schedulers. BindStepHandlersAction then hands the list to the view's
        // onItemsChanged, and a failure is only logged by StepItemsErrorLogger.
        Function1 mapper = new BuildItemsFunction(TrafficPreferenceMapper.INSTANCE);
        Single mapped = single.flatMap(new FunctionWrapper(mapper));
        Single scheduled = TrafficPreferenceRepository.applySchedulers(mapped);
        Function1 bindHandlers = new BindStepHandlersAction(this.view);
        Disposable disposable = scheduled.subscribe(new FunctionConsumer(bindHandlers), StepItemsErrorLogger.INSTANCE);
        this.addDisposable(disposable);
    }

    /**
     * Each emitted location is forwarded to the base class and to the view, after which the
     * provider is terminated. Errors are only logged by LocationErrorLogger, and the view is not
     * told.
     */
    @Override
    public final void onLocationProvided(@NotNull final LocationProviderImpl locationProviderImpl) {
        Disposable disposable = locationProviderImpl.getLocation().subscribe(new Consumer() {
            @Override
            public final void accept(Object o) {
                Location2 location = (Location2) o;
                TravelTimePresenter.forwardLocation(TravelTimePresenter.this, location);
                TravelTimePresenter.getView(TravelTimePresenter.this).onLocationChanged(location);
                locationProviderImpl.terminate();
            }
        }, LocationErrorLogger.INSTANCE);
        this.addDisposable(disposable);
    }

    // Route inputs of the last traffic request
    public static final class RequestParams {
        @NotNull
        private final String location;
        @NotNull
        private final String trafficMode;
        @NotNull
        private final String destination;
        public static final TravelTimePresenter.RequestParams.Companion Companion = new TravelTimePresenter.RequestParams.Companion((byte) 0);

        @Override
        @NotNull
        public String toString() {
            return "RequestParams(location=" + this.location + ", trafficMode=" + this.trafficMode + ", destination=" + this.destination + ")";
        }

        /**
         * Value equality over the three fields, with an identity shortcut; a null or
         * non-RequestParams argument is unequal.
         */
        @Override
        public final boolean equals(@Nullable Object other) {
            if (this != other) {
                if (other instanceof TravelTimePresenter.RequestParams) {
                    TravelTimePresenter.RequestParams that = (TravelTimePresenter.RequestParams) other;
                    if (Intrinsics.areEqual(this.location, that.location) && Intrinsics.areEqual(this.trafficMode, that.trafficMode) && Intrinsics.areEqual(this.destination, that.destination)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        /**
         * Combines field hashes as (location*31 + trafficMode)*31 + destination, with a null field
         * counting as 0, consistent with equals.
         */
        @Override
        public final int hashCode() {
            String locationValue = this.location;
            int result = (locationValue != null ? locationValue.hashCode() : 0) * 31;
            String otherValue = this.trafficMode;
            int combined = (otherValue != null ? otherValue.hashCode() : 0) + result;
            otherValue = this.destination;
            return combined * 31 + (otherValue != null ? otherValue.hashCode() : 0);
        }

        private RequestParams(@NotNull String location, @NotNull String trafficMode, @NotNull String destination) {
            this.location = location;
            this.trafficMode = trafficMode;
            this.destination = destination;
        }

        public RequestParams() {
            this("", "", "");
        }

        /**
         * Maps subtitle to location, title to trafficMode and extra to destination. A builder
         * routine that differs from lastParams in any of these triggers a new request in
         * onHandlersReady.
         */
        @NotNull
        public static TravelTimePresenter.RequestParams fromPreference(@NotNull RoutineTime preference) {
            String location = preference.subtitle;
            String trafficMode = preference.title;
            String destination = preference.extra;
            return new TravelTimePresenter.RequestParams(location, trafficMode, destination);
        }

        public static final class Companion {
            private Companion() {
            }

            public Companion(byte marker) {
                this();
            }
        }
    }
}
