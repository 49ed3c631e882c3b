/*
 * Drives the countdown page of MainActivity2 under Robolectric, with Choreographer paused so the
 * UI moves only when the tests move the main looper's clock. Helpers open pages without animation,
 * tap the button list, read the progress ring and set the pickers. alarmDue() inspects the one
 * alarm the countdown schedules. The first test goes through start, pause, resume, reopen, the
 * natural end, an end while away, and reset, checking the alarm and app.active at each step. The
 * others check the sound stored under "countdown" and how the presenter resolves through Koin.
 */
package pl.valmetro.dreamtelligence.main_navi.timer.countdown

import android.app.AlarmManager
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.ViewFlipper
import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import pl.valmetro.dreamtelligence.R
import pl.valmetro.dreamtelligence.alarm.AlarmReceiver
import pl.valmetro.dreamtelligence.alarm.AlarmScreens.back
import pl.valmetro.dreamtelligence.alarm.AlarmScreens.opened
import pl.valmetro.dreamtelligence.data.local.AlarmDatabase
import pl.valmetro.dreamtelligence.host.AppTest
import pl.valmetro.dreamtelligence.host.DeviceMedia
import pl.valmetro.dreamtelligence.host.touch
import pl.valmetro.dreamtelligence.main.Dreamtelligence
import pl.valmetro.dreamtelligence.main_navi.MainActivity2
import pl.valmetro.dreamtelligence.sound.SoundEditActivity
import pl.valmetro.dreamtelligence.views.MyNumberPicker
import java.time.Duration

