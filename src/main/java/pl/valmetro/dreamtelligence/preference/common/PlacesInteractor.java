/*
 * Holds a PlacesRepository given at construction; it needs no methods of its own to implement
 * SchedulingTransforms.
 */
package pl.valmetro.dreamtelligence.preference.common;

import pl.valmetro.dreamtelligence.common.arch.SchedulingTransforms;
import pl.valmetro.dreamtelligence.data.repository.PlacesRepository;

import org.jetbrains.annotations.NotNull;

public final class PlacesInteractor implements SchedulingTransforms {

	@NotNull
	final PlacesRepository placesService;

	public PlacesInteractor(@NotNull PlacesRepository placesService) {
		this.placesService = placesService;
	}
}
