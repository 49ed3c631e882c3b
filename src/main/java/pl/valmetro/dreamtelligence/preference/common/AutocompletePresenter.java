/*
 * Turns typed queries into lists of place descriptions for a PlacesListener. Queries pushed into
 * queryRelay are debounced, and a query equal to the one before it is dropped. The latest query is
 * then switched to a lookup that PlacesQueryMapper builds from the query, the search type and the
 * current location. The lookup runs on the io scheduler, toDescriptions reduces each
 * PlacesApiModel to its prediction descriptions, and the list reaches view.onPlacesLoaded on the
 * main thread. onViewCreated must subscribe before queries arrive, because a PublishSubject does
 * not replay earlier values.
 */
package pl.valmetro.dreamtelligence.preference.common;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.fuseable.ScalarCallable;
import io.reactivex.internal.operators.observable.ObservableDebounceTimed;
import io.reactivex.internal.operators.observable.ObservableDistinctUntilChanged;
import io.reactivex.internal.operators.observable.ObservableFlatMap;
import io.reactivex.internal.operators.observable.ObservableScalarXMap;
import io.reactivex.internal.operators.observable.ObservableSwitchMap;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.common.arch.BasePresenter;
import pl.valmetro.dreamtelligence.data.repository.PlacesRepository;
import pl.valmetro.dreamtelligence.domain.location.Location2;
import pl.valmetro.dreamtelligence.main_navi.weather.domain.model.PlacesApiModel;

public class AutocompletePresenter extends BasePresenter {

	/**
	 * Callers push each query here. Nothing is looked up until onViewCreated subscribes the chain.
	 */
	public final PublishSubject<String> queryRelay;
	@NotNull
	final PlacesInteractor interactor;
	/**
	 * Read through getLocation each time a query is mapped, so setLocation only affects lookups
	 * that start after it.
	 */
	private Location2 location;

	public final void setLocation(@NotNull Location2 location) {
		this.location = location;
	}

	@Override
	public final void onViewCreated() {
		// Debounces the queries, skips repeated ones and switches to the places lookup of the latest query
		TimeUnit unit = TimeUnit.MILLISECONDS;
		Scheduler scheduler = Schedulers.computation();
		ObjectHelper.requireNonNull(unit, "unit is null");
		ObjectHelper.requireNonNull(scheduler, "scheduler is null");
		// A query passes only after 300 ms with no newer one. For example, "w", "wa" and "war"
		// typed 100 ms apart emit only "war", 300 ms after the last key.
		Observable debounced = RxJavaPlugins.onAssembly(new ObservableDebounceTimed(this.queryRelay, 300L, unit, scheduler));
		Function keySelector = Functions.identity();
		ObjectHelper.requireNonNull(keySelector, "keySelector is null");
		// Uses the identity key with equals. If the text goes from "war" to "wars" and back to
		// "war" within one debounce window, the debounced value is "war" again, so it is dropped.
		Observable distinct = RxJavaPlugins.onAssembly(
				new ObservableDistinctUntilChanged(debounced, keySelector, ObjectHelper.equalsPredicate()));
		Function mapper = new PlacesQueryMapper<>(this);
		int bufferSize = Observable.bufferSize();
		ObjectHelper.requireNonNull(mapper, "mapper is null");
		ObjectHelper.verifyPositive(bufferSize, "bufferSize");
		Observable places;
		// A scalar source is mapped directly without a switch operator, and a null scalar gives an
		// empty stream.
		if (distinct instanceof ScalarCallable) {
			Object value = ((ScalarCallable) distinct).call();
			places = value == null ? Observable.empty() : ObservableScalarXMap.scalarXMap(value, mapper);
		} else {
			// When a newer query arrives, the switch disposes the lookup for the previous query,
			// so an older, slower response cannot replace the list for the latest query.
			places = RxJavaPlugins.onAssembly(new ObservableSwitchMap(distinct, mapper, bufferSize, false));
		}
		Function1 showPlaces = new AutocompleteCallbackFunction(this);
		// Errors go to EmptyConsumer and are ignored. Once an error ends the stream, later queries
		// are not looked up. The disposable is kept in getDisposables with the presenter's other
		// subscriptions.
		getDisposables().add(places.subscribe(new FunctionConsumer(showPlaces), EmptyConsumer.INSTANCE));
	}

	@NotNull
	final AutocompleteView.PlacesListener view;

	public AutocompletePresenter(@NotNull AutocompleteView.PlacesListener view) {
		this.view = view;
		this.interactor = new PlacesInteractor(PlacesRepository.INSTANCE);
		this.queryRelay = PublishSubject.create();
		// Location used until setLocation is called.
		this.location = new Location2(52.0, 21.0, null, 4);
		// Passed to getPlaces as its API type for every query.
		this.searchType = "geocode";
	}

	@NotNull
	private final String searchType;

