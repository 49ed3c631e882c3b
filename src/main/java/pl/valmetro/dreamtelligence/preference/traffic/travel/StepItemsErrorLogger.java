/*
 * Shared stateless error consumer that logs a throwable's localized message under the "traffic"
 * tag, writing "null" for a missing message, and skips a null throwable.
 */
package pl.valmetro.dreamtelligence.preference.traffic.travel;

import android.util.Log;

import io.reactivex.functions.Consumer;

final class StepItemsErrorLogger<T> implements Consumer {
    public static final StepItemsErrorLogger INSTANCE = new StepItemsErrorLogger();

    @Override
    public final void accept(Object o) {
        Throwable err = (Throwable) o;
        if (err != null) {
            Log.d("traffic", String.valueOf(err.getLocalizedMessage()));
        }
    }
}
