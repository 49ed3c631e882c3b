/*
 * Stores a bitmap in preferences off the main thread. doInBackground turns it into a string with
 * ImageLoader.encodeToBase64 and puts that string under the preferences' BITMAP_KEY. The task
 * takes no arguments and returns null.
 */
package pl.valmetro.dreamtelligence.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.data.local.WeatherPreferences;
import pl.valmetro.dreamtelligence.strings.ImageLoader;

public final class ImageSaveTask extends AsyncTask {
    @NotNull
    private final WeatherPreferences weatherDao;
    @NotNull
    private final Bitmap bitmap;

    /**
     * Each task builds its own WeatherPreferences from the given context.
     */
    public ImageSaveTask(@NotNull Context context, @NotNull Bitmap bitmap) {

        this(new WeatherPreferences(context), bitmap);
    }

    private ImageSaveTask(@NotNull WeatherPreferences weatherDao, @NotNull Bitmap bitmap) {
        super();
        this.weatherDao = weatherDao;
        this.bitmap = bitmap;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        WeatherPreferences preferences = this.weatherDao;
        String encodedBitmap = ImageLoader.encodeToBase64(this.bitmap);
        preferences.putString(preferences.BITMAP_KEY, encodedBitmap);
        return null;
    }
}
