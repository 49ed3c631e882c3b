/*
 * Activity that edits a WeatherSettings preference through a five-step vertical stepper form. It
 * supplies the PrefEditActivity base with its configuration: gold accent colour, coarse location
 * format, caption and hint arrays, lazily built layout ids and step count. createStepHolder builds
 * one step handler per position. onLocationChanged passes a new location to the timeline step and
 * refreshes the form's layouts. onPreferenceChanged either shows an error dialog and stays open,
 * or finishes after opening the alarm editor or setting a result.
 */
package pl.valmetro.dreamtelligence.preference.weather;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.io.Serializable;
import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.alarm.WeatherAlarmEditActivity;
import pl.valmetro.dreamtelligence.common.arch.BasePresenter;
import pl.valmetro.dreamtelligence.domain.location.BaseSettings;
import pl.valmetro.dreamtelligence.domain.location.Location2;
import pl.valmetro.dreamtelligence.domain.location.WeatherSettings;
import pl.valmetro.dreamtelligence.main_navi.weather.domain.services.LOCATION_FORMAT;
import pl.valmetro.dreamtelligence.preference.common.PrefEditActivity;
import pl.valmetro.dreamtelligence.preference.common.LocationPreferenceBase;
import pl.valmetro.dreamtelligence.preference.common.PreferenceListeners;
import pl.valmetro.dreamtelligence.preference.common.places.StepHandler;
import pl.valmetro.dreamtelligence.preference.common.places.TimeHandler;
import pl.valmetro.dreamtelligence.preference.weather.mapping.WeatherPreferenceModel;
import pl.valmetro.dreamtelligence.preference.weather.mapping.WeatherPreferencePresenter;
import pl.valmetro.dreamtelligence.preference.weather.picker.WeatherLocationStep;
import pl.valmetro.dreamtelligence.preference.weather.picker.WeatherTemperatureStep;
import pl.valmetro.dreamtelligence.preference.weather.picker.WeatherTimePickerView;
import pl.valmetro.dreamtelligence.preference.weather.picker.WeatherTimelineStep;
import pl.valmetro.dreamtelligence.views.DreamStepperFormLayout;
import pl.valmetro.dreamtelligence.views.SimpleDialog;

