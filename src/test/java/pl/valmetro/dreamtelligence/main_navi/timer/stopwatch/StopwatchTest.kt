package pl.valmetro.dreamtelligence.main_navi.timer.stopwatch

import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import pl.valmetro.dreamtelligence.R
import pl.valmetro.dreamtelligence.host.AppTest
import pl.valmetro.dreamtelligence.host.DeviceMedia
import pl.valmetro.dreamtelligence.host.touch
import pl.valmetro.dreamtelligence.main_navi.MainActivity2
import java.time.Duration

/** The stopwatch page (page 2). The timer pages' System.currentTimeMillis() reads Robolectric's clock. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["pl.valmetro.dreamtelligence.main_navi.timer"])
class StopwatchTest : AppTest() {
    private val looper = shadowOf(Looper.getMainLooper()).also { ShadowChoreographer.setPaused(true) }
    private val main = Robolectric.buildActivity(MainActivity2::class.java).also { DeviceMedia.install() }.setup().get()
        .also { pass(20) } // the first frame lays the screen out
    private val pager = main.findViewById<ViewPager>(R.id.viewPager)

    // frames come only as the clock is moved, so the clock moves only here, in pass() and by 15 ms in each touch
    private fun open(page: Int) { touch(main.findViewById<ViewGroup>(R.id.bottom_navigation).getChildAt(page)); pass(100) }
    private fun tap(button: Int) =
        touch(main.findViewById<RecyclerView>(R.id.stopwatchButtons).getChildAt(button).findViewById(R.id.fab))
    private fun lap() = touch(main.findViewById(R.id.stopwatchLapFab))
    private fun pass(millis: Long) = looper.idleFor(Duration.ofMillis(millis))
    private fun time() = main.findViewById<TextView>(R.id.stopwatchTime).text.toString()
    private fun laps() = main.findViewById<RecyclerView>(R.id.stopwatchList).let { list ->
        (0 until list.childCount).map { i -> list.getChildAt(i).let {
            it.findViewById<TextView>(R.id.stopwatch_currtime_tv).text.toString() + " " +
                    it.findViewById<TextView>(R.id.stopwatch_difftime_tv).text } }
    }

    @Test
    fun lapsAndTimeOutliveLeavingThePage() {
        open(2) // from the alarms page, with the tab bar
        tap(0) // start
        pass(1485)
        lap()
        pass(62235)
        lap()
        tap(0) // stop
        pass(5000)
        assertEquals("1:03.765", time())

        open(0) // the stopwatch page is dropped
        open(2)
        assertEquals("1:03.765", time())
        assertEquals(listOf("0:01.500 ", "1:03.750 + 01:02.250"), laps())

        tap(0) // resume
        pass(220)
        lap()
        pass(100)
        assertEquals("1:04.000 + 01:02.500", laps()[2])
        tap(1) // reset
        assertEquals("0:00.000", time())
        pass(100)
        assertEquals(emptyList<String>(), laps())
    }
}
