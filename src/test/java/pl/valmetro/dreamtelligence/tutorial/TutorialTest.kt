/*
 * Covers two tutorial dialogs: the welcome shown when MainActivity2 starts, and the help that a
 * long press opens on the turn-off screen's shake page. The welcome test starts the main screen
 * twice. It checks that the second start opens no new dialog once the first welcome has been paged
 * through.
 */
package pl.valmetro.dreamtelligence.tutorial

import android.content.Intent
import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.valmetro.dreamtelligence.R
import pl.valmetro.dreamtelligence.alarm.AlarmSettings
import pl.valmetro.dreamtelligence.host.AppTest
import pl.valmetro.dreamtelligence.host.DeviceMedia
import pl.valmetro.dreamtelligence.main_navi.MainActivity2
import pl.valmetro.dreamtelligence.turnoff.AlarmTurnOffActivity

@RunWith(RobolectricTestRunner::class)
class TutorialTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Each call builds and fully sets up a fresh MainActivity2 and returns it.
     */
    private fun start() = Robolectric.buildActivity(MainActivity2::class.java, Intent(app, MainActivity2::class.java)).setup().get()

    @Test
    fun welcomePagesThroughOnceAndIsNotShownAgain() {
        DeviceMedia.install()
        start()
        val welcome = ShadowDialog.getLatestDialog()
        assertTrue(welcome.isShowing)
        welcome.onBackPressed() // not cancelable: only paging through ends it
        assertTrue(welcome.isShowing)
        // Two Next clicks reach child 2 of the flipper, and a third click closes the dialog, so
        // child 2 is the last page.
        repeat(2) { welcome.findViewById<View>(R.id.nextBtn).performClick() }
        assertEquals(2, welcome.findViewById<ViewFlipper>(R.id.tutorialFlipper).displayedChild)
        welcome.findViewById<View>(R.id.nextBtn).performClick()
        assertFalse(welcome.isShowing)
        // Runs whatever closing the dialog posted to the main looper before the second start.
        shadowOf(Looper.getMainLooper()).idle()

        start()
        // The latest dialog is still the first welcome, so the second start opened none.
        assertSame(welcome, ShadowDialog.getLatestDialog())
    }

    @Test
    fun longPressOnTutoriableLayoutShowsItsHelp() {
        // the turn-off setup as the alarm editor opens it, on its shake page
        val intent = Intent(app, AlarmTurnOffActivity::class.java).putExtra("ALARM", AlarmSettings())
        // A default AlarmSettings goes in under the "ALARM" extra. The page is then switched and
        // the looper idled before the long press.
        val screen = Robolectric.buildActivity(AlarmTurnOffActivity::class.java, intent).setup().get()
        screen.findViewById<ViewPager>(R.id.viewPager).currentItem = 2
        shadowOf(Looper.getMainLooper()).idle()
        screen.findViewById<View>(R.id.shakeScrollChild).performLongClick()
        assertEquals("Shake mode", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tutTitle).text)
    }
}
