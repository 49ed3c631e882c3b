/*
 * An autocomplete presenter for the weather location search, whose search type is fixed to the
 * string "(regions)".
 */
package pl.valmetro.dreamtelligence.preference.weather;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.preference.common.AutocompletePresenter;
import pl.valmetro.dreamtelligence.preference.common.AutocompleteView;

public final class WeatherPreferencePresenter extends AutocompletePresenter {
    @NotNull
    private final String sectionName;

    @Override
    @NotNull
    public final String getSearchType() {
        return this.sectionName;
    }

    /**
     * The view goes to the base presenter, and the search type constant is set once here.
     */
    public WeatherPreferencePresenter(@NotNull AutocompleteView.PlacesListener view) {
        super(view);
        this.sectionName = "(regions)";
    }
}
