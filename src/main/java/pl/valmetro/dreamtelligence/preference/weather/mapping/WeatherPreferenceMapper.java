/*
 * Turns a WeatherSettings into the five preference items the weather screen shows, in this order:
 * weather conditions, location, start time, end time with the enabled flag, and refresh interval.
 * The list is built at once and wrapped in an already-filled Single, so the presenter can flatMap
 * into it before applying schedulers. map is static, and the singleton instance serves as the
 * bound receiver of PreferenceMapFunction.
 */
package pl.valmetro.dreamtelligence.preference.weather.mapping;

import io.reactivex.Single;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.common.Tuple;
import pl.valmetro.dreamtelligence.domain.location.Location2;
import pl.valmetro.dreamtelligence.domain.location.WeatherSettings;
import pl.valmetro.dreamtelligence.domain.location.WeatherCondition;
import pl.valmetro.dreamtelligence.preference.common.items.PreferenceItem;
import pl.valmetro.dreamtelligence.preference.common.items.TimeItem;
import pl.valmetro.dreamtelligence.preference.weather.rule.LocationRule;
import pl.valmetro.dreamtelligence.preference.weather.rule.RepeatInterval;
import pl.valmetro.dreamtelligence.preference.weather.rule.WakeUpTime;
import pl.valmetro.dreamtelligence.preference.weather.rule.WeatherEvents;
import pl.valmetro.dreamtelligence.strings.TimeFormatter;

public final class WeatherPreferenceMapper extends Tuple<WeatherSettings, List<? extends PreferenceItem>> {
    public static final WeatherPreferenceMapper INSTANCE = new WeatherPreferenceMapper();

    private WeatherPreferenceMapper() {
    }

    /**
     * Each value read below passes a not-null check, so a null condition list, location name or
     * description throws IllegalStateException. Because the presenter calls this inside flatMap,
     * that exception reaches TrafficErrorLogger rather than the caller.
     */
    public static Single<List<PreferenceItem>> map(@NotNull WeatherSettings wPreference) {
        Intrinsics.checkParameterIsNotNull(wPreference, "wPreference");
        // The list keeps the order of these slots, from index 0 to 4.
        PreferenceItem[] items = new PreferenceItem[5];
        List<WeatherCondition> conditions = wPreference.getConditions();
        Intrinsics.checkExpressionValueIsNotNull(conditions, "wEvents");
        items[0] = new WeatherEvents(conditions);
        String locationCoords = wPreference.getLocationName();
        Intrinsics.checkExpressionValueIsNotNull(locationCoords, "weatherLocationCoords");
        String locationDescription = wPreference.getLocationDescription();
        Intrinsics.checkExpressionValueIsNotNull(locationDescription, "weatherLocation");
        // The location name and description are parsed together by Location2's companion into one
        // location for the rule item.
        Location2 location = Location2.Companion.parse(locationCoords, locationDescription);
        items[1] = new LocationRule(location);
        // The start hour is converted with the start clock format, while the end hour below uses
        // getUntilClockFormat, so the two can be shown in different formats.
        int fromHour = TimeFormatter.toDisplayHour(wPreference.getFromHour(), wPreference.getClockFormat());
        int fromMinute = wPreference.getFromMinute();
        int clockFormat = wPreference.getClockFormat();
        items[2] = new TimeItem(fromHour, fromMinute, clockFormat);
        int untilHour = TimeFormatter.toDisplayHour(wPreference.getUntilHour(), wPreference.getUntilClockFormat());
        int untilMinute = wPreference.getUntilMinute();
        int untilClockFormat = wPreference.getUntilClockFormat();
        // The enabled flag travels with the end-time item and is not a separate item.
        boolean untilEnabled = wPreference.isEnabled();
        items[3] = new WakeUpTime(untilHour, untilMinute, untilClockFormat, untilEnabled);
        // The refresh minutes are passed through unchanged.
        int repeatInterval = wPreference.getRefreshMinutes();
        items[4] = new RepeatInterval(repeatInterval);
        return Single.just(CollectionsKt.listOf(items));
    }
}
