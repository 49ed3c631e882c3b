/*
 * Binds the traffic-mode step screen, where four mode buttons and a Google Maps checkbox write
 * into the step's TrafficModeChoice item. self() must run before setItem, because setItem reads
 * the button list that self() builds. Choosing a different mode clears the other selected button,
 * stores the mode and calls notifyStep. Toggling the checkbox only updates the item's selected
 * flag.
 */
package pl.valmetro.dreamtelligence.preference.traffic.picker

import android.view.View
import android.widget.CheckBox
import pl.valmetro.dreamtelligence.R
import pl.valmetro.dreamtelligence.preference.common.items.PreferenceItem
import pl.valmetro.dreamtelligence.preference.common.places.StepHandler
import pl.valmetro.dreamtelligence.preference.traffic.place.TrafficModeChoice
import pl.valmetro.dreamtelligence.preference.traffic.place.TrafficModeSelector

class TrafficModeView(
    root: View,
    step: Int,
    stepHandlingCallback: StepHandler.StepCallback,
) : StepHandler(root, step, stepHandlingCallback) {
    private val gMapsCheckBox = root.findViewById<CheckBox>(R.id.GMapsCB)
    /**
     * This list is assigned only in self(), so calling setItem before self() throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tModeButtons: List<TrafficModeSelector>

    // Builds the mode buttons and wires the Google Maps checkbox to the item.
    override fun self(): StepHandler {
            tModeButtons = listOf(
                TrafficModeSelector(
                    root.findViewById(R.id.carBtn),
                    ::onTModeChosen
                ),
                TrafficModeSelector(
                    root.findViewById(R.id.publicBtn),
                    ::onTModeChosen
                ),
                TrafficModeSelector(
                    root.findViewById(R.id.walkBtn),
                    ::onTModeChosen
                ),
                TrafficModeSelector(
                    root.findViewById(R.id.bicycleBtn),
                    ::onTModeChosen
                )
            )
            gMapsCheckBox.setOnCheckedChangeListener { _, isChecked ->
                getModeChoice().selected = isChecked
            }
            return this
    }

    /**
     * Throws ClassCastException if the handler was given an item of another type.
     */
    fun getModeChoice() = item as TrafficModeChoice

    override fun setItem(item: PreferenceItem) {
        super.setItem(item)
        // The stored flag is copied to the checkbox first. If that changes the box, its listener
        // writes the same value back into the item.
        gMapsCheckBox.isChecked = getModeChoice().selected
        tModeButtons.find { it.trafficMode == getModeChoice().trafficMode }?.let {
            it.setSelected(true)
            it.onTrafficModeChosen.invoke(it.trafficMode)
        }
    }

    /**
     * Example: with the car button's mode stored, tapping the walk button deselects the car
     * button, stores walk's mode and calls notifyStep. Tapping the stored mode again changes
     * nothing and sends no notification. find stops at the first other selected button, so only
     * one button is cleared.
     */
    private fun onTModeChosen(mode: String) {
        if (getModeChoice().trafficMode != mode) {
            tModeButtons.find {
                it.selected && it.trafficMode != mode
            }?.let {
                it.setSelected(false)
            }
            getModeChoice().trafficMode = mode
            notifyStep()
        }
    }
}
