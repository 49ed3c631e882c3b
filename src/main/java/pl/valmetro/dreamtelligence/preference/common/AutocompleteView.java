/*
 * Declares the callback through which autocomplete results arrive as description strings.
 */
package pl.valmetro.dreamtelligence.preference.common;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface AutocompleteView {

	interface PlacesListener {
		void onPlacesLoaded(@NotNull List<String> places);
	}

}
