/*
 * Drives MainActivity2 through stop and restart while moving the main looper's clock. The tests
 * check when coming back restarts the app at IntroActivity. A stay away of 14 minutes keeps the
 * screen, and a stay of 15 minutes relaunches the intro. The relaunch is skipped while the
 * application's active flag is set. Time that passes while the app is in use does not count toward
 * the timeout.
 */
package pl.valmetro.dreamtelligence.main

import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.valmetro.dreamtelligence.alarm.AlarmSettings
import pl.valmetro.dreamtelligence.alarm.RingRingActivity
import pl.valmetro.dreamtelligence.host.AppTest
import pl.valmetro.dreamtelligence.host.DeviceMedia
import pl.valmetro.dreamtelligence.main_navi.MainActivity2
import java.time.Duration

/** Back in the foreground after 15 minutes away, the app starts again from its launcher. */
@RunWith(RobolectricTestRunner::class)
class InactivityRelaunchTest : AppTest() {

    @Test
    fun relaunchAfterLongTimeoutButNotWhileActive() {
        DeviceMedia.install()
        val app = RuntimeEnvironment.getApplication() as Dreamtelligence
        val main = Robolectric.buildActivity(MainActivity2::class.java, Intent(app, MainActivity2::class.java)).setup()
        val started = shadowOf(app)
        // Drops the starts made during setup, so that only a relaunch shows up.
        started.clearNextStartedActivities()
        val looper = shadowOf(Looper.getMainLooper())

        main.pause().stop()
        looper.idleFor(Duration.ofMinutes(14))
        main.restart().resume()
        // 14 minutes away is below the limit: nothing is started.
        assertNull(started.nextStartedActivity)

        main.pause().stop()
        // Exactly 15 minutes is enough, so the limit holds at 15 minutes and not only beyond it.
        looper.idleFor(Duration.ofMinutes(15))
        main.restart().resume()
        val relaunch = started.nextStartedActivity
        assertEquals(IntroActivity::class.java.name, relaunch.component!!.className)
        // Masks out the other flags: the test needs only CLEAR_TOP to be set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, relaunch.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)

        app.active = true // a countdown runs
        main.pause().stop()
        looper.idleFor(Duration.ofMinutes(15))
        main.restart().resume()
        assertNull(started.nextStartedActivity)
    }

    @Test
    fun aTimeoutRunningOutWhileInUseDoesNotRelaunchLater() {
        DeviceMedia.install()
        val app = RuntimeEnvironment.getApplication() as Dreamtelligence
        val main = Robolectric.buildActivity(MainActivity2::class.java, Intent(app, MainActivity2::class.java)).setup()
        val started = shadowOf(app)
        val looper = shadowOf(Looper.getMainLooper())

        main.pause().stop()
        looper.idleFor(Duration.ofMinutes(1))
        main.restart().resume()
        // 20 minutes pass while the screen is resumed. A limit counted from the stop at 493 would
        // have run out here.
        looper.idleFor(Duration.ofMinutes(20)) // in use
        // an alarm rings over the app, and the user leaves its screen with home, then comes back to the app
        val alarm = AlarmSettings("Work").apply { loadNextId(app); loadSoundName(app) }
        val ring = Robolectric.buildActivity(RingRingActivity::class.java, Intent(app, RingRingActivity::class.java).putExtra("Alarm", alarm)).setup()
        main.pause().stop()
        ring.pause().stop()
        looper.idleFor(Duration.ofMinutes(1))
        // Cleared just before returning, so only a start caused by coming back counts.
        started.clearNextStartedActivities()
        main.restart().resume()
        assertNull(started.nextStartedActivity)
    }
}
