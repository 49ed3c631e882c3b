/*
 * Keeps the traffic routine for the selected index as one shared RoutineTime and rebuilds it from
 * the items of the configuration steps. selectIndex and withHandlers pass through to the base
 * class and return the object itself, so calls can be chained. updateSteps fills a new RoutineTime
 * from a map of step number to item, and getPreference returns whichever instance is current.
 */
package pl.valmetro.dreamtelligence.preference.traffic

import pl.valmetro.dreamtelligence.domain.location.RoutineTime
import pl.valmetro.dreamtelligence.preference.common.PreferenceConfigurer
import pl.valmetro.dreamtelligence.preference.common.items.PreferenceItem
import pl.valmetro.dreamtelligence.preference.common.items.TimeItem
import pl.valmetro.dreamtelligence.preference.common.places.StepHandler
import pl.valmetro.dreamtelligence.preference.traffic.place.DestinationErrorMessage
import pl.valmetro.dreamtelligence.preference.traffic.place.LocationErrorMessage
import pl.valmetro.dreamtelligence.preference.traffic.place.RoutineTimeItem
import pl.valmetro.dreamtelligence.preference.traffic.place.TrafficModeChoice

object TrafficPreference : PreferenceConfigurer<RoutineTime>() {
    /**
     * The setter is private, so only updateSteps swaps the instance. A RoutineTime read earlier
     * through getPreference stays the old object after the next update.
     */
    var state = RoutineTime()
        private set

    override fun selectIndex(index: Int): TrafficPreference {
        super.selectIndex(index)
        return this
    }

    override fun withHandlers(handlers: List<StepHandler>): TrafficPreference {
        super.withHandlers(handlers)
        return this
    }

    override fun getPreference(): RoutineTime = state

    override fun updateSteps(itemsMap: HashMap<Int, PreferenceItem>) {
        // Starting from a fresh RoutineTime means a step missing from the map leaves its fields at
        // RoutineTime's defaults, not at their previous values.
        state = RoutineTime(selectedIndex)
        // Null or unknown keys match no branch and are skipped. An item of the wrong type for its
        // key throws ClassCastException. Each step sets fields of its own (step 3 sets the clock
        // format, not the travel mode), so the HashMap's order does not matter.
        itemsMap.forEach { (stepType, item) ->
            when(stepType) {
                0 -> (item as LocationErrorMessage).also { state.subtitle = it.place }
                1 -> (item as RoutineTimeItem).also { state.setRoutineMinutes(it.toMinutes()) }
                2 -> (item as TrafficModeChoice).also {
                    with(state) {
                        title = it.trafficMode
                        // The active flag is the choice's selected value, which TrafficModeView
                        // ties to its Google Maps checkbox.
                        setActive(it.selected)
                        setTravelSeconds(it.minutes)
                    }
                }
                3 -> (item as TimeItem).also {
                    state.setClockFormat(it.mode)
                    state.setStartHour(it.hour)
                    state.setStartMinute(it.minute)
                }
                4 -> (item as DestinationErrorMessage)
                    .also { state.extra = it.place }
            }
        }
        state.getDurationParts()
    }
}
