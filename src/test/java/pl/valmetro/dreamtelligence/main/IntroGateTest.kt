/*
 * Launches IntroActivity from the package's launcher intent with Do-Not-Disturb access either
 * already granted or still refused. If access is granted, no dialog shows, MainActivity2 starts
 * and the intro finishes. If access is refused, the dialog's button leads to the system settings.
 * Returning there with access still refused shows a toast, starts nothing and finishes the intro.
 */
package pl.valmetro.dreamtelligence.main

import android.app.NotificationManager
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import pl.valmetro.dreamtelligence.R
import pl.valmetro.dreamtelligence.host.AppTest
import pl.valmetro.dreamtelligence.main_navi.MainActivity2

/** The launcher's Do-Not-Disturb gate (the start, AppStartTest, grants access in the system settings). */
@RunWith(RobolectricTestRunner::class)
class IntroGateTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    /**
     * setup() takes the activity through create, start and resume, so any dialog or next start has
     * happened before launch() returns.
     */
    private fun launch() = Robolectric.buildActivity(IntroActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()

    @Test
    fun accessGrantedBeforeOpensMainScreenAtOnce() {
        notifications.setNotificationPolicyAccessGranted(true)
        val intro = launch().get()
        assertNull(ShadowDialog.getLatestDialog())
        // The intro hands over to the main screen and finishes, leaving no intro behind it.
        assertEquals(MainActivity2::class.java.name, shadowOf(intro).nextStartedActivity.component!!.className)
        assertTrue(intro.isFinishing)
    }

    @Test
    fun accessStillRefusedAfterSettingsClosesTheApp() {
        notifications.setNotificationPolicyAccessGranted(false)
        val intro = launch()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.OKBtn).performClick()
        // This takes the settings intent off the queue, so the null check at 554 sees only starts
        // made after resuming.
        shadowOf(intro.get()).nextStartedActivity // the system setting, where the user refuses
        // The pause and resume stand for the user's return from the settings screen.
        intro.pause().resume()

        assertEquals(app.getString(R.string.cannot_use_notification), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(intro.get()).nextStartedActivity)
        assertTrue(intro.get().isFinishing)
    }
}
