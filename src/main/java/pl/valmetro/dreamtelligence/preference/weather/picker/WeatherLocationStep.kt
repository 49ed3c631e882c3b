/*
 * Shows a preference item's weather conditions in a single-column list and opens a bottom-sheet
 * editor for them. setItem binds the item, builds the list and, if the item is not valid, opens
 * the editor at once with an empty event name. A click on a condition with a numeric value opens
 * the editor for that condition; other clicks and long clicks write the condition back at its
 * position. Each change, whether from the editor callback or a click, rebuilds the adapter from
 * the item's events and then notifies the step.
 */
package pl.valmetro.dreamtelligence.preference.weather.picker

import android.support.v4.app.FragmentManager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import pl.valmetro.dreamtelligence.domain.location.WeatherCondition
import pl.valmetro.dreamtelligence.preference.common.items.PreferenceItem
import pl.valmetro.dreamtelligence.preference.common.places.StepHandler
import pl.valmetro.dreamtelligence.preference.weather.WEventsBottomSheet
import pl.valmetro.dreamtelligence.preference.weather.events.WeatherEventAdapter
import pl.valmetro.dreamtelligence.preference.weather.rule.WeatherEvents

class WeatherLocationStep(root: View, layoutId: Int,
                          stepHandlingCallback: StepHandler.StepCallback,
                          private val fragmentManager: FragmentManager)
    : StepHandler(root, layoutId, stepHandlingCallback) {

    override fun setItem(item: PreferenceItem) {
        super.setItem(item)
        setupRecycler(getEventsItem().events)
        if (!isItemValid()) showEventEditor("")
    }

    /**
     * Throws ClassCastException unless setItem was given a WeatherEvents.
     */
    private fun getEventsItem() = getItem() as WeatherEvents

    private fun showEventEditor(eventName: String) {
        // The lambda sends the editor's result through setHandledWith, so the list is rebuilt
        // after each edit.
        WEventsBottomSheet.Launcher.show(fragmentManager, getEventsItem(), { setHandledWith(it) }, eventName)
    }

    private fun setupRecycler(list: List<WeatherCondition>) {
        // The root view must be a RecyclerView, or the cast throws.
        root.let {
            (it as RecyclerView).apply {
                layoutManager = GridLayoutManager(context, 1)
                // A new adapter is built on every call, so the current contents of the list show
                // up at once.
                adapter = WeatherEventAdapter(list,
                        this@WeatherLocationStep::onEventClick,
                        this@WeatherLocationStep::onEventLongClick)
            }
        }
    }

    fun setHandledWith(wevents: List<WeatherCondition>) {
        setupRecycler(getEventsItem().events)
        notifyStep()
    }

    private fun onEventClick(wEvent: WeatherCondition, position: Int) {
        // Conditions that carry a number need input, so the editor opens with that condition's
        // name.
        if (wEvent.hasNumericValue()) showEventEditor(wEvent.name)
        else {
            getEventsItem().events[position] = wEvent
            setHandledWith(getEventsItem().events)
        }
    }

    private fun onEventLongClick(wEvent: WeatherCondition, position: Int) {
        getEventsItem().events[position] = wEvent
        setHandledWith(getEventsItem().events)
    }
}
