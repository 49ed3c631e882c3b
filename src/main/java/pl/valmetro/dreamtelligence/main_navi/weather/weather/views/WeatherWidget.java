/*
 * Drives the weather card inside a given parent view. updateWeather either fills the temperature,
 * description, location and last-sync labels and loads an icon, or, given null, shows a no-data
 * label. hasData records that real data has been shown, so later null updates leave the last
 * weather on screen. The constructor shows the placeholder image, forces the empty state and sizes
 * the flipper.
 */
package pl.valmetro.dreamtelligence.main_navi.weather.weather.views;

import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.strings.WeatherUnits;
import pl.valmetro.dreamtelligence.domain.location.WeatherData.SimplifiedWeather;
import pl.valmetro.dreamtelligence.strings.DateText;
import pl.valmetro.dreamtelligence.strings.WeatherHelper;
import pl.valmetro.dreamtelligence.strings.WidgetIconUrls;
import pl.valmetro.dreamtelligence.views.CircleLoader;
import pl.valmetro.dreamtelligence.views.DreamImageView;
import pl.valmetro.dreamtelligence.views.GlideImageLoader;
import pl.valmetro.dreamtelligence.views.WidgetImageView;
import pl.valmetro.dreamtelligence.views.WidgetLoadTarget;

public final class WeatherWidget {
    /**
     * This is set on the first non-null update and never cleared, which switches the null branch
     * from showing the empty state to leaving the card untouched.
     */
    private boolean hasData;
    public boolean dataLoaded;
    @NotNull
    public final View parentView;
    @Nullable
    public View.OnClickListener clickListener;
    public void updateWeather(@Nullable SimplifiedWeather weather) {
        Log.d("widget", "customize");
        if (weather != null) {
            hasData = true;

            // The no-data label is hidden first. The four detail labels are then made visible
            // before their text is set, undoing the empty state that the constructor applied.
            TextView textView = (TextView) parentView.findViewById(R.id.noDataTV);
            textView.setVisibility(View.INVISIBLE);

            Log.d("Lokalizacja", weather.location.description);
            textView = (TextView) parentView.findViewById(R.id.weatherTemp);
            textView.setVisibility(View.VISIBLE);
            textView = (TextView) parentView.findViewById(R.id.weatherDesc);
            textView.setVisibility(View.VISIBLE);
            textView = (TextView) parentView.findViewById(R.id.lastSyncTV);
            textView.setVisibility(View.VISIBLE);
            textView = (TextView) parentView.findViewById(R.id.weatherLoc);
            textView.setVisibility(View.VISIBLE);
            textView = (TextView) parentView.findViewById(R.id.lastSyncTV);
            textView.setText((CharSequence) DateText.formatDateTime(weather.syncDate));
            TextView label = (TextView) parentView.findViewById(R.id.weatherTemp);
            label.setText((CharSequence) formatTemperature(weather.temperature));
            label = (TextView) parentView.findViewById(R.id.weatherLoc);
            label.setText((CharSequence) weather.location.description);
            label = (TextView) parentView.findViewById(R.id.weatherDesc);
            label.setText((CharSequence) weather.description);
            // loadWidgetImage treats -1 as the placeholder case and any other index as a remote
            // icon.
            loadWidgetImage(parentView, WeatherHelper.getIconIndex(weather.isDayTime, weather.code));

        } else {
            // Hide the weather details only when nothing has been shown yet
            if (!hasData) {
                TextView label = (TextView) parentView.findViewById(R.id.weatherTemp);
                label.setVisibility(View.INVISIBLE);
                label = (TextView) parentView.findViewById(R.id.weatherDesc);
                label.setVisibility(View.INVISIBLE);
                label = (TextView) parentView.findViewById(R.id.weatherLoc);
                label.setVisibility(View.INVISIBLE);
                label = (TextView) parentView.findViewById(R.id.lastSyncTV);
                label.setVisibility(View.INVISIBLE);
                TextView noDataView = (TextView) parentView.findViewById(R.id.noDataTV);
                noDataView.setVisibility(View.VISIBLE);
                loadWidgetImage(parentView, -1);
            }

            // This runs on every null update, even after data has been shown, so a pending loader
            // is closed while the card keeps its old contents.
            CircleLoader.Companion.dismiss();
        }


    }

    /**
     * Loads the icon for index into widgetImage as a Glide bitmap, sized from the view's size
     * array, or shows the default image when index is -1. The CircleLoader is dismissed either
     * way, right after the load starts rather than when it finishes.
     */
    private static void loadWidgetImage(@NotNull View parentView, int index) {
        WidgetImageView imageView = (WidgetImageView) parentView.findViewById(R.id.widgetImage);
        if (index != -1) {
            String url = WidgetIconUrls.getWidgetIconUrl(index);
            Integer[] size = imageView.getSize();
            Glide.with(imageView.getContext()).asBitmap().load(url)
                    .into(new WidgetLoadTarget(imageView, size, size[0].intValue(), size[1].intValue()));
        } else {
            GlideImageLoader.show((DreamImageView) imageView);
        }

        CircleLoader.Companion.dismiss();
    }

    private static String formatTemperature(double temperature) {
        // Math.round rounds half up. For example, 21.5 gives "22 " plus the unit label, and
        // -0.5 gives "0 ".
        long rounded = Math.round(temperature);
        return rounded + " " + WeatherUnits.unitLabel("Temperature");
    }

    /**
     * The placeholder is shown before updateWeather(null). Because hasData is still false, that
     * call hides the labels, shows no-data and shows the placeholder again. parentView must be
     * assigned first, because updateWeather reads it.
     */
    public WeatherWidget(@NotNull View parentView) {
        super();
        this.parentView = parentView;
        WidgetImageView imageView = (WidgetImageView) parentView.findViewById(R.id.widgetImage);
        GlideImageLoader.show((DreamImageView) imageView);
        this.updateWeather(null);
        ViewFlipper flipper = (ViewFlipper) parentView.findViewById(R.id.weatherInfoFlipper);
        // getDimension returns pixels as a float, and the cast truncates it, so 180.75 becomes 180
        // px.
        flipper.getLayoutParams().height = (int) parentView.getResources().getDimension(R.dimen.weather_photo_height);

    }
}
