/*
 * Turns a WeatherForecast into day sections for the weather screen. Each forecast entry becomes a
 * WeatherItem carrying a day label, an HH:mm time, temperature, wind, cloudiness, the first
 * condition's id and a drawable chosen from its icon code. The day label is the localized "today"
 * string when the entry's weekday name equals the current weekday name, and the weekday name
 * otherwise. The items are then grouped by that label, in the order each label first appears, and
 * every group becomes one DailyForecast.
 */
package pl.valmetro.dreamtelligence.main_navi.weather;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.common.Pair;
import pl.valmetro.dreamtelligence.domain.model.WeatherForecast;
import pl.valmetro.dreamtelligence.main_navi.weather.adapters.model.DailyForecast;
import pl.valmetro.dreamtelligence.main_navi.weather.adapters.model.WeatherItem;
import pl.valmetro.dreamtelligence.main_navi.weather.time.DateUtils;
import pl.valmetro.dreamtelligence.strings.AppResources;

public final class ForecastMapper extends Pair<WeatherForecast, List<? extends DailyForecast>> {
    /**
     * The constructor is private, so this is the only instance, but groupByDay is static and does
     * not need it.
     */
    public static final ForecastMapper INSTANCE = new ForecastMapper();

    private ForecastMapper() {
    }

    @NotNull
    public static List<DailyForecast> groupByDay(@NotNull WeatherForecast forecast) {
        Intrinsics.checkParameterIsNotNull(forecast, "forecast");
        List<WeatherForecast.Forecast> forecastList = forecast.getForecastList();
        List weatherItems = (List) new ArrayList<>();
        List dailyForecasts = (List) new ArrayList<>();
        for (WeatherForecast.Forecast it : forecastList) {
            // Logs the first condition's icon code for each entry; this call also throws on an
            // empty weather list.
            Log.d("iconId", CollectionsKt.first(it.getWeather()).getIcon());
            Collection destination = (Collection) weatherItems;
            String dateTxt = it.getDateTxt();
            // The label starts as the localized "today" text on every pass and is replaced below
            // only when the weekday differs.
            String day = AppResources.Companion.getResources().getString(R.string.today);
            Intrinsics.checkExpressionValueIsNotNull(day, "StringFactory.getString(R.string.today)");
            Intrinsics.checkParameterIsNotNull(dateTxt, "dateTxt");
            Intrinsics.checkParameterIsNotNull(day, "today");
            // Only the weekday name is kept for comparison and display, not the full date.
            String displayName = DateUtils.getDayName(DateUtils.parseDate(dateTxt));
            // The current time is read for each entry, so a run that spans midnight can label
            // entries from both sides of it.
            Calendar now = Calendar.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(now, "Calendar.getInstance()");
            // Entries of the current day keep the "today" label instead of the weekday name
            if (!Intrinsics.areEqual(DateUtils.getDayName(now), displayName)) {
                Intrinsics.checkExpressionValueIsNotNull(displayName, "displayName");
                day = displayName;
            }
            String hourDateTxt = it.getDateTxt();
            Intrinsics.checkParameterIsNotNull(hourDateTxt, "dateTxt");
            // The same date text is parsed a second time, this time to take the hour and minute.
            Calendar calendar = DateUtils.parseDate(hourDateTxt);
            // 7:05 pm becomes "19:05".
            Object[] objectArray = new Object[] { Integer.valueOf(calendar.get(Calendar.HOUR_OF_DAY)), Integer.valueOf(calendar.get(Calendar.MINUTE)) };
            // Both values are zero-padded to two digits, so 9:00 becomes "09:00".
            String format = String.format("%02d:%02d", Arrays.copyOf(objectArray, 2));
            Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(format, *args)");
            double temperature = it.getTemperature();
            double speed = it.getWind().getSpeed();
            double deg = it.getWind().getDeg();
            int cloudiness = it.getClouds().getAll();
            // Only the first weather condition supplies the id and the icon; any further
            // conditions are ignored.
            int forecastId = CollectionsKt.first(it.getWeather()).getId();
            String icon = CollectionsKt.first(it.getWeather()).getIcon();
            Intrinsics.checkParameterIsNotNull(icon, "externalId");
            // Maps the forecast icon code to a drawable resource
            int iconRes;
            // Day codes choose sun drawables and night codes choose moon drawables for the clear
            // and cloudy cases, while rain, storm and snow use one drawable for both. For example,
            // "03n" gives moon_cloud, and any code not listed falls to the fog drawable.
            switch (icon) {
                case "01d":
                    iconRes = R.drawable.sun;
                    break;
                case "01n":
                    iconRes = R.drawable.moon;
                    break;
                case "02d":
                    iconRes = R.drawable.sun_cloud;
                    break;
                case "02n":
                    iconRes = R.drawable.moon_cloud;
                    break;
                case "03d":
                    iconRes = R.drawable.sun_cloud;
                    break;
                case "03n":
                    iconRes = R.drawable.moon_cloud;
                    break;
                case "04d":
                    iconRes = R.drawable.sun_cloud;
                    break;
                case "04n":
                    iconRes = R.drawable.moon_cloud;
                    break;
                case "09d":
                    iconRes = R.drawable.rain;
                    break;
                case "09n":
                    iconRes = R.drawable.rain;
                    break;
                case "10d":
                    iconRes = R.drawable.rain;
                    break;
                case "10n":
                    iconRes = R.drawable.rain;
                    break;
                case "11d":
                    iconRes = R.drawable.storm;
                    break;
                case "11n":
                    iconRes = R.drawable.storm;
                    break;
                case "12d":
                    iconRes = R.drawable.sun;
                    break;
                case "12n":
                    iconRes = R.drawable.moon;
                    break;
                case "13d":
                    iconRes = R.drawable.snow;
                    break;
                case "13n":
                    iconRes = R.drawable.snow;
                    break;
                default:
                    iconRes = R.drawable.ic_wevent_fog;
                    break;
            }
            // The constructor arguments are, in order: label, time text, condition id,
            // temperature, wind speed, wind degrees, cloudiness and drawable.
            destination.add(new WeatherItem(day, format, forecastId, temperature, speed, deg, cloudiness, iconRes));
        }
        Iterable items = (Iterable) weatherItems;
        // LinkedHashMap keeps insertion order, so labels Today, Today, Mon, Tue yield three groups
        // in that order.
        Map itemsByDay = (Map) new LinkedHashMap<>();
        for (Object element : items) {
            // Grouping is by the label text, so any entries that share a label end up in one
            // group.
            String key = ((WeatherItem) element).day;
            Object group = itemsByDay.get(key);
            if (group == null) {
                group = new ArrayList<>();
                itemsByDay.put(key, group);
            }
            ((List) group).add(element);
        }
        // Produces one DailyForecast per distinct label, with that label's items in their original
        // order.
        for (Map.Entry entry : (Set<Map.Entry>) itemsByDay.entrySet()) {
            Collection destination = (Collection) dailyForecasts;
            String key = (String) entry.getKey();
            List value = (List) entry.getValue();
            destination.add(new DailyForecast(key, value));
        }
        // Returns a fresh list built from the sections.
        return CollectionsKt.toList(dailyForecasts);
    }
}
