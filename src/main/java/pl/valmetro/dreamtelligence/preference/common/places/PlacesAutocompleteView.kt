/*
 * Drives a location-picking step built on an autocomplete text field. Typed text flows to the
 * presenter as queries, and loaded suggestions come back through onPlacesLoaded to fill the
 * drop-down. A chosen or submitted place is geocoded into a Location2 for the presenter. self
 * wires all listeners and must run before input is handled, and reset disposes the presenter's
 * subscriptions. Each selection is written into the step's PlaceItem and reported with notifyStep,
 * and setItem replays the stored place so a restored item shows its selection.
 */
package pl.valmetro.dreamtelligence.preference.common.places

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.TextView
import pl.valmetro.dreamtelligence.common.views.LocationAutocompleteEditText
import pl.valmetro.dreamtelligence.domain.location.Location2
import pl.valmetro.dreamtelligence.preference.common.AutocompletePresenter
import pl.valmetro.dreamtelligence.preference.common.AutocompleteView
import pl.valmetro.dreamtelligence.preference.common.items.PlaceItem
import pl.valmetro.dreamtelligence.preference.common.items.PreferenceItem
import pl.valmetro.dreamtelligence.main_navi.weather.time.KeyboardUtils
import pl.valmetro.dreamtelligence.strings.LocationHelper

abstract class PlacesAutocompleteView(root: View, step: Int, stepHandlingCallback: StepHandler.StepCallback) :
    StepHandler(root, step, stepHandlingCallback), AutocompleteView.PlacesListener {

    /**
     * The root view must be a LocationAutocompleteEditText, or the cast throws.
     */
    private val placesAutocompleteEditText = root as LocationAutocompleteEditText
    /**
     * Created on first use, so a subclass override takes its place before any listener reaches it.
     */
    open val presenter: AutocompletePresenter by lazy { AutocompletePresenter(this) }


    //
    // Initialization
    //

    final override fun self(): StepHandler {
        placesAutocompleteEditText.apply {

            addTextChangedListener(object : TextWatcher {

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable) {
                    // A set block flag swallows exactly one text change and is then cleared, so
                    // that change sends no query.
                    if (autocompleteBlocked) {
                        autocompleteBlocked = false
                        Log.d("autocomplete", "isBlocked: $autocompleteBlocked")
                    } else {
                        Log.d("autocomplete", "getPlaces")
                        presenter.apply {
                            queryRelay.onNext(s.toString())
                        }
                    }
                }
            })

            setOnEditorActionListener(object : TextView.OnEditorActionListener {

                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER
                    ) {
                        selectPlace(placesAutocompleteEditText.text.toString())
                        KeyboardUtils.hideKeyboard(context, placesAutocompleteEditText)
                    }
                    // Returning false leaves the action to the default handling after the place is
                    // selected.
                    return false
                }
            })

            setOnItemClickListener(object : AdapterView.OnItemClickListener {

                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    selectPlace(parent?.getItemAtPosition(position).toString())
                }
            })

            presenter.apply {
                onViewCreated()
            }
        }
        return this
    }

    final override fun reset() {
        presenter.apply {
            clearDisposables()
        }
    }


    //
    // Controlling
    //

    open fun selectPlace(place: String) {
        getPlacesItem().apply {
            // An empty string is ignored, leaving the item, the presenter and the step unchanged.
            if (place.isNotEmpty()) {
                this.place = place
                // The address is geocoded from the place text and parsed with an empty second
                // argument.
                presenter.setLocation(
                    Location2.Companion.parse(LocationHelper.geocodeAddress(placesAutocompleteEditText.context, place), "")
                )
                placesAutocompleteEditText.setTextNoDropDown(place)
                notifyStep()
            }
        }
    }

    final override fun setItem(item: PreferenceItem) {
        super.setItem(item)
        selectPlace(getPlacesItem().place)
    }


    //
    // Events handling
    //

    final override fun onPlacesLoaded(placesArray: MutableList<String>) {
        placesAutocompleteEditText.setAdapter(getItemLayoutRes(), placesArray)
    }

    fun applyLocation(location: Location2) {
        presenter.apply {
            setLocation(location)
        }
    }

    fun selectLocation(location: Location2) {
        // selectPlace then sets the location geocoded from the description, so that value is what
        // the presenter holds in the end.
        applyLocation(location)
        selectPlace(location.description)
    }

    abstract fun getItemLayoutRes(): Int


    open fun getPlacesItem(): PlaceItem = getItem() as PlaceItem

}
