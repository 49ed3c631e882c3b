/*
 * Logs location errors at debug level under a fixed tag, and its one shared instance is the error
 * handler of the presenter's location subscription.
 */
package pl.valmetro.dreamtelligence.preference.weather.mapping;

import android.util.Log;

import io.reactivex.functions.Consumer;

final class LocationErrorLogger<T> implements Consumer {
    public static final LocationErrorLogger INSTANCE = new LocationErrorLogger<>();

    LocationErrorLogger() {
    }

    @Override
    public final void accept(Object o) {
        Throwable th = (Throwable) o;
        // A null throwable or a null message is logged as the text "null" rather than skipped.
        Log.d("GPS Location error", String.valueOf(th != null ? th.getLocalizedMessage() : null));
    }
}
