/*
 * Base preference item holding a place text. It counts as empty when the text has length zero and
 * prints as that text, leaving the label to subclasses.
 */
package pl.valmetro.dreamtelligence.preference.common.items;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public abstract class PlaceItem implements PreferenceItem {

    @NotNull
    public String place;

    public PlaceItem(@NotNull String place) {
        Intrinsics.checkParameterIsNotNull(place, "place");
        this.place = place;
    }

    @Override
    public final boolean isEmpty() {
        return this.place.length() == 0;
    }

    @Override
    @NotNull
    public String toString() {
        return this.place;
    }
}
