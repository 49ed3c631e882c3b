/*
 * A time-picking step that also shows a wake-up checkbox bound to a WakeUpTime item. setItem
 * refreshes the label, loads the checkbox state from wakeUp and then writes later toggles back
 * before it notifies the step. notifyStep is overridden so the label is rebuilt from the item's
 * hour, minute and mode before the parent's notification. This keeps the text in step with the
 * picked time.
 */
package pl.valmetro.dreamtelligence.preference.weather.picker

import android.view.View
import android.widget.CheckBox
import pl.valmetro.dreamtelligence.R
import pl.valmetro.dreamtelligence.preference.common.items.PreferenceItem
import pl.valmetro.dreamtelligence.preference.common.places.StepHandler
import pl.valmetro.dreamtelligence.preference.common.places.TimeHandler
import pl.valmetro.dreamtelligence.preference.weather.rule.WakeUpTime
import pl.valmetro.dreamtelligence.strings.AppResources
import pl.valmetro.dreamtelligence.strings.TimeFormatter

class WeatherTemperatureStep(root: View, layoutId: Int, stepHandlingCallback: StepHandler.StepCallback) : TimeHandler(root, layoutId, stepHandlingCallback) {

    override fun setItem(item: PreferenceItem) {
        super.setItem(item)
        updateCheckBoxText()
        root.findViewById<CheckBox>(R.id.noFireCB).apply {
            // The state is set before the listener is attached, so loading the item neither writes
            // back nor notifies.
            isChecked = getWakeUpItem().wakeUp
            setOnCheckedChangeListener { _, isChecked ->
                getWakeUpItem().wakeUp = isChecked
                notifyStep()
            }
        }
    }

    override fun notifyStep() {
        updateCheckBoxText()
        super.notifyStep()
    }

    private fun updateCheckBoxText() {
        getWakeUpItem().run {
            // An empty formatted time picks the no-time string; any other value fills the format
            // argument of the label.
            val label = TimeFormatter.formatTwoDigitTime(hour, minute, mode)
                    .formatWakeUpLabel()
            root.findViewById<CheckBox>(R.id.noFireCB).text = label
        }
    }

    // An empty time string means no time has been picked yet
    private fun String.formatWakeUpLabel(): String {
        return if (length == 0) AppResources.getResources().getString(R.string.no_wake_up_checkbox_no_time)
        else AppResources.getResources().getString(R.string.no_wake_up_checkbox, this)
    }

    /**
     * Throws ClassCastException unless the bound item is a WakeUpTime.
     */
    fun getWakeUpItem() = getItem() as WakeUpTime

    /**
     * Gives TimeHandler 9 as its maximum hour.
     */
    override fun getMaxHour() = 9
}
