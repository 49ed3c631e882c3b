/*
 * A place-autocomplete step that stores the chosen place on a LocationRule item. getPlacesItem
 * hands that rule to the parent as its PlaceItem. When a place is selected, its address is
 * geocoded with the view's context and parsed together with the place text into the rule's
 * location. Only then does the parent handle the selection.
 */
package pl.valmetro.dreamtelligence.preference.weather.picker

import android.view.View
import pl.valmetro.dreamtelligence.R
import pl.valmetro.dreamtelligence.domain.location.Location2
import pl.valmetro.dreamtelligence.preference.common.items.PlaceItem
import pl.valmetro.dreamtelligence.preference.common.places.PlacesAutocompleteView
import pl.valmetro.dreamtelligence.preference.common.places.StepHandler
import pl.valmetro.dreamtelligence.preference.weather.WeatherPreferencePresenter
import pl.valmetro.dreamtelligence.preference.weather.rule.LocationRule
import pl.valmetro.dreamtelligence.strings.LocationHelper

class WeatherTimelineStep(root: View,
                          layoutId: Int,
                          stepHandlingCallback: StepHandler.StepCallback)
    : PlacesAutocompleteView(root, layoutId, stepHandlingCallback) {

    override fun getPlacesItem(): PlaceItem = getLocationItem()

    private fun getLocationItem() = getItem() as LocationRule

    override fun selectPlace(place: String) {
        getLocationItem().run {
            location = Location2.Companion.parse(LocationHelper.geocodeAddress(root.context, place), place)
        }
        // The location is set first, so the parent's handling already sees the updated rule.
        super.selectPlace(place)
    }

    override val presenter by lazy {
        // Created once, on first access, with this step passed in.
        WeatherPreferencePresenter(this)
    }

    override fun getItemLayoutRes(): Int = R.layout.traffic_autocomplete_item

}
