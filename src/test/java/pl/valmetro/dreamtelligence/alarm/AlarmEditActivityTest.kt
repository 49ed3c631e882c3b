package pl.valmetro.dreamtelligence.alarm

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.ToggleButton
import com.shawnlin.numberpicker.NumberPicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import pl.valmetro.dreamtelligence.R
import pl.valmetro.dreamtelligence.alarm.AlarmScreens.alarmList
import pl.valmetro.dreamtelligence.alarm.AlarmScreens.alarms
import pl.valmetro.dreamtelligence.alarm.AlarmScreens.back
import pl.valmetro.dreamtelligence.alarm.AlarmScreens.mainScreen
import pl.valmetro.dreamtelligence.alarm.AlarmScreens.newRegularAlarm
import pl.valmetro.dreamtelligence.alarm.AlarmScreens.openSetting
import pl.valmetro.dreamtelligence.alarm.AlarmScreens.opened
import pl.valmetro.dreamtelligence.alarm.AlarmScreens.save
import pl.valmetro.dreamtelligence.common.views.StyleableSwitch
import pl.valmetro.dreamtelligence.data.local.AlarmDatabase
import pl.valmetro.dreamtelligence.host.AppTest
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AlarmEditActivityTest : AppTest() {

    private fun setTime(editor: AlarmEditActivity, hour: Int, minute: Int) {
        editor.findViewById<NumberPicker>(R.id.HrPicker).value = hour
        editor.findViewById<NumberPicker>(R.id.MinPicker).value = minute
        editor.findViewById<NumberPicker>(R.id.amPmPicker).value = 0
    }

    @Test
    fun newRegularAlarmIsSavedScheduledForEachDayAndListed() {
        val main = mainScreen()
        val editor = newRegularAlarm(main)
        setTime(editor, 7, 30)
        val days = listOf(R.id.MonBtn, R.id.TueBtn, R.id.WedBtn, R.id.ThuBtn, R.id.FriBtn, R.id.SatBtn, R.id.SunBtn)
        days.forEach { editor.findViewById<ToggleButton>(it).isChecked = it == R.id.MonBtn || it == R.id.WedBtn }
        save(editor, main, "Work")

        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("from now"))
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        val saved = AlarmDatabase.getInstance(main).getAlarm("Work")
        assertEquals(listOf(true, false, true, false, false, false, false), saved.days.toList())
        assertTrue(saved.isWakeUpCheck)
        val rings = alarms(main).scheduledAlarms.map { Calendar.getInstance().apply { timeInMillis = it.triggerAtTime } }
        assertEquals(setOf(Calendar.MONDAY, Calendar.WEDNESDAY), rings.map { it[Calendar.DAY_OF_WEEK] }.toSet())
        rings.forEach { assertEquals(listOf(7, 30), listOf(it[Calendar.HOUR_OF_DAY], it[Calendar.MINUTE])) }
        assertEquals("Work", alarmList(main).getChildAt(0).findViewById<TextView>(R.id.AlarmNameET).text.toString())
    }

    @Test
    fun tappingARowEditsThatAlarmAndReschedulesIt() {
        val main = mainScreen()
        newRegularAlarm(main).let { setTime(it, 7, 30); save(it, main, "Work") }

        alarmList(main).getChildAt(0).performClick()
        val editor = opened(main, AlarmEditActivity::class.java)
        assertEquals("Work", editor.findViewById<EditText>(R.id.AlarmNameET).text.toString())
        setTime(editor, 9, 15)
        save(editor, main, "Gym")

        val saved = AlarmDatabase.getInstance(main).allAlarms.single()
        assertEquals(listOf("Gym", 9, 15), listOf(saved.kind, saved.hour, saved.minute))
        val ring = Calendar.getInstance().apply { timeInMillis = alarms(main).scheduledAlarms.single().triggerAtTime }
        assertEquals(listOf(9, 15), listOf(ring[Calendar.HOUR_OF_DAY], ring[Calendar.MINUTE]))
        assertEquals("Gym", alarmList(main).getChildAt(0).findViewById<TextView>(R.id.AlarmNameET).text.toString())
    }

    @Test
    fun emptyNameGetsTheFirstFreeAlarmNAndANameInUseIsRefused() {
        val main = mainScreen()
        save(newRegularAlarm(main), main, "")
        save(newRegularAlarm(main), main, "countdown")
        val refused = newRegularAlarm(main)
        save(refused, main, "Alarm2")

        assertEquals(main.getString(R.string.alarm_name_exists), ShadowToast.getTextOfLatestToast())
        assertFalse(refused.isFinishing)
        assertEquals(listOf("Alarm1" to 1, "Alarm2" to 2),
                AlarmDatabase.getInstance(main).allAlarms.map { it.kind to it.id })
    }

    @Test
    fun leavingUnsavedAsksFirst() {
        val editor = newRegularAlarm(mainScreen())
        editor.onBackPressed()
        assertFalse(editor.isFinishing)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.AdditionalBtn).performClick()
        assertTrue(editor.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).resultCode)
    }

    @Test
    fun snoozeSettingsAreStoredWithTheAlarm() {
        val main = mainScreen()
        val editor = newRegularAlarm(main)
        openSetting(editor, 1)
        val nap = opened(editor, NapActivity::class.java)
        nap.findViewById<NumberPicker>(R.id.intervalPicker).value = 5
        nap.findViewById<NumberPicker>(R.id.repeatPicker).value = 2
        back(nap, editor)
        save(editor, main, "Nap")
        val saved = AlarmDatabase.getInstance(main).getAlarm("Nap")
        assertEquals(listOf(5, 3, 1), listOf(saved.duration, saved.repeatCount, saved.napMode))

        // the switch in the editor's snooze row turns snooze off
        alarmList(main).getChildAt(0).performClick()
        val again = opened(main, AlarmEditActivity::class.java)
        again.findViewById<StyleableSwitch>(R.id.NapOffTbtn).performClick()
        save(again, main, "Nap")
        assertEquals(0, AlarmDatabase.getInstance(main).getAlarm("Nap").napMode)
    }

    @Test
    fun snoozeSwitchedOffOnUnlimitedIsOff() {
        val main = mainScreen()
        val editor = newRegularAlarm(main)
        openSetting(editor, 1)
        val nap = opened(editor, NapActivity::class.java)
        nap.findViewById<NumberPicker>(R.id.repeatPicker).value = 9
        nap.findViewById<StyleableSwitch>(R.id.offTbtn).performClick()
        back(nap, editor)
        save(editor, main, "Nap")
        assertEquals(0, AlarmDatabase.getInstance(main).getAlarm("Nap").napMode)
    }
}
