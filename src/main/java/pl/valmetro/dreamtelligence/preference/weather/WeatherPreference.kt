/*
 * Builds the weather settings for the selected index from the items of five configuration steps:
 * event conditions, location, a from time, an until time with an enabled flag, and a refresh
 * interval. selectIndex and withHandlers defer to the base class and return the object for
 * chaining. Each updateSteps call starts from a new WeatherSettings for selectedIndex, so steps
 * absent from the map keep that object's defaults. getPreference returns the current instance.
 */
package pl.valmetro.dreamtelligence.preference.weather

import pl.valmetro.dreamtelligence.domain.location.WeatherSettings
import pl.valmetro.dreamtelligence.preference.common.PreferenceConfigurer
import pl.valmetro.dreamtelligence.preference.common.items.PreferenceItem
import pl.valmetro.dreamtelligence.preference.common.items.TimeItem
import pl.valmetro.dreamtelligence.preference.common.places.StepHandler
import pl.valmetro.dreamtelligence.preference.weather.rule.LocationRule
import pl.valmetro.dreamtelligence.preference.weather.rule.RepeatInterval
import pl.valmetro.dreamtelligence.preference.weather.rule.WakeUpTime
import pl.valmetro.dreamtelligence.preference.weather.rule.WeatherEvents

object WeatherPreference : PreferenceConfigurer<WeatherSettings>() {
    /**
     * State is private with no other accessor, so callers see it only through getPreference. A
     * reference taken there is not updated once updateSteps replaces the instance.
     */
    private var state = WeatherSettings()

    override fun selectIndex(index: Int): WeatherPreference {
        super.selectIndex(index)
        return this
    }

    override fun withHandlers(handlers: List<StepHandler>): WeatherPreference {
        super.withHandlers(handlers)
        return this
    }

    override fun getPreference(): WeatherSettings = state

    override fun updateSteps(itemsMap: HashMap<Int, PreferenceItem>) {
        state = WeatherSettings(selectedIndex)
        // A null or unknown key is ignored, and a mismatched item type throws ClassCastException.
        itemsMap.forEach { (stepType, item) ->
            when(stepType) {
                0 -> (item as WeatherEvents).also { w ->
                    state.setConditions(w.events)
                }
                1 -> (item as LocationRule).also { l ->
                    state.setLocationDescription(l.location.description)
                    // The name comes from the location's toString, so its format depends on that
                    // type.
                    state.setLocationName(l.location.toString())
                }
                2 -> (item as TimeItem).also { t ->
                    state.setFromMinute(t.minute)
                    state.setClockFormat(t.mode)
                    state.setFromHour(t.hour)
                }
                3 -> (item as WakeUpTime).also { w ->
                    state.setUntilMinute(w.minute)
                    state.setUntilClockFormat(w.mode)
                    state.setUntilHour(w.hour)
                    // The settings' enabled flag comes from the wake-up item's wakeUp field and is
                    // set together with the until time.
                    state.setEnabled(w.wakeUp)
                }
                4 -> (item as RepeatInterval).also { r ->
                    state.setRefreshMinutes(r.toMinutes())
                }
            }
        }
    }
}
