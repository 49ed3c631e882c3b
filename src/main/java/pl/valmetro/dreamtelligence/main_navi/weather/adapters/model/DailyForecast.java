/*
 * Pairs a day name with its list of weather items and gives them value semantics. equals and
 * hashCode use both fields. toString prints the day name, a comma, then each item's own text
 * (JSON, from WeatherItem.toString), joined with commas.
 */
package pl.valmetro.dreamtelligence.main_navi.weather.adapters.model;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import pl.valmetro.dreamtelligence.common.utils.ListUtilsKt;

import java.util.List;
import java.util.NoSuchElementException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DailyForecast {
    @NotNull
    public final String dayName;
    @NotNull
    public final List<WeatherItem> weatherItems;

    public DailyForecast(@NotNull String dayName, @NotNull List<WeatherItem> weatherItems) {
        Intrinsics.checkParameterIsNotNull(dayName, "dayName");
        Intrinsics.checkParameterIsNotNull(weatherItems, "weatherItems");
        this.dayName = dayName;
        this.weatherItems = weatherItems;
    }

    /**
     * Adds each element that ListUtilsKt.dropLast yields, each followed by a comma, then the
     * list's last element with no comma after it. For items A, B, C where dropLast gives A and B,
     * the result is "A,B,C".
     */
    private final String formatItems() {
        Iterable iterable = ListUtilsKt.dropLast(this.weatherItems);
        String str = "";
        for (Object obj : iterable) {
            str = str + ((WeatherItem) obj) + ",";
        }
        List<WeatherItem> list = this.weatherItems;
        // Checked after the loop, so an empty list makes toString throw NoSuchElementException
        // instead of printing just the day name.
        if (list.isEmpty()) {
            throw new NoSuchElementException("List is empty.");
        }
        return str + list.get(CollectionsKt.getLastIndex(list)).toString();
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        if (this != obj) {
            if (!(obj instanceof DailyForecast)) {
                return false;
            }
            DailyForecast dailyForecast = (DailyForecast) obj;
            // true ^ areEqual is a plain negation, so this returns true only when both the day
            // name and the item list are equal.
            if (!(true ^ Intrinsics.areEqual(this.dayName, dailyForecast.dayName)) &&
                    !(true ^ Intrinsics.areEqual(this.weatherItems, dailyForecast.weatherItems))) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String str = this.dayName;
        // The null checks cannot fire for instances built through the constructor, which rejects
        // null for both fields.
        int i = (str != null ? str.hashCode() : 0) * 31;
        List<WeatherItem> list = this.weatherItems;
        return i + (list != null ? list.hashCode() : 0);
    }

    @Override
    @NotNull
    public final String toString() {
        return this.dayName + "," + formatItems();
    }
}
