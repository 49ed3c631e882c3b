/*
 * Logs errors at debug level under a fixed tag, and its single shared instance handles failures of
 * the presenter's settings-to-items mapping.
 */
package pl.valmetro.dreamtelligence.preference.weather.mapping;

import android.util.Log;

import io.reactivex.functions.Consumer;

final class TrafficErrorLogger<T> implements Consumer {
    public static final TrafficErrorLogger INSTANCE = new TrafficErrorLogger<>();

    TrafficErrorLogger() {
    }

    @Override
    public final void accept(Object o) {
        Throwable th = (Throwable) o;
        // A null throwable produces no log line at all.
        if (th != null) {
            Log.d("traffic", String.valueOf(th.getLocalizedMessage()));
        }
    }
}
