/*
 * A zero-argument function that opens the named SharedPreferences file in private mode (0).
 * PreferencesStore wraps it in a Kotlin lazy, so the file opens only on first use.
 */
package pl.valmetro.dreamtelligence.data.local;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class PreferencesProvider extends Lambda implements Function0
{
    final Context context;
    final String storageName;

    PreferencesProvider(final Context context, final String storageName) {
        super(0);
        this.context = context;
        this.storageName = storageName;
    }

    @Override
    public final Object invoke() {
        return this.context.getSharedPreferences(this.storageName, 0);
    }
}