public final class WeatherEditActivity extends PrefEditActivity<WeatherSettings> implements ernestoyaquello.com.verticalstepperform.interfaces.VerticalStepperForm,
        StepHandler.StepCallback {
    static final KProperty[] delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(WeatherEditActivity.class), "timelineViews", "getTimelineViews()[Ljava/lang/Integer;"))};
    public static final Companion companion = new Companion();
    private final int colorRes = R.color.gold_weather;

    @NotNull
    private final LOCATION_FORMAT locationFormat = LOCATION_FORMAT.COARSE;

    private final int captionsRes = R.array.weather_timeline_captions;
    private final int hintsRes = R.array.weather_hints;

    /**
     * Must stay equal to the length of the TimelineViewIds array and to the positions that
     * createStepHolder handles.
     */
    private final int timelineViewCount = 5;

    /**
     * Built by TimelineViewIds on the first getStepLayoutIds call and reused afterwards.
     */
    @NotNull
    private final Lazy timelineViews;
    private HashMap viewCache;

    /**
     * Caches findViewById results by id for the activity's lifetime. An id that finds nothing is
     * stored as null, which reads as a miss, so it is looked up again on every call.
     */
    @Override
    public final View findView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    @NotNull
    public final String getScreenName() {
        return this.logTag;
    }

    @NotNull
    private final String logTag = "WprefEdit";

    @NotNull
    private final WeatherPreferencePresenter presenter;

    @Override
    @Nullable
    public final StepHandler createStepHolder(@NotNull View view, int pos) {
        FragmentManager supportFragmentManager;
        // Throws with the name "root" if view is null, before any step is built.
        Intrinsics.checkParameterIsNotNull(view, "root");
        switch (pos) {
            case 0:
                StepHandler.StepCallback stepCallback = this;
                supportFragmentManager = getSupportFragmentManager();
                Intrinsics.checkExpressionValueIsNotNull(supportFragmentManager, "supportFragmentManager");
                return new WeatherLocationStep(view, pos, stepCallback, supportFragmentManager).self();
            case 1:
                return new WeatherTimelineStep(view, pos, this).self();
            case 2:
                return new TimeHandler(view, pos, this).self();
            case 3:
                return new WeatherTemperatureStep(view, pos, this).self();
            case 4:
                return new WeatherTimePickerView(view, pos, this).self();
            default:
                return null;
        }
    }

    @Override
    public final void onLocationChanged(@NotNull Location2 location) {
        Intrinsics.checkParameterIsNotNull(location, "location");
        Object obj = this.stepViews.get(1);
        if (!(obj instanceof WeatherTimelineStep)) {
            obj = null;
        }
        WeatherTimelineStep weatherTimelineStep = (WeatherTimelineStep) obj;
        if (weatherTimelineStep != null) {
            weatherTimelineStep.applyLocation(location);
        }
        ((DreamStepperFormLayout) findView(R.id.timelineNew)).refreshStepLayouts();
    }

    @Override
    public final void onPreferenceChanged(WeatherSettings preference, boolean openAlarmEdit, String errorMsg) {
        WeatherSettings wPreference = (WeatherSettings) preference;
        if (errorMsg != null) {
            SimpleDialog simpleDialog = new SimpleDialog((Context) this, getString(R.string.cannot_save_wpref), errorMsg);
            simpleDialog.setOkText("Ok");
            simpleDialog.setCancelable(true);
            simpleDialog.show();
            return;
        }
        if (openAlarmEdit) {
            wPreference.loadAlarmId(this);
            AppCompatActivity activity = (AppCompatActivity) this;
            // FLAG_ACTIVITY_FORWARD_RESULT hands this activity's result target to the alarm
            // editor, so its result goes to whoever started this activity, which finishes right
            // after.
            activity.startActivity(new Intent().putExtra("ALARM_TYPE", 2).putExtra("PREFERENCE", (Serializable) wPreference)
                    .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT).setClass(activity, WeatherAlarmEditActivity.class));
        } else {
            // No alarm editor is opened in this branch; the preference goes back to the caller
            // with RESULT_OK through createResultIntent.
            wPreference.ensureAlarmId(this);
            // The forward-result flag is also added to the result intent.
            setResult(RESULT_OK, WeatherEditActivity.companion.createResultIntent(wPreference).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
        }
        // Reached in both non-error branches, closing this screen whether the alarm editor was
        // started or a result was set.
        finish();
    }

    @Override
    public final BasePresenter getLifecycleHandler() {
        return (BasePresenter) this.presenter;
    }

    @Override
    public final int getAccentColorRes() {
        return this.colorRes;
    }

    @Override
    @NotNull
    public final LOCATION_FORMAT getLocationFormat() {
        return this.locationFormat;
    }

    @Override
    public final int getTitlesRes() {
        return this.captionsRes;
    }

    @Override
    public final int getSubtitlesRes() {
        return this.hintsRes;
    }

    @Override
    @NotNull
    public final Integer[] getStepLayoutIds() {
        return (Integer[]) this.timelineViews.getValue();
    }

    @Override
    public final LocationPreferenceBase<WeatherSettings> getPresenter() {
        return this.presenter;
    }

    @Override
    public final int getStepCount() {
        return this.timelineViewCount;
    }

    /**
     * Field initializers such as the colour and log tag have already run. The presenter is created
     * here, before any lifecycle callback, with this activity as its view listener and a new
     * model.
     */
    public WeatherEditActivity() {
        this.timelineViews = LazyKt.lazy(TimelineViewIds.instance);
        this.presenter = new WeatherPreferencePresenter((PreferenceListeners.ViewListener) this, new WeatherPreferenceModel());
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * PREFERENCE is added only for a non-null preference, while STEP is always set to 0.
         */
        public static Intent createResultIntent(WeatherSettings pref) {
            Intent intent = new Intent();
            if (pref != null) {
                intent.putExtra("PREFERENCE", (Serializable) pref);
            }
            return intent.putExtra("STEP", 0);
        }
    }
}
