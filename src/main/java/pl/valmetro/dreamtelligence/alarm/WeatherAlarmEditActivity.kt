/*
 * Edit screen for weather alarms, filling in the weather-specific hooks of PrefAlarmEditActivity.
 * populateSettings copies the stored WeatherSettings start time into the alarm, and
 * checkTodayButton writes the picker values back into those settings. isFormComplete syncs the
 * pickers first, then blocks saving while the settings report a time-span warning. Settings are
 * loaded from and saved to WeatherDatabase, keyed by the alarm's id.
 */
package pl.valmetro.dreamtelligence.alarm

import android.content.Intent
import android.view.View
import pl.valmetro.dreamtelligence.R
import pl.valmetro.dreamtelligence.base.PrefAlarmEditActivity
import pl.valmetro.dreamtelligence.data.local.WeatherDatabase
import pl.valmetro.dreamtelligence.domain.location.BaseSettings
import pl.valmetro.dreamtelligence.domain.location.WeatherSettings
import pl.valmetro.dreamtelligence.preference.weather.WeatherEditActivity
import pl.valmetro.dreamtelligence.preference.weather.events.WeatherSettingsAdapter
import pl.valmetro.dreamtelligence.views.AmPmPicker
import pl.valmetro.dreamtelligence.views.MyNumberPicker
import pl.valmetro.dreamtelligence.views.NonScrollListView
import pl.valmetro.dreamtelligence.views.SimpleDialog

class WeatherAlarmEditActivity : PrefAlarmEditActivity() {
	override fun getScreenName(): String = "WeatherAlarmEdit"
	// Maps a list position to its display mode
	override fun modeForPosition(position: Int): Int = when (position) {
		0 -> 3
		1 -> 0
		2 -> 1
		else -> 4
	}

	override fun populateViews() {
		(findViewById<View>(R.id.prefSettingsList) as NonScrollListView).adapter = WeatherSettingsAdapter(this, preference as WeatherSettings)
	}

	override fun populateSettings() {
		// The 12/24-hour format is taken from the settings only when isEnglish holds; otherwise
		// the alarm's clock format is switched off.
		if (isEnglish) {
			alarm.clockFormat = (preference as WeatherSettings).getClockFormat()
		} else {
			alarm.disableClockFormat()
		}
		alarm.setHourFromRecord(preference as WeatherSettings)
		alarm.setDisplayMinute((preference as WeatherSettings).fromMinute)
	}

	override fun getAlarmTimeTitle(): String = getString(R.string.weather_alarm_time_caption)
	override fun checkTodayButton() {
		if (preference is WeatherSettings) {
			// The AM/PM picker is looked up first because it may be missing from the layout; when
			// it is, the clock format is left unchanged and only hour and minute are written.
			if (findViewById<View>(R.id.amPmPicker) != null) (preference as WeatherSettings).setClockFormat((findViewById<View>(R.id.amPmPicker) as AmPmPicker).value)
			(preference as WeatherSettings).setFromHour((findViewById<View>(R.id.HrPicker) as MyNumberPicker).value)
			(preference as WeatherSettings).setFromMinute((findViewById<View>(R.id.MinPicker) as MyNumberPicker).value)
		}
	}

	override fun onStateChanged(isOn: Boolean) {}
	override fun setupSettingsList(): Intent = Intent(this, WeatherEditActivity::class.java)
	override fun isFormComplete(): Boolean {
		// The pickers are copied into the settings first, so the warning reflects what is on
		// screen rather than the last saved values.
		checkTodayButton()
		val timeWarning = (preference as WeatherSettings).timeSpanWarning
		// Any non-empty warning stops the save: a cancelable dialog shows the warning text and
		// false is returned.
		if (timeWarning.isNotEmpty()) {
			val alert = SimpleDialog(this, getString(R.string.cannot_save_alarm), timeWarning)
			alert.setOkText("Ok")
			alert.setCancelable(true)
			alert.show()
			return false
		}
		return true
	}

	/**
	 * Saving is allowed only if the weather settings were written successfully.
	 */
	override fun isSaveAllowed(): Boolean = WeatherDatabase.getInstance(this).saveWeather(preference as WeatherSettings?)
	override fun loadPreference(): BaseSettings? = WeatherDatabase.getInstance(this).loadWeather(alarm.getId())
	override fun getDefaultMode(): Int = when {
		// Mode 4 is chosen only when there is no original name and no settings were loaded; every
		// other case gives -1.
		!hasOriginalName() && preference == null -> 4
		else -> -1
	}

	companion object
}
