/*
 * Edits a traffic alarm by filling the PrefAlarmEditActivity hooks, with the inherited preference
 * field holding a RoutineTime. The RoutineTime is loaded from TrafficDatabase, shown through the
 * pickers and a TrafficSettingsAdapter, and updated by checkTodayButton from the picker values.
 * Saving and refreshing the info label both run that sync first, so they use the values on screen.
 * The companion start method launches this screen and passes the RoutineTime as a Serializable
 * extra.
 */
package pl.valmetro.dreamtelligence.alarm

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.TextView
import pl.valmetro.dreamtelligence.R
import pl.valmetro.dreamtelligence.base.PrefAlarmEditActivity
import pl.valmetro.dreamtelligence.data.local.TrafficDatabase
import pl.valmetro.dreamtelligence.domain.location.BaseSettings
import pl.valmetro.dreamtelligence.domain.location.RoutineTime
import pl.valmetro.dreamtelligence.preference.traffic.TrafficEditActivity
import pl.valmetro.dreamtelligence.preference.traffic.adapter.TrafficSettingsAdapter
import pl.valmetro.dreamtelligence.views.AmPmPicker
import pl.valmetro.dreamtelligence.views.MyNumberPicker
import pl.valmetro.dreamtelligence.views.NonScrollListView
import java.io.Serializable

class TrafficAlarmEditActivity : PrefAlarmEditActivity() {

    override fun getScreenName(): String {
        return "TrafficAlarmEdit"
    }

    override fun populateSettings() {
        // The clock format is carried over only when isEnglish is true, and is disabled otherwise;
        // the hour goes through setHourFromEntry, while the minute is copied straight from
        // startMinute.
        if (isEnglish)
            alarm.clockFormat = (preference as RoutineTime).clockFormat
        else
            alarm.disableClockFormat()
        alarm.setHourFromEntry(preference as RoutineTime)
        alarm.displayMinute = (preference as RoutineTime).startMinute
    }

    override fun getDefaultMode(): Int {
        return -1
    }

    override fun getAlarmTimeTitle(): String {
        return "Arrival time"
    }

    override fun getCostValue(): Int {
        return R.drawable.spring_traffic_bgd
    }

    override fun getSpringLabel(): String {
        return "estimated wake up:"
    }

    override fun populateViews() {
        findViewById<NonScrollListView>(R.id.prefSettingsList).adapter = TrafficSettingsAdapter(this, preference as RoutineTime)
    }

    /**
     * Maps a settings list position to a mode number: 0 stays 0, 1 gives 4, 2 gives 1, and any
     * other position, such as 3 or 7, gives 2.
     */
    override fun modeForPosition(position: Int): Int {
        return when (position) {
            0 -> 0
            1 -> 4
            2 -> 1
            else -> 2
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("TrafficAlarmEdit", "onCreate")
    }

    override fun setupSettingsList(): Intent {
        return Intent(this, TrafficEditActivity::class.java)
    }

    override fun checkTodayButton() {
        // Returns early when no preference is loaded. The AM/PM picker may be missing from the
        // layout, so clockFormat is updated only when that picker exists, while the hour and
        // minute pickers are always read.
        if (preference == null) return
        val amPmPicker = findViewById<AmPmPicker>(R.id.amPmPicker)
        if (amPmPicker != null) {
            (preference as RoutineTime).clockFormat = amPmPicker.value
        }
        (preference as RoutineTime).startHour = (findViewById<MyNumberPicker>(R.id.HrPicker)).value
        (preference as RoutineTime).startMinute = (findViewById<MyNumberPicker>(R.id.MinPicker)).value
        (preference as RoutineTime).durationParts
    }

    override fun loadPreference(): BaseSettings? {
        // Traffic settings are looked up by the alarm's id.
        return TrafficDatabase.getInstance(this).loadTraffic(alarm.id)
    }

    override fun isSaveAllowed(): Boolean {
        // The sync runs first, so the RoutineTime given to saveTraffic holds the pickers' current
        // time. The result of saveTraffic decides whether saving is allowed.
        checkTodayButton()
        return TrafficDatabase.getInstance(this).saveTraffic(preference as RoutineTime?)
    }

    override fun ensureInfoLabel(): Boolean {
        // The text is built from timeText after the sync, so it follows the edited time. The
        // detail label is hidden if it is visible, and the method always returns true.
        checkTodayButton()
        val info = "estimated wake up:\n${(preference as RoutineTime).timeText}"
        (findViewById<TextView>(R.id.infoLabel)).setText(info)
        val infoDetail = findViewById<TextView>(R.id.infoDetail)
        if (infoDetail.getVisibility() == View.VISIBLE)
            infoDetail.setVisibility(View.GONE)
        return true
    }

    companion object {

        fun start(context: AppCompatActivity, tPreference: RoutineTime) {
            val trafficAlarmEdit = Intent()
            trafficAlarmEdit.putExtra("ALARM_TYPE", 1)
            // RoutineTime must be Serializable or this cast throws ClassCastException.
            // FLAG_ACTIVITY_FORWARD_RESULT passes this activity's result back to the activity that
            // started the caller.
            trafficAlarmEdit.putExtra("PREFERENCE", tPreference as Serializable)
            trafficAlarmEdit.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
            trafficAlarmEdit.setClass(context, TrafficAlarmEditActivity::class.java)
            context.startActivity(trafficAlarmEdit)
        }
    }
}
