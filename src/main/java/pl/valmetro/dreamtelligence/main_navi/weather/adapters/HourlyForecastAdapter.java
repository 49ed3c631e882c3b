/*
 * Renders one day's WeatherItems as hourly cells. Each cell shows the time text, the rounded
 * temperature with its unit label, and the wind speed to one decimal place with a US or non-US
 * unit string. It also rotates a wind arrow by the wind direction and loads the condition drawable
 * through Glide. DaySectionAdapter builds one of these for each day row.
 */
package pl.valmetro.dreamtelligence.main_navi.weather.adapters;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.common.adapters.ItemAdapter;
import pl.valmetro.dreamtelligence.common.adapters.ItemViewHolder;
import pl.valmetro.dreamtelligence.common.utils.LocaleUtils;
import pl.valmetro.dreamtelligence.main_navi.weather.adapters.model.WeatherItem;
import pl.valmetro.dreamtelligence.main_navi.weather.weather.views.InFullImageView;
import pl.valmetro.dreamtelligence.strings.AppResources;
import pl.valmetro.dreamtelligence.strings.WeatherUnits;

public final class HourlyForecastAdapter extends ItemAdapter {
    @NotNull
    final List<WeatherItem> weatherItems;

    public HourlyForecastAdapter(@NotNull List weatherItems) {
        super(weatherItems);
        Intrinsics.checkParameterIsNotNull(weatherItems, "weatherItems");
        this.weatherItems = weatherItems;
    }

    /**
     * Builds an adapter with an empty list; since it is private, only this class can use it.
     */
    private HourlyForecastAdapter() {
        this(CollectionsKt.emptyList());
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View inflate = inflate(R.layout.weather_item, parent);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "inflate(R.layout.weather_item, parent)");
        return (RecyclerView.ViewHolder) new HourlyForecastViewHolder(inflate);
    }

    public final class HourlyForecastViewHolder extends ItemViewHolder {
        @Override
        public final void bind(int position) {
            View view = this.itemView;
            TextView timeView = (TextView) view.findViewById(R.id.time);
            Intrinsics.checkExpressionValueIsNotNull(timeView, "time");
            timeView.setText((CharSequence) weatherItems.get(position).hour);
            TextView temperatureView = (TextView) view.findViewById(R.id.temperature);
            Intrinsics.checkExpressionValueIsNotNull(temperatureView, "temperature");
            // Math.round rounds halves upward and returns a long, so 21.5 gives 22 and -2.5 gives
            // -2, displayed as "22 " followed by the temperature unit label.
            long temperature = Math.round(weatherItems.get(position).temperature);
            temperatureView.setText(temperature + " " + WeatherUnits.unitLabel("Temperature"));
            TextView windView = (TextView) view.findViewById(R.id.wind);
            Intrinsics.checkExpressionValueIsNotNull(windView, "wind");
            Object[] objectArray = new Object[] { Double.valueOf(weatherItems.get(position).windSpeed) };
            // Without an explicit Locale, String.format uses the default locale, so 3.456 becomes
            // "3.5", or "3,5" where the decimal separator is a comma.
            String format = String.format("%.1f", Arrays.copyOf(objectArray, objectArray.length));
            Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(format, *args)");
            StringBuilder stringBuilder = new StringBuilder().append(format).append(" ");
            // The unit string is chosen by LocaleUtils.isUsLocale, independently of the number
            // formatting above.
            windView.setText(stringBuilder.append(AppResources.Companion.getResources().getString(LocaleUtils.isUsLocale() ? R.string.wind_speed_unit_us : R.string.wind_speed_unit)).toString());
            ImageView windArrow = (ImageView) view.findViewById(R.id.windArrow);
            Intrinsics.checkExpressionValueIsNotNull(windArrow, "windArrow");
            // setRotation takes degrees clockwise, so a direction of 90 turns the arrow a quarter
            // turn from its drawn orientation.
            windArrow.setRotation((float) weatherItems.get(position).windDirection);
            InFullImageView weatherIcon = (InFullImageView) view.findViewById(R.id.weatherIcon);
            int iconRes = weatherItems.get(position).iconRes;
            // Glide loads the drawable resource id. fitCenter scales it into the view, and
            // dontAnimate skips the fade, so recycled cells swap icons instantly.
            Glide.with(weatherIcon.getContext()).load(Integer.valueOf(iconRes)).apply(new RequestOptions().fitCenter().dontAnimate()).into(weatherIcon);
        }

        public HourlyForecastViewHolder(@NotNull View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        }
    }
}