/** The countdown page (page 3). The timer pages' System.currentTimeMillis() reads Robolectric's clock. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["pl.valmetro.dreamtelligence.main_navi.timer"])
class CountdownTest : AppTest() {
    /**
     * Pausing the Choreographer in the first property holds back every frame until the clock is
     * idled forward.
     */
    private val looper = shadowOf(Looper.getMainLooper()).also { ShadowChoreographer.setPaused(true) }
    /**
     * DeviceMedia.install() runs on the controller between buildActivity and setup, so it is in
     * place before the activity's lifecycle starts.
     */
    private val main = Robolectric.buildActivity(MainActivity2::class.java).also { DeviceMedia.install() }.setup().get()
    private val pager = main.findViewById<ViewPager>(R.id.viewPager)
    private val alarms = shadowOf(main.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val app = main.application as Dreamtelligence

    /**
     * Kotlin runs this block after the properties above, so the activity is already set up; only
     * io work started later, such as on open(3), runs inline.
     */
    init {
        // the page reads its stored state on the io scheduler: run that at once
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    /**
     * Resetting after each test keeps the trampoline io scheduler from carrying over into other
     * test classes.
     */
    @After
    fun resetRx() = RxJavaPlugins.reset()

    /**
     * Three 20 ms steps, each with a frame: 60 ms of clock in all.
     */
    private fun frames() = repeat(3) { looper.idleFor(Duration.ofMillis(20)) }
    private fun open(page: Int) { pager.setCurrentItem(page, false); frames() }
    /**
     * Leaving for page 1 and coming back makes the countdown page show again; the two open() calls
     * cost 120 ms of clock.
     */
    private fun reopen() { open(1); open(3) }
    /** moves the clock in steps of 100 ms, each with a frame (frames come only as the clock moves) */
    private fun pass(millis: Long) = repeat((millis / 100).toInt()) { looper.idleFor(Duration.ofMillis(100)) }
    private fun buttons() = main.findViewById<RecyclerView>(R.id.countdownButtons)
    private fun tap(button: Int) { buttons().getChildAt(button).performClick(); looper.idle() }
    /**
     * Reads the ring as its formatted text plus the integer progress, e.g. "02 : 00 96" with 120 s
     * left of 125.
     */
    private fun ring() = main.findViewById<CircularProgressIndicator>(R.id.circleProgress).let {
        it.progressTextAdapter.formatText(it.progress) + " " + it.progress.toInt()
    }
    private fun pick(hours: Int, minutes: Int, seconds: Int) {
        main.findViewById<MyNumberPicker>(R.id.HrPicker).value = hours
        main.findViewById<MyNumberPicker>(R.id.MinPicker).value = minutes
        main.findViewById<MyNumberPicker>(R.id.SecPicker).value = seconds
    }
    /** the countdown's alarm: in how many ms it is due (the app's clock is SystemClock's) */
    private fun alarmDue(): Long? {
        // Returns null when no alarm is scheduled, and also when more than one is.
        val scheduled = alarms.scheduledAlarms.singleOrNull() ?: return null
        val operation = shadowOf(scheduled.operation!!)
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.type)
        assertEquals(-2, operation.requestCode)
        assertEquals(AlarmReceiver::class.java.name, operation.savedIntent.component!!.className)
        assertEquals("countdown", operation.savedIntent.getStringExtra("Alarm"))
        // This is positive while the alarm lies ahead, and the tests compare it with the time the
        // countdown has left.
        return scheduled.triggerAtTime - SystemClock.uptimeMillis()
    }

    @Test
    fun countsDownPausesAndResumesAcrossReopenUntilTheEnd() {
        open(3)
        pick(0, 2, 5)
        tap(0) // start
        // 0 h 2 min 5 s is 125 s, so the alarm lies 125000 ms ahead.
        assertEquals(125000L, alarmDue())
        assertEquals(true, app.active)
        pass(5000)
        // 120 s of 125 are left: the text reads 02:00 and the progress is 120 / 125 = 96.
        assertEquals("02 : 00 96", ring())

        tap(0) // stop: paused
        assertEquals(null, alarmDue())
        assertEquals(false, app.active)
        // Paused time does not count, so after a minute away the ring still shows 2:00.
        pass(60000)
        reopen()
        assertEquals("02 : 00 96", ring())
        assertEquals(2, buttons().adapter!!.itemCount) // resume, reset

        tap(0) // resume
        // Resuming schedules the alarm for the 120 s still left, not for the 125 s total.
        assertEquals(120000L, alarmDue())
        pass(29500)
        // 120 − 29.5 = 90.5 s are left, shown as 01 : 31; the progress is 90.5 / 125 = 72.4, cut
        // to 72.
        assertEquals("01 : 31 72", ring())
        reopen() // 120 ms
        assertEquals("01 : 30 72", ring()) // of the 2:05 total
        assertTrue(alarmDue()!! in 89900..90000) // scheduled again for the 90 s left when the page showed

        pass(90000) // the end
        // The flipper is back on its first child once the time runs out.
        assertEquals(0, main.findViewById<ViewFlipper>(R.id.countdownFlipper).displayedChild)
        assertEquals(1, buttons().adapter!!.itemCount) // start
        assertEquals(false, app.active)
        frames()
        pick(0, 0, 10)
        tap(0) // a new start takes the pickers
        assertEquals(10000L, alarmDue())

        // The 10 s run ends 5 s into the 15 s passed on page 1, so page 3 comes back with only the
        // start button.
        open(1) // and ends while the page is away
        pass(15000)
        open(3)
        assertEquals(1, buttons().adapter!!.itemCount) // start
        pick(0, 0, 20)
        tap(0)
        assertEquals(20000L, alarmDue())
        frames()
        // Button 1 is reset while the countdown runs; it cancels the alarm, and after a reopen
        // only start remains.
        tap(1) // reset
        assertEquals(null, alarmDue())
        reopen()
        assertEquals(1, buttons().adapter!!.itemCount) // start
    }

    @Test
    fun soundChosenForTheCountdownIsSaved() {
        frames() // the screen is laid out; the weather page beside the alarms asks for the location
        // The first layout triggers the weather page's location permission request, which is the
        // first activity started.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).nextStartedActivity.action)
        touch(main.findViewById<ViewGroup>(R.id.bottom_navigation).getChildAt(3)) // from the alarms, with the tab bar
        frames()
        touch(main.findViewById(R.id.countdownSoundFab))
        val sound = opened(main, SoundEditActivity::class.java)
        frames()
        val ringtones = sound.findViewById<RecyclerView>(R.id.ringtoneList)
        (0 until ringtones.childCount).map { ringtones.getChildAt(it) as RadioButton }.single { it.text == "Rooster" }
                .performClick()
        back(sound, main)
        // The ringtone picked in SoundEditActivity is stored in AlarmDatabase under the alarm key
        // "countdown".
        assertEquals("Rooster", AlarmDatabase.getInstance(main).getAlarm("countdown").soundName)
    }

    @Test
    fun timerModuleResolvesOnTheAppContext() {
        open(3)
        val page = main.supportFragmentManager.fragments.filterIsInstance<CountdownContract.View>().single()
        // Koin's global context resolves the presenter with the page as its parameter; the
        // assertion expects its model's context to be the Dreamtelligence application, not the
        // activity.
        val presenter = GlobalContext.get().koin.get<CountdownPresenter> { parametersOf(page) }
        assertEquals(app, presenter.model.context)
    }
}
