package pl.valmetro.dreamtelligence.preference.weather

import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import pl.valmetro.dreamtelligence.R
import pl.valmetro.dreamtelligence.alarm.WeatherAlarmEditActivity
import pl.valmetro.dreamtelligence.common.views.LocationAutocompleteEditText
import pl.valmetro.dreamtelligence.data.local.AlarmDatabase
import pl.valmetro.dreamtelligence.data.local.WeatherDatabase
import pl.valmetro.dreamtelligence.domain.location.WeatherSettings
import pl.valmetro.dreamtelligence.host.AppTest
import pl.valmetro.dreamtelligence.host.DeviceGeocoder
import pl.valmetro.dreamtelligence.host.DeviceLocation
import pl.valmetro.dreamtelligence.host.DeviceMedia
import pl.valmetro.dreamtelligence.host.waitFor
import pl.valmetro.dreamtelligence.views.DreamStepperFormLayout
import pl.valmetro.dreamtelligence.views.MyNumberPicker

/**
 * The weather alarm's form, as the alarm list opens it for the type "weather": conditions in the bottom sheet, the
 * place by autocomplete from the maps stand-in, the from / until times and the refresh interval; the button names
 * what is wrong, or opens the alarm editor with the settings.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceLocation::class, DeviceLocation.Settings::class, DeviceGeocoder::class])
class WeatherFormTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun formValidatesAndOpensAlarmEditorWithSettings() {
        DeviceMedia.install()
        val intent = WeatherEditActivity.Companion.createResultIntent(null).setClass(app, WeatherEditActivity::class.java)
        val form = Robolectric.buildActivity(WeatherEditActivity::class.java, intent).setup().get()
        // 0: the sheet opens by itself; Sunny, then the hide button
        waitFor { form.supportFragmentManager.findFragmentByTag("WEVENTS")?.view != null }
        val sheet = form.supportFragmentManager.findFragmentByTag("WEVENTS")!!.view!!
        sheet.rootView.findViewById<View>(R.id.sunnyFab).performClick()
        sheet.rootView.findViewById<View>(R.id.hideFab).performClick()
        // 1: the place, from the predictions for what was typed
        val stepper = form.findViewById<DreamStepperFormLayout>(R.id.timelineNew)
        stepper.goToStep(1, false)
        val place = views(stepper).filterIsInstance<LocationAutocompleteEditText>().single()
        place.setText("Lond")
        waitFor { place.adapter?.count == 1 }
        place.setText(place.adapter.getItem(0).toString())
        place.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // 2-4: from, until, refresh as the pickers show them, but until an hour earlier than from: the form says so
        for (step in 2..4) stepper.goToStep(step, false)
        stepper.goToStep(3, false)
        val until = views(stepper).filterIsInstance<MyNumberPicker>().filter { it.id == R.id.HrPicker }[1]
        waitFor { until.height > 0 }
        val hour = until.value
        scroll(until, 1)
        form.findViewById<View>(R.id.fab).performClick()
        assertEquals(true, views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<TextView>()
                .any { it.text.contains(app.getString(R.string.time_span_warning)) })
        ShadowDialog.getLatestDialog().dismiss()

        // an hour later than the shown time (which is from's): the form is valid and opens the alarm editor
        scroll(until, -1)
        scroll(until, -1)
        assertEquals(hour + 1, until.value)
        form.findViewById<View>(R.id.fab).performClick()
        val next = shadowOf(form).nextStartedActivity
        assertEquals(WeatherAlarmEditActivity::class.java.name, next.component!!.className)
        assertEquals(2, next.getIntExtra("ALARM_TYPE", 0))
        val settings = next.getSerializableExtra("PREFERENCE") as WeatherSettings
        assertEquals("London, United Kingdom", settings.locationDescription)
        assertEquals(listOf("Sunny"), settings.conditions.filter { it.isSelected }.map { it.name })
        assertEquals(15, settings.refreshMinutes)

        // the alarm editor saves the alarm with its settings and sets weather checks instead of a ring
        val editor = Robolectric.buildActivity(WeatherAlarmEditActivity::class.java, next).setup().get()
        editor.findViewById<View>(R.id.saveFab).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        assertTrue(shadowOf(editor).resultIntent.hasExtra("WEATHER_OFFSET"))
        val saved = AlarmDatabase.getInstance(app).getAllAlarms().single()
        assertEquals("London, United Kingdom", saved.getWeatherSettings(app).locationDescription)
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
        assertTrue(alarms.isNotEmpty())
        assertTrue(alarms.all { shadowOf(it.operation).savedIntent.getStringExtra("WALARM") == saved.kind })
    }

    @Test
    fun windEditorOpensAtTheEventsValueInItsUnitsRange() {
        val (form, sheet) = openEditor(R.id.windFab)
        val value = sheet.findViewById<MyNumberPicker>(R.id.valuePicker)
        // a US-English phone (Robolectric's default): 17 mph, in 0..50
        assertEquals(listOf(17, 0, 50, "mph"), listOf(value.value, value.minValue, value.maxValue,
                sheet.findViewById<MyNumberPicker>(R.id.unitPicker).stringValue))
        accept(form, sheet)
    }

    @Test
    fun temperatureEditorKeepsTheValueTheWheelShowsAfterOnlyTheUnitTurns() {
        val (form, sheet) = openEditor(R.id.tempFab)
        val value = sheet.findViewById<MyNumberPicker>(R.id.valuePicker)
        // a US-English phone: more than 68 °F; only the unit turns, to °C, and the value wheel shows the top of -40..45
        scroll(sheet.findViewById(R.id.unitPicker), 1)
        assertEquals(45, value.value)
        accept(form, sheet)
        assertTrue(views(form.window.decorView).filterIsInstance<TextView>().any { it.text.contains("Temp. more than 45 °C") })
    }

    /** The alarm editor saves the form's settings as they are: with no condition selected, too. */
    @Test
    fun settingsWithNoConditionSelectedSave() {
        val settings = WeatherSettings(7)
        assertEquals("", settings.conditionsSummary)
        assertTrue(WeatherDatabase.getInstance(app).saveWeather(settings))
    }

    /** The form as the alarm list opens it; the sheet's event [fab] tapped, until its editor shows. */
    private fun openEditor(fab: Int): Pair<WeatherEditActivity, View> {
        val intent = WeatherEditActivity.Companion.createResultIntent(null).setClass(app, WeatherEditActivity::class.java)
        val form = Robolectric.buildActivity(WeatherEditActivity::class.java, intent).setup().get()
        waitFor { form.supportFragmentManager.findFragmentByTag("WEVENTS")?.view != null }
        val sheet = form.supportFragmentManager.findFragmentByTag("WEVENTS")!!.view!!.rootView
        sheet.findViewById<View>(fab).performClick()
        waitFor { sheet.findViewById<View>(R.id.valuePicker).isShown }
        return Pair(form, sheet)
    }

    /** The editor's Accept, then the sheet's hide button, until the sheet is gone. */
    private fun accept(form: WeatherEditActivity, sheet: View) {
        sheet.findViewById<View>(R.id.acceptBtn).performClick()
        sheet.findViewById<View>(R.id.hideFab).performClick()
        waitFor { form.supportFragmentManager.findFragmentByTag("WEVENTS") == null }
    }

    /** The wheel dragged by [direction] pixels at a time (1: down to the number before) until its number changes. */
    private fun scroll(picker: MyNumberPicker, direction: Int) {
        val value = picker.value
        for (px in 1..400) if (picker.value == value) picker.scrollBy(0, direction)
    }

    private fun views(v: View): List<View> =
            listOf(v) + if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()
}
