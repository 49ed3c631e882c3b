/*
 * Shows the current weather and a list of daily forecast sections, acting as the view half of
 * WeatherPresenter. initViews wires the weather widget, section list, app bar offset listener and
 * pull-to-refresh, while the presenter is created lazily by PresenterFactory on the first
 * getPresenter call. The presenter reports back through showCurrentWeather, showItems, showError
 * and onToggle, where onToggle drives the refresh spinner that showItems and showError switch off.
 * Collapsing the app bar shrinks and fades the widget and shows or hides the bottom navigation
 * bar.
 */
package pl.valmetro.dreamtelligence.main_navi.weather;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.common.arch.BasePresenter;
import pl.valmetro.dreamtelligence.data.local.LocationPreferences;
import pl.valmetro.dreamtelligence.data.repository.RemoteWeatherRepository;
import pl.valmetro.dreamtelligence.data.repository.WeatherRepository;
import pl.valmetro.dreamtelligence.domain.location.ErrorKind;
import pl.valmetro.dreamtelligence.domain.location.WeatherData;
import pl.valmetro.dreamtelligence.main_navi.DreamNavigationBar;
import pl.valmetro.dreamtelligence.main_navi.MainActivity2;
import pl.valmetro.dreamtelligence.main_navi.MainFragment2;
import pl.valmetro.dreamtelligence.main_navi.weather.adapters.DaySectionAdapter;
import pl.valmetro.dreamtelligence.main_navi.weather.adapters.decoration.DividerItemDecoration;
import pl.valmetro.dreamtelligence.main_navi.weather.adapters.model.DailyForecast;
import pl.valmetro.dreamtelligence.main_navi.weather.domain.clients.WeatherClientProvider;
import pl.valmetro.dreamtelligence.main_navi.weather.domain.services.LOCATION_FORMAT;
import pl.valmetro.dreamtelligence.main_navi.weather.domain.services.LocationProvider;
import pl.valmetro.dreamtelligence.main_navi.weather.domain.services.LocationProviderImpl;
import pl.valmetro.dreamtelligence.main_navi.weather.time.DelegatingClickListener;
import pl.valmetro.dreamtelligence.main_navi.weather.time.ErrorMessages;
import pl.valmetro.dreamtelligence.main_navi.weather.time.WeatherViewAnimator;
import pl.valmetro.dreamtelligence.main_navi.weather.weather.WeatherContract;
import pl.valmetro.dreamtelligence.main_navi.weather.weather.views.WeatherWidget;

public final class TodayWeatherFragment extends MainFragment2 implements AppBarLayout.OnOffsetChangedListener, WeatherContract.View {
    /**
     * Assigned in initViews; showCurrentWeather throws if it runs before that.
     */
    @NotNull
    public WeatherWidget weatherWidget;
    /**
     * Holds one entry, the reflective description of the presenter property, filled in by the
     * static block.
     */
    static final KProperty[] delegatedProperties;
    /**
     * Lazy holder created in the constructor around a PresenterFactory.
     */
    @NotNull
    private final Lazy presenterDelegate;
    private HashMap viewCache;
    /**
     * Layout resource returned by getLayoutResId, set to today_weather_fragment in the
     * constructor.
     */
    private final int layoutId;
    /**
     * Returned by getMenuId; the constructor sets it to 1.
     */
    private final int menuId;

    /**
     * Called by the app bar as it scrolls, with verticalOffset at 0 when fully expanded and
     * falling to minus the total scroll range when collapsed. For a scroll range of 200 and an
     * offset of -50, f is 0.25: texts are scaled by 0.75, the widget animations get 0.25, and the
     * bottom bar is shown.
     */
    @Override
    public final void onOffsetChanged(@NotNull AppBarLayout appBar, int verticalOffset) {
        Intrinsics.checkParameterIsNotNull(appBar, "appBar");

        // Collapsed share of the app bar, clamped to [0, 1].
        float f = (float) -verticalOffset / appBar.getTotalScrollRange();
        if (f < 0) f = 0.0f;
        else if (f > 1) f = 1.0f;

        Log.d("onOffsetChanged", "factor: " + f);

        // The widget layout is the root the animator scales and moves; its widgetOverlay child
        // gets the background animation.
        View rw = (RelativeLayout) this.getRootView().findViewById(R.id.WidgetLay);
        Intrinsics.checkExpressionValueIsNotNull(rw, "root.WidgetLay");
        View view = rw;
        Intrinsics.checkParameterIsNotNull(view, "root");
        // Passing 1 - f gives the text scaling 1 at full expansion and 0 when fully collapsed.
        WeatherViewAnimator.scaleTexts(view, 1 - f);
        WeatherViewAnimator.animateTemperatureAndLocation(view, f);
        View overlay = view.findViewById(R.id.widgetOverlay);
        Intrinsics.checkExpressionValueIsNotNull(overlay, "root.widgetOverlay");
        WeatherViewAnimator.animateBackground(overlay, f);

        MainActivity2 mainActivity2 = this.getMainActivity();
        // 1 while the bar is less than half collapsed, so f = 0.25 shows the bottom bar and f =
        // 0.6 hides it.
        int expanded = f < 0.5D ? 1 : 0;
        DreamNavigationBar dreamNavigationBar = (DreamNavigationBar) mainActivity2.findView(R.id.bottom_navigation);
        // When currentPage is above 1, the layout is refreshed: the bar shows.
        if(mainActivity2.currentPage > 1) {
            mainActivity2.refreshLayout();
        } else if(expanded != 0) {
            dreamNavigationBar.show();
        } else {
            dreamNavigationBar.hide();
        }
    }

