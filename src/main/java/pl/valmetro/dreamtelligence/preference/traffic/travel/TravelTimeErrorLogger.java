/*
 * Shared stateless error consumer for the presenter's travel-time error path that logs the
 * localized message under "traffic", writing "null" if it is absent, and ignores a null throwable.
 */
package pl.valmetro.dreamtelligence.preference.traffic.travel;

import android.util.Log;

import io.reactivex.functions.Consumer;

final class TravelTimeErrorLogger<T> implements Consumer {
    public static final TravelTimeErrorLogger INSTANCE = new TravelTimeErrorLogger();

    @Override
    public final void accept(Object o) {
        Throwable err = (Throwable) o;
        if (err != null) {
            Log.d("traffic", String.valueOf(err.getLocalizedMessage()));
        }
    }
}
