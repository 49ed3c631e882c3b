/*
 * An AutoCompleteTextView that suggests entries from a list of cities and can also be filled from
 * code without a suggestion popup. setTextNoDropDown sets autocompleteBlocked before it changes
 * the text. This class clears the flag only at construction.
 */
package pl.valmetro.dreamtelligence.common.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import pl.valmetro.dreamtelligence.R
import pl.valmetro.dreamtelligence.main_navi.weather.time.KeyboardUtils

class LocationAutocompleteEditText @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AutoCompleteTextView(context, attrs, defStyleAttr) {

    var autocompleteBlocked = false

    init {
        // Suggestions appear only once at least two characters are typed.
        setThreshold(2)
        dropDownVerticalOffset = context.resources.getDimension(R.dimen.tiny_margin).toInt()
        autocompleteBlocked = false
    }

    fun setAdapter(layoutResId: Int = R.layout.traffic_autocomplete_item, cities: List<String>) {
        // Each city becomes one row built from layoutResId.
        setAdapter(ArrayAdapter<String>(context, layoutResId, cities))
    }

    fun setTextNoDropDown(city: String) {
        // An unchanged city returns early, so it leaves the flag, the cursor and the keyboard
        // alone.
        if (city == text.toString()) return
        autocompleteBlocked = true
        setText(city)
        dismissDropDown()
        // Puts the cursor after the last character.
        setSelection(text.length)
        KeyboardUtils.hideKeyboard(context, this)
    }
}
