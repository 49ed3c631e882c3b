/*
 * Keeps weather data in the WEATHERDB preferences file; BITMAPSTR is the key callers use with the
 * inherited string getter and setter.
 */
package pl.valmetro.dreamtelligence.data.local;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class WeatherPreferences extends PreferencesStore {

    public final String BITMAP_KEY;

    public WeatherPreferences(@NotNull final Context ctx) {
        super(ctx, "WEATHERDB");
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
        this.BITMAP_KEY = "BITMAPSTR";
    }
}
