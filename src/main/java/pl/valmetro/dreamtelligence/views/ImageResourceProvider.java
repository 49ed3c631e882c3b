/*
 * Declares what an image view supplies for loading: a drawable resource id and a size array.
 */
package pl.valmetro.dreamtelligence.views;

import org.jetbrains.annotations.NotNull;

public interface ImageResourceProvider {
    int getResource();
    @NotNull
    Integer[] getSize();
}
