package pl.valmetro.dreamtelligence.preference.traffic.travel;

import android.util.Log;

import io.reactivex.functions.Consumer;

/**
 * Logs location failures under "GPS Location error". A null throwable or message logs the text "null".
 */
final class LocationErrorLogger<T> implements Consumer {
    public static final LocationErrorLogger INSTANCE = new LocationErrorLogger();

    @Override
    public final void accept(Object o) {
        Throwable err = (Throwable) o;
        Log.d("GPS Location error", String.valueOf(err != null ? err.getLocalizedMessage() : null));
    }
}
