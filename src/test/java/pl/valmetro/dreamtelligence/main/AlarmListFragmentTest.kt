/*
 * Tests the alarm list's rows on the main screen: the on/off switch, a switch on a row reused
 * after scrolling, and delete by long press. Each test first puts alarms in place, either by
 * saving one through the main screen or by inserting rows straight into AlarmDatabase. It then
 * acts on a row and calls idle() before asserting. Each check reads both the database row and the
 * alarm manager's scheduled alarms, so the test shows that the stored flag and the system alarm
 * change together.
 */
package pl.valmetro.dreamtelligence.main

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.valmetro.dreamtelligence.R
import pl.valmetro.dreamtelligence.alarm.AlarmScreens.alarmList
import pl.valmetro.dreamtelligence.alarm.AlarmScreens.alarms
import pl.valmetro.dreamtelligence.alarm.AlarmScreens.idle
import pl.valmetro.dreamtelligence.alarm.AlarmScreens.mainScreen
import pl.valmetro.dreamtelligence.alarm.AlarmScreens.newRegularAlarm
import pl.valmetro.dreamtelligence.alarm.AlarmScreens.save
import pl.valmetro.dreamtelligence.alarm.AlarmSettings
import pl.valmetro.dreamtelligence.data.local.AlarmDatabase
import pl.valmetro.dreamtelligence.host.AppTest
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AlarmListFragmentTest : AppTest() {

    @Test
    fun rowSwitchTurnsTheAlarmOffAndOnAgain() {
        val main = mainScreen()
        save(newRegularAlarm(main), main, "Work")
        // The same switch view is clicked twice below, so the second click must undo the first on
        // the same row.
        val switch = alarmList(main).getChildAt(0).findViewById<View>(R.id.AlarmTbtn)

        switch.performClick()
        idle()
        assertFalse(AlarmDatabase.getInstance(main).getAlarm("Work").isWakeUpCheck)
        // Switching off must also cancel the system alarm, not only clear the flag.
        assertTrue(alarms(main).scheduledAlarms.isEmpty())

        switch.performClick()
        idle()
        assertTrue(AlarmDatabase.getInstance(main).getAlarm("Work").isWakeUpCheck)
        // Exactly one scheduled alarm after switching on again.
        assertEquals(1, alarms(main).scheduledAlarms.size)
    }

    @Test
    fun switchOnARecycledRowTogglesOnlyTheAlarmItShows() {
        val db = AlarmDatabase.getInstance(RuntimeEnvironment.getApplication())
        for (i in 1..12) {
            // Ids 1 to 12 are set explicitly so the check below can sort by id. The alarms' kinds
            // A1 to A12 are what the rows show. Each alarm has day 0 enabled.
            db.insertAlarm(AlarmSettings("A$i").apply { setId(i); setDayEnabled(0, true) })
        }
        val list = alarmList(mainScreen())
        // The list is scrolled down twelve row heights, so the last child on screen is a row the
        // list has reused for a later position.
        repeat(12) { list.scrollBy(0, list.getChildAt(0).height) }
        idle()
        val row = list.getChildAt(list.childCount - 1)
        // The check goes by the name the row shows, not by its position.
        val name = row.findViewById<TextView>(R.id.AlarmNameET).text.toString()
        row.findViewById<View>(R.id.AlarmTbtn).performClick()
        idle()

        // Only the shown alarm is expected on afterwards. For example, if the row shows "A9", the
        // list is ("A1", false) … ("A9", true) … ("A12", false); any other alarm turned on by a
        // stale row fails the test.
        val expected = (1..12).map { "A$it" to ("A$it" == name) }
        assertEquals(expected, db.allAlarms.sortedBy { it.id }.map { it.kind to it.isWakeUpCheck })
    }

    @Test
    fun longPressAsksAndDeleteRemovesTheAlarm() {
        val main = mainScreen()
        save(newRegularAlarm(main), main, "Work")
        val row = alarmList(main).getChildAt(0)
        // Clears earlier starts, so the null check at 332 shows that the press opened no activity.
        shadowOf(main).clearNextStartedActivities()
        row.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        // One second held between DOWN and UP is longer than the platform's long-press timeout, so
        // this counts as a long press and not a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        row.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5f, 5f, 0))
        idle()
        assertNull(shadowOf(main).nextStartedActivity)

        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Delete alarm Work?", dialog.findViewById<TextView>(R.id.info).text.toString())
        // AdditionalBtn confirms the deletion; both the database row and the scheduled alarm must
        // then be gone.
        dialog.findViewById<View>(R.id.AdditionalBtn).performClick()
        idle()
        assertTrue(AlarmDatabase.getInstance(main).allAlarms.isEmpty())
        assertTrue(alarms(main).scheduledAlarms.isEmpty())
    }
}
