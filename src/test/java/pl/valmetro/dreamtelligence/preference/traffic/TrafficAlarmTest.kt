/*
 * Takes the traffic alarm from the commute form through the alarm editor to the ring, with
 * location and geocoder shadowed and travel times from StandInServer.shared. openForm starts
 * TrafficEditActivity with the device in Warsaw and waits for the origin step. fill sets the
 * routine, mode, arrival and destination by picking views from the timelineNew tree in layout
 * order and pressing its Next buttons in sequence. Other tests check the dialog for waking days
 * before arrival, RoutineTime's wake-up arithmetic, an unknown place, and the mode buttons.
 */
package pl.valmetro.dreamtelligence.preference.traffic

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import pl.valmetro.dreamtelligence.alarm.AlarmIntentService
import pl.valmetro.dreamtelligence.alarm.RingRingActivity
import pl.valmetro.dreamtelligence.alarm.TrafficAlarmEditActivity
import pl.valmetro.dreamtelligence.common.views.LocationAutocompleteEditText
import pl.valmetro.dreamtelligence.domain.location.RoutineTime
import pl.valmetro.dreamtelligence.host.AppTest
import pl.valmetro.dreamtelligence.host.DeviceGeocoder
import pl.valmetro.dreamtelligence.host.DeviceLocation
import pl.valmetro.dreamtelligence.host.DeviceMedia
import pl.valmetro.dreamtelligence.host.waitFor
import pl.valmetro.dreamtelligence.standin.StandInServer
import pl.valmetro.dreamtelligence.views.DreamStepperFormLayout
import pl.valmetro.dreamtelligence.views.MyNumberPicker
import java.time.Duration
import java.util.Calendar

