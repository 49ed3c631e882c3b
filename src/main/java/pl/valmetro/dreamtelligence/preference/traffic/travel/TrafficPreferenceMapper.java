/*
 * Singleton that turns a traffic routine into the five preference items its steps show, wrapped in
 * an immediate Single. The array index sets the list order: location, routine minutes, travel
 * mode, start time and destination.
 */
package pl.valmetro.dreamtelligence.preference.traffic.travel;

import io.reactivex.Single;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.common.Tuple;
import pl.valmetro.dreamtelligence.domain.location.RoutineTime;
import pl.valmetro.dreamtelligence.preference.common.items.PreferenceItem;
import pl.valmetro.dreamtelligence.preference.common.items.TimeItem;
import pl.valmetro.dreamtelligence.preference.traffic.place.DestinationErrorMessage;
import pl.valmetro.dreamtelligence.preference.traffic.place.LocationErrorMessage;
import pl.valmetro.dreamtelligence.preference.traffic.place.RoutineTimeItem;
import pl.valmetro.dreamtelligence.preference.traffic.place.TrafficModeChoice;
import pl.valmetro.dreamtelligence.strings.TimeFormatter;

public final class TrafficPreferenceMapper extends Tuple<RoutineTime, List<? extends PreferenceItem>> {
    public static final TrafficPreferenceMapper INSTANCE = new TrafficPreferenceMapper();

    private TrafficPreferenceMapper() {
    }

    public static Single<List<PreferenceItem>> buildItems(@NotNull RoutineTime tPreference) {
        Intrinsics.checkParameterIsNotNull(tPreference, "tPreference");
        // Fixed size five; each slot is filled once below, and listOf keeps this order.
        PreferenceItem[] preferenceItemArr = new PreferenceItem[5];
        String trafficLocation = tPreference.getSubtitle();
        Intrinsics.checkExpressionValueIsNotNull(trafficLocation, "trafficLocation");
        // Besides the location text, this item carries the routine's end hour, end minute and
        // clock format.
        preferenceItemArr[0] = new LocationErrorMessage(trafficLocation, tPreference.getEndHour(), tPreference.getEndMinute(), tPreference.getClockFormat());
        preferenceItemArr[1] = new RoutineTimeItem(tPreference.getRoutineMinutes());
        String trafficMode = tPreference.getTitle();
        Intrinsics.checkExpressionValueIsNotNull(trafficMode, "trafficMode");
        // The mode item combines the title with the active flag and the travel seconds.
        preferenceItemArr[2] = new TrafficModeChoice(trafficMode, tPreference.isActive(), tPreference.getTravelSeconds());
        // The start hour is converted for display using the clock format before TimeItem stores
        // it. So the item holds the display hour, not the raw start hour, and its toMinutes works
        // on that value.
        preferenceItemArr[3] = new TimeItem(TimeFormatter.toDisplayHour(tPreference.getStartHour(), tPreference.getClockFormat()), tPreference.getStartMinute(), tPreference.getClockFormat());
        String trafficDestination = tPreference.getExtra();
        Intrinsics.checkExpressionValueIsNotNull(trafficDestination, "trafficDestination");
        preferenceItemArr[4] = new DestinationErrorMessage(trafficDestination);
        // Single.just builds the list at once on the calling thread; nothing is deferred.
        return Single.just(CollectionsKt.listOf(preferenceItemArr));
    }
}
