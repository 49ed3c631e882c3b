/*
 * Binds a TimeItem to the hour, minute and optional AM/PM pickers, writing each picked value back
 * into the item and calling notifyStep. setItem fills each picker from the item and falls back to
 * defaults when a stored value is negative. It also sets the hour range from the item's clock
 * format. Scroll listeners record in one shared flag array whether each picker is idle; the
 * combined state is reported through onLoadingChanged and gates isItemValid, so the step is
 * invalid while any picker is still moving.
 */
package pl.valmetro.dreamtelligence.preference.common.places

import android.view.View
import com.shawnlin.numberpicker.NumberPicker
import pl.valmetro.dreamtelligence.R
import pl.valmetro.dreamtelligence.preference.common.items.PreferenceItem
import pl.valmetro.dreamtelligence.preference.common.items.TimeItem
import pl.valmetro.dreamtelligence.views.AmPmPicker
import pl.valmetro.dreamtelligence.views.MyNumberPicker

open class TimeHandler(root: View, position: Int, stepHandlingCallback: StepHandler.StepCallback) : StepHandler(root, position, stepHandlingCallback) {

    private val hourPicker = root.findViewById<MyNumberPicker>(R.id.HrPicker)
    private val minutePicker: MyNumberPicker = root.findViewById(R.id.MinPicker)
    private val amPmPicker: AmPmPicker? = root.findViewById(R.id.amPmPicker)
    /**
     * Shown only when the stored hour is negative, for example a stored hour of -1 puts 8 on the
     * picker.
     */
    private val defaultHour = 8
    private val defaultMinute = 0
    // Idle state of the hour, minute and AM/PM pickers
    private val pickerFlags = arrayOf(true, true, true)

    open fun getHourPicker() = hourPicker

    open fun setHour(item: TimeItem, value: Int) {
        item.hour = value
        notifyStep()
    }

    override fun setItem(item: PreferenceItem) {
        super.setItem(item)
        // Items that are not a TimeItem return here after super.setItem, so no picker gets bound
        // or listened to.
        val hourItem = item as? TimeItem ?: return

        getHourPicker().apply {
            // A negative hour counts as unset, so getDefaultHour() is shown instead.
            value = hourItem.hour
                    .takeIf { hr -> hr >= 0 }
                    ?: getDefaultHour()

            // 24-hour items allow 0..23; 12-hour items allow 1..12, with AM/PM held separately in
            // item.mode.
            setLimits(if (is24Hour()) 0 else 1, getMaxHour())

            setOnValueChangedListener { _, _, newVal ->
                setHour(hourItem, newVal)
            }
            // Each picker writes only its own flag slot; onLoadingChanged receives true only when
            // all three slots are idle, and slot 2 stays true when there is no AM/PM picker.
            setOnScrollListener { _, scrollState ->
                pickerFlags[0] = (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE)
                stepHandlingCallback.onLoadingChanged(pickerFlags.all { it })
            }
        }
        getMinutePicker().let {
            val minuteVal = hourItem.minute
            it.value = if (minuteVal >= 0) {
                minuteVal
            } else {
                getDefaultMinute()
            }
            it.setOnValueChangedListener { _, _, newVal ->
                hourItem.minute = newVal; notifyStep()
            }
            it.setOnScrollListener { _, scrollState ->
                pickerFlags[1] = (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE)
                stepHandlingCallback.onLoadingChanged(pickerFlags.all { it })
            }
        }
        getAmPmPicker()?.let {
            it.value = hourItem.mode
            it.setOnValueChangedListener { _, _, newVal ->
                hourItem.mode = newVal; notifyStep()
            }
            it.setOnScrollListener { _, scrollState ->
                pickerFlags[2] = (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE)
                stepHandlingCallback.onLoadingChanged(pickerFlags.all { it })
            }
        }
    }

    open fun getMinutePicker(): MyNumberPicker = minutePicker
    open fun getAmPmPicker(): AmPmPicker? = amPmPicker

    /**
     * Final, so a subclass cannot drop the check that stops a value being accepted while a picker
     * is mid-scroll.
     */
    final override fun isItemValid(): Boolean {
        return super.isItemValid() && pickerFlags.all { it }
    }

    open fun getDefaultHour() = defaultHour
    open fun getDefaultMinute() = defaultMinute
    open fun getMaxHour() = if (is24Hour()) 23 else 12
    /**
     * Hard cast, so this relies on the current item being a TimeItem.
     */
    private fun is24Hour() = (getItem() as TimeItem).isTwentyFourHour

}