	@NotNull
	public String getSearchType() {
		return this.searchType;
	}


	/**
	 * Consumer that does nothing; its single shared INSTANCE is the error handler in
	 * onViewCreated.
	 */
	static final class EmptyConsumer<T> implements Consumer<T> {

		public static final EmptyConsumer INSTANCE = new EmptyConsumer<>();

		@Override
		public final void accept(T it) {
		}

		EmptyConsumer() {
		}
	}

	/**
	 * Kotlin function reference bound to a presenter. invoke forwards the list to that presenter's
	 * view and returns Unit, and the other overrides only describe the reference.
	 */
	static final class AutocompleteCallbackFunction extends FunctionReference implements Function1 {

		AutocompleteCallbackFunction(AutocompletePresenter presenter) {

			super(1, presenter);
		}

		@Override
		public final String getName() {
			return "showAutocompletePlaces";
		}

		@Override
		public final KDeclarationContainer getOwner() {
			return Reflection.getOrCreateKotlinClass(AutocompletePresenter.class);
		}

		@Override
		public final String getSignature() {
			return "showAutocompletePlaces(Ljava/util/List;)V";
		}

		@Override
		public final Object invoke(Object p1) {
			List places = (List) p1;
			AutocompletePresenter presenter = (AutocompletePresenter) this.receiver;
			presenter.view.onPlacesLoaded(places);
			return Unit.INSTANCE;
		}
	}

	/**
	 * Mapper handed to the switch operator. It turns one query string into an Observable of
	 * description lists.
	 */
	static final class PlacesQueryMapper<T, R> implements Function {

		final AutocompletePresenter presenter;

		PlacesQueryMapper(AutocompletePresenter presenter) {

			super();
			this.presenter = presenter;
		}

		@Override
		public final Object apply(Object o) {
			String query = (String) o;
			String placesApi = this.presenter.getSearchType();
			Location2 backgroundLocation = AutocompletePresenter.getLocation(this.presenter);
			// The location is sent as its toString form, so the request format depends on
			// Location2.toString.
			Observable places = PlacesRepository.getPlaces(query, backgroundLocation.toString(), placesApi);
			Function1 toCities = new ToCities(this.presenter);
			Function mapper = new FunctionMapper(toCities);
			int bufferSize = Observable.bufferSize();
			ObjectHelper.requireNonNull(mapper, "mapper is null");
			ObjectHelper.verifyPositive(Integer.MAX_VALUE, "maxConcurrency");
			ObjectHelper.verifyPositive(bufferSize, "bufferSize");
			Observable cities;
			if (places instanceof ScalarCallable) {
				Object value = ((ScalarCallable) places).call();
				cities = value == null ? Observable.empty() : ObservableScalarXMap.scalarXMap(value, mapper);
			} else {
				// Each PlacesApiModel from getPlaces becomes one list, with no limit on concurrent
				// inner streams.
				cities = RxJavaPlugins.onAssembly(new ObservableFlatMap(places, mapper, false, Integer.MAX_VALUE, bufferSize));
			}
			// subscribeOn keeps the request off the main thread. observeOn makes onPlacesLoaded
			// run on the UI thread, since the final consumer does no scheduling of its own.
			return cities.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
		}


		/**
		 * Bound reference whose invoke passes the model to toDescriptions.
		 */
		static final class ToCities extends FunctionReference implements Function1 {

			ToCities(AutocompletePresenter autocompletePresenter) {

				super(1, autocompletePresenter);
			}

			@Override
			public final String getName() {
				return "toCities";
			}

			@Override
			public final KDeclarationContainer getOwner() {
				return Reflection.getOrCreateKotlinClass(AutocompletePresenter.class);
			}

			@Override
			public final String getSignature() {
				return "toCities(Lpl/valmetro/dreamtelligence/main_navi/weather/domain/model/PlacesApiModel;)Lio/reactivex/Observable;";
			}

			@Override
			public final Object invoke(Object p1) {
				PlacesApiModel model = (PlacesApiModel) p1;
				return AutocompletePresenter.toDescriptions(model);
			}
		}
	}

	/**
	 * Emits exactly one mutable list holding the descriptions of the model's predictions, in
	 * order. Two predictions give a two-element list, and zero predictions give an empty list
	 * rather than no emission.
	 */
	public static final Observable toDescriptions(PlacesApiModel model) {
		List<PlacesApiModel.Prediction> predictions = model.getPredictions();
		List descriptions = new ArrayList();
		for (PlacesApiModel.Prediction prediction : predictions) {
			descriptions.add(prediction.getDescription());
		}

		return Observable.just(CollectionsKt.toMutableList((Iterable) descriptions));
	}

	/**
	 * Static accessor that lets the nested mapper read the presenter's current private location.
	 */
	public static final Location2 getLocation(AutocompletePresenter presenter) {
		return presenter.location;
	}
}
