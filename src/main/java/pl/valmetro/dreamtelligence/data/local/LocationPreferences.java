/*
 * Keeps location data in the LOCATION preferences file, giving callers the two keys COORDS and
 * PLACE to use with the inherited getters and setters.
 */
package pl.valmetro.dreamtelligence.data.local;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class LocationPreferences extends PreferencesStore {

    public final String COORDS_KEY;
    public final String PLACE_KEY;

    public LocationPreferences(@NotNull final Context ctx) {
        super(ctx, "LOCATION");
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
        this.COORDS_KEY = "COORDS";
        this.PLACE_KEY = "PLACE";
    }
}