    /**
     * Stops the spinner and gives the list a new DaySectionAdapter holding these items, instead of
     * updating the existing adapter.
     */
    @Override
    public final void showItems(@NotNull List<DailyForecast> weatherItems) {
        Intrinsics.checkParameterIsNotNull(weatherItems, "weatherItems");
        this.onToggle(false);
        RecyclerView rootView = (RecyclerView) this.getRootView().findViewById(R.id.weatherSectionList);
        Intrinsics.checkExpressionValueIsNotNull(rootView, "root.weatherSectionList");
        rootView.setAdapter((RecyclerView.Adapter) new DaySectionAdapter(weatherItems));
    }

    static {
        KProperty[] properties = new KProperty[1];
        PropertyReference1Impl presenterProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TodayWeatherFragment.class), "presenter", "getPresenter()Lpl/valmetro/dreamtelligence/main_navi/weather/ForecastPresenter;");
        properties[0] = (KProperty) Reflection.property1(presenterProperty);
        delegatedProperties = properties;
    }

    /**
     * Stops the spinner and shows a long snackbar whose text ErrorMessages.Helper picks for the
     * error kind; the switch below decides whether it carries a button.
     */
    @Override
    public final void showError(@NotNull ErrorKind error) {
        Intrinsics.checkParameterIsNotNull(error, "error");
        boolean flag = false;
        onToggle(false);
        Snackbar snackbar;
        // Only errors outside these kinds offer a retry action.
        switch (error) {
            case UNAUTHORIZED_ERROR:
            case NOT_FOUND_ERROR:
            case GPS_ERROR:
                break;
            default:
                flag = true;
                break;
        }


        if (flag) {
            View root = getRootView();
            // The button's label comes from R.string.retry; tapping it goes through
            // DelegatingClickListener to this RetryAction, which calls getWeather on the current
            // presenter and so restarts the whole location and weather load.
            Function0 action = new RetryAction(getPresenter());
            Intrinsics.checkParameterIsNotNull(root, "view");
            Intrinsics.checkParameterIsNotNull(error, "error");
            Intrinsics.checkParameterIsNotNull(action, "action");
            Context context = root.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "context");
            Snackbar snackbar1 = Snackbar.make(root, ErrorMessages.Helper.getMessage(context, error), Snackbar.LENGTH_LONG);
            Intrinsics.checkExpressionValueIsNotNull(snackbar1, "Snackbar.make(this, getM…r), Snackbar.LENGTH_LONG)");
            Context resourcesContext = root.getContext();
            Intrinsics.checkExpressionValueIsNotNull(resourcesContext, "context");
            snackbar = snackbar1.setAction(resourcesContext.getResources().getString(R.string.retry), (View.OnClickListener) new DelegatingClickListener(action));
        } else {
            // Plain snackbar with the same message and no action.
            View root = this.getRootView();
            Intrinsics.checkParameterIsNotNull(root, "view");
            Intrinsics.checkParameterIsNotNull(error, "error");
            Context context = root.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "context");
            snackbar = Snackbar.make(root, ErrorMessages.Helper.getMessage(context, error), Snackbar.LENGTH_LONG);
        }

        snackbar.show();
    }

    /**
     * Called with the current-weather part of the loaded data; throws
     * UninitializedPropertyAccessException if initViews has not yet assigned weatherWidget.
     */
    @Override
    public final void showCurrentWeather(@NotNull WeatherData.SimplifiedWeather weather) {
        Intrinsics.checkParameterIsNotNull(weather, "weather");
        WeatherWidget weatherWidget = this.weatherWidget;
        if(weatherWidget == null)
            Intrinsics.throwUninitializedPropertyAccessException("weatherWidget");
        weatherWidget.updateWeather(weather);
    }

    /**
     * true shows the swipe-refresh spinner and false hides it; getWeather turns it on, and
     * displayWeather, showItems and showError turn it off.
     */
    @Override
    public final void onToggle(boolean state) {
        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) this.getRootView().findViewById(R.id.swipeRefresh);
        Intrinsics.checkExpressionValueIsNotNull(swipeRefresh, "root.swipeRefresh");
        swipeRefresh.setRefreshing(state);
    }

    @Override
    public final int getLayoutResId() {
        return this.layoutId;
    }

    /**
     * Returns the presenter through getPresenter, so the first call here creates it.
     */
    @Override
    public final BasePresenter getLifecycleHandler() {
        return (BasePresenter) this.getPresenter();
    }

    @Override
    public final int getMenuId() {
        return this.menuId;
    }

    /**
     * The first call runs PresenterFactory and every later call returns that same presenter, so
     * the fragment, widget clicks, refresh and retry actions all share one instance.
     */
    @NotNull
    public final WeatherPresenter getPresenter() {
        Lazy delegate = this.presenterDelegate;
        return (WeatherPresenter) delegate.getValue();
    }

    /**
     * Must run before showCurrentWeather, since it creates weatherWidget. Wires, in order, the
     * widget and its click handlers, an empty section list with dividers, the app bar offset
     * listener and the pull-to-refresh listener.
     */
    @Override
    public final void initViews() {
        RelativeLayout weatherLayout = (RelativeLayout) this.getRootView().findViewById(R.id.WidgetLay);
        Intrinsics.checkExpressionValueIsNotNull(weatherLayout, "root.WidgetLay");
        RelativeLayout weatherLayout1 = weatherLayout;
        this.weatherWidget = new WeatherWidget(weatherLayout1);
        WeatherWidget weatherWidget = this.weatherWidget;
        if(weatherWidget == null)
            Intrinsics.throwUninitializedPropertyAccessException("weatherWidget");
        // Clicks on the widget itself or on its last-sync text restart the location and weather
        // load through the presenter.
        View.OnClickListener onClickListener = (View.OnClickListener) new RequestLocationClickListener(this);
        weatherWidget.clickListener = onClickListener;
        TextView lastSyncView = (TextView) weatherWidget.parentView.findViewById(R.id.lastSyncTV);
        lastSyncView.setOnClickListener(weatherWidget.clickListener);
        weatherWidget.parentView.setOnClickListener(weatherWidget.clickListener);
        weatherWidget.dataLoaded = true;
        RecyclerView recyclerView = (RecyclerView) this.getRootView().findViewById(R.id.weatherSectionList);
        // Starts with an empty DaySectionAdapter; showItems swaps in one holding the forecast.
        recyclerView.setAdapter((RecyclerView.Adapter) new DaySectionAdapter());
        Context context = recyclerView.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        recyclerView.addItemDecoration((RecyclerView.ItemDecoration) new DividerItemDecoration(context));
        AppBarLayout appBarLayout = (AppBarLayout) this.getRootView().findViewById(R.id.weatherAppBar);
        // Registers this fragment so onOffsetChanged runs as the app bar scrolls.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) this);
        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) this.getRootView().findViewById(R.id.swipeRefresh);
        // A pull gesture runs RefreshListener, which invokes this RefreshAction and so calls
        // getWeather on the presenter.
        RefreshAction refreshAction = new RefreshAction(this.getPresenter());
        SwipeRefreshLayout.OnRefreshListener refreshListener = (SwipeRefreshLayout.OnRefreshListener) (new RefreshListener((Function0) refreshAction));
        swipeRefresh.setOnRefreshListener(refreshListener);
    }

    @Override
    public final void clearViewCache() {
        // When viewCache is null nothing happens.
        if(this.viewCache != null)
            this.viewCache.clear();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    /**
     * The presenter is only wrapped in a lazy holder here; PresenterFactory runs on the first
     * getPresenter call.
     */
    public TodayWeatherFragment() {
        this.menuId = 1;
        this.layoutId = R.layout.today_weather_fragment;
        this.presenterDelegate = LazyKt.lazy((Function0) (new PresenterFactory()));
    }

    // Builds the presenter on first use, wiring location provider, repository and preferences.
    private final class PresenterFactory extends Lambda implements Function0 {
        PresenterFactory() {
            super(0);
        }

        /**
         * Uses the hosting MainActivity as context for both the location provider and the location
         * preferences, and the shared WeatherClientProvider.INSTANCE for the remote repository;
         * the three are combined into a WeatherLocationRepository that the presenter uses as its
         * model, with this fragment as its view.
         */
        @Override
        public final Object invoke() {
            TodayWeatherFragment fragment = TodayWeatherFragment.this;
            WeatherContract.View view = fragment;
            Context context = (Context) fragment.getMainActivity();
            // Asks the provider for coarse rather than fine location precision.
            LOCATION_FORMAT format = LOCATION_FORMAT.COARSE;
            LocationProvider locationProvider = (LocationProvider) new LocationProviderImpl(context, format);
            WeatherClientProvider service = WeatherClientProvider.INSTANCE;
            WeatherRepository repository = (WeatherRepository) new RemoteWeatherRepository(service);
            LocationPreferences preferences = new LocationPreferences((Context) TodayWeatherFragment.this.getMainActivity());
            WeatherContract.Presenter model = new WeatherLocationRepository(locationProvider, repository, preferences);
            return new WeatherPresenter(view, model);
        }
    }

}