/**
 * The traffic alarm as a user sets it up from the alarm list: the commute form (origin from the device's
 * place, routine, mode, arrival, destination), the travel time from the maps stand-in (Warsaw to Krakow:
 * 5 h 2 min by car, 50 h on foot), the alarm editor, and the route notification at ring time.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceLocation::class, DeviceLocation.Settings::class, DeviceGeocoder::class])
class TrafficAlarmTest : AppTest() {
    private val server = StandInServer.shared
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun commuteFormSchedulesAlarmAtArrivalMinusRoutineMinusTravelAndRingShowsRoute() {
        // Installed before the form in the tests that go on to the alarm editor.
        DeviceMedia.install()
        val form = openForm()
        assertEquals("Warsaw, Poland", views<LocationAutocompleteEditText>(form)[0].text.toString())
        fill(form, R.id.carBtn, "Krak", takeSuggestion = true)
        form.findViewById<CheckBox>(R.id.GMapsCB).isChecked = true
        form.findViewById<View>(R.id.fab).performClick()
        // The form starts the editor only after the fab's work completes, so the test waits for a
        // queued activity.
        waitFor { shadowOf(form).peekNextStartedActivity() != null }

        // nextStartedActivity takes the queued intent off the queue, and the editor is built from
        // it.
        val editor = Robolectric.buildActivity(TrafficAlarmEditActivity::class.java,
                shadowOf(form).nextStartedActivity).setup().get()
        editor.findViewById<View>(R.id.saveFab).performClick()
        // 10:00 − 0:30 − 5:02:22 = 4:27:38
        val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).nextScheduledAlarm!!
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        // Read in the default zone from the first scheduled alarm.
        assertEquals(listOf(4, 27, 38), listOf(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), at.get(Calendar.SECOND)))

        // ring time: the broadcast, the service, the ring screen and its route notification
        alarm.operation!!.send()
        // Idling delivers the broadcast, and the next started service is then taken from the
        // application.
        shadowOf(Looper.getMainLooper()).idle()
        // The service is built from that intent and handled in place; the activity it starts is
        // then set up as the ring screen.
        Robolectric.buildIntentService(AlarmIntentService::class.java, shadowOf(app).nextStartedService).create().handleIntent()
        Robolectric.buildActivity(RingRingActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        // The notification's tap intent opens Google Maps with the origin as saddr and the
        // destination as daddr.
        val maps = shadowOf(notification.contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, maps.action)
        assertEquals("com.google.android.apps.maps", maps.component!!.packageName)
        assertEquals("http://maps.google.com/maps?saddr=52.229700,21.012200&daddr=50.064700,19.945000", maps.dataString)
    }

    @Test
    fun editingTheCommuteFromTheAlarmEditorReturnsIt() {
        DeviceMedia.install()
        val form = openForm()
        fill(form, R.id.carBtn, "Krak", takeSuggestion = true)
        form.findViewById<View>(R.id.fab).performClick()
        waitFor { shadowOf(form).peekNextStartedActivity() != null }
        val editor = Robolectric.buildActivity(TrafficAlarmEditActivity::class.java,
                shadowOf(form).nextStartedActivity).setup().get()
        // prefFab opens the commute form again from the editor; a second of clock lets that start
        // go through.
        editor.findViewById<View>(R.id.prefFab).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val edit = Robolectric.buildActivity(TrafficEditActivity::class.java, shadowOf(editor).nextStartedActivity).setup().get()
        // All steps completed means the form has been refilled from the preference it was given.
        waitFor { edit.findViewById<DreamStepperFormLayout>(R.id.timelineNew).isStepsCompleted }
        // The first two pickers hold the routine, 0:30 as fill set it.
        assertEquals(listOf(0, 30), views<MyNumberPicker>(edit).take(2).map { it.value })
        // Switching to public transport changes the travel time the result carries.
        edit.findViewById<View>(R.id.publicBtn).performClick()
        edit.findViewById<View>(R.id.fab).performClick()
        waitFor { edit.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        val preference = shadowOf(edit).resultIntent.getSerializableExtra("PREFERENCE") as RoutineTime
        // The returned RoutineTime has the new mode's title and that mode's travel seconds from
        // the server.
        assertEquals(listOf("Public transport", 30237), listOf(preference.title, preference.travelSeconds))
    }

    @Test
    fun wakeUpDaysBeforeArrivalAsksFirst() {
        val form = openForm()
        fill(form, R.id.walkBtn, "Krakow", takeSuggestion = true)
        form.findViewById<View>(R.id.fab).performClick()
        waitFor { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog()
        // 181423 s is 50 h 23 min 43 s, and 10:00 − 0:30 − 50:23:43 is 7:06:17 two days before
        // arrival.
        assertEquals("You would have to get up 2 days before you arrive. Save anyway?",
                dialog.findViewById<TextView>(R.id.info).text.toString())
        // Going on past the warning makes the form start the next activity with the preference.
        dialog.findViewById<View>(R.id.AdditionalBtn).performClick()
        val started = shadowOf(form).nextStartedActivity
        val preference = started.getSerializableExtra("PREFERENCE") as RoutineTime
        assertEquals(listOf("On foot", 30, 181423), listOf(preference.title, preference.routineMinutes, preference.travelSeconds))
    }

    @Test
    fun wakeUpCountsTheDaysBeforeArrival() {
        // Builds a RoutineTime from an arrival given in minutes since midnight and returns its
        // durationPartsLong as a list.
        fun wakeUp(arrival: Int, routineMinutes: Int, travelSeconds: Int, format: Int = 2) = RoutineTime().apply {
            clockFormat = format; startHour = arrival / 60; startMinute = arrival % 60
            this.routineMinutes = routineMinutes; this.travelSeconds = travelSeconds
        }.durationPartsLong.toList()
        // 9:00 − 0:45 − 1 h = 7:15 on the same day, given as two parts.
        assertEquals(listOf(7L, 15L), wakeUp(9 * 60, 45, 3600))
        // 1:00 − 0:30 − 0:30 = 0:00 exactly, given as three parts, all zero.
        assertEquals(listOf(0L, 0L, 0L), wakeUp(60, 30, 1800))
        // 0:30 − 1 h = 23:30 the day before, and the third part is 1.
        assertEquals(listOf(23L, 30L, 1L), wakeUp(30, 60, 0))
        // arrival at 1 pm on the 12-hour clock, 30 h of travel: up at 6:30 the day before
        assertEquals(listOf(6L, 30L, 1L), wakeUp(13 * 60, 30, 30 * 3600, 1))
    }

    @Test
    fun unknownPlaceLeavesTheFormUsable() {
        val form = openForm()
        // No suggestion is taken, so the destination stays the raw "Atlantis".
        fill(form, R.id.bicycleBtn, "Atlantis", takeSuggestion = false)
        form.findViewById<View>(R.id.fab).performClick()
        // The form shows its timeline again once the failed lookup is handled.
        waitFor { form.findViewById<View>(R.id.timelineRoot).visibility == View.VISIBLE }
        assertNull(shadowOf(form).peekNextStartedActivity())
        // The fab stays enabled, so another place can be tried.
        assertTrue(form.findViewById<View>(R.id.fab).isEnabled)
    }

    @Test
    fun eachModeButtonChoosesItsMode() {
        val form = openForm()
        // Found by its text before any click; after each click the same view shows the chosen
        // mode.
        val subtitle = views<TextView>(form).first { it.text.toString() == "How you travel" }
        val modes = listOf(R.id.carBtn, R.id.publicBtn, R.id.walkBtn, R.id.bicycleBtn).map {
            form.findViewById<View>(it).performClick()
            subtitle.text.toString().trim()
        }
        assertEquals(listOf("Car", "Public transport", "On foot", "Bicycle"), modes)
    }

    /** The form as the alarm list opens it for the type "traffic", with the device in Warsaw. */
    private fun openForm(): TrafficEditActivity {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The form shows these coordinates as the origin "Warsaw, Poland" through DeviceGeocoder.
        DeviceLocation.at(52.23, 21.01)
        // createResultIntent(null) passes no preference, and setClass points the intent at the
        // form.
        val intent = TrafficEditActivity.createResultIntent(null).setClass(app, TrafficEditActivity::class.java)
        val form = Robolectric.buildActivity(TrafficEditActivity::class.java, intent).setup().get()
        // Step 0 completes once the origin is filled from the device's place.
        waitFor { form.findViewById<DreamStepperFormLayout>(R.id.timelineNew).isStepCompleted(0) }
        return form
    }

    /** Routine 0:30, the mode, arrival 10:00 am, the destination typed (and its suggestion taken). */
    private fun fill(form: Activity, mode: Int, destinationInput: String, takeSuggestion: Boolean) {
        val pickers = views<MyNumberPicker>(form)
        // The Next buttons in tree order, one per step; clicking them in sequence moves the
        // stepper forward.
        val next = views<Button>(form).filter { it.text == "Next" }
        // A routine of 0:30, hours then minutes.
        pickers[0].value = 0; pickers[1].value = 30
        next[0].performClick()
        next[1].performClick()
        form.findViewById<View>(mode).performClick()
        // An arrival of 10:00.
        pickers[2].value = 10; pickers[3].value = 0; pickers[4].value = 0
        next[2].performClick()
        next[3].performClick()
        val destination = views<LocationAutocompleteEditText>(form)[1]
        destination.setText(destinationInput)
        if (takeSuggestion) {
            // Waits for exactly one prediction, then types it in full in place of the partial
            // input.
            waitFor { destination.adapter?.count == 1 }
            destination.setText(destination.adapter.getItem(0).toString())
        }
        // The search action submits the destination before the caller presses the fab.
        destination.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /**
     * Every view of type T under timelineNew, in depth-first order, so the indexes follow the
     * layout.
     */
    private inline fun <reified T : View> views(activity: Activity): List<T> =
            tree(activity.findViewById(R.id.timelineNew)).filterIsInstance<T>()

    /**
     * The view first, then each child's subtree in child order.
     */
    private fun tree(v: View): List<View> =
            listOf(v) + if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { tree(v.getChildAt(it)) } else emptyList()
}
