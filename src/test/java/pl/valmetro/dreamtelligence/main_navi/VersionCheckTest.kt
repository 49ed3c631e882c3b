package pl.valmetro.dreamtelligence.main_navi

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import pl.valmetro.dreamtelligence.R
import pl.valmetro.dreamtelligence.host.AppTest
import pl.valmetro.dreamtelligence.host.DeviceMedia
import pl.valmetro.dreamtelligence.standin.StandInServer
import java.time.Duration

/** The main screen asks the version server (the stand-in) at most every 5 minutes and answers the version it reports. */
@RunWith(RobolectricTestRunner::class)
// the check's clock is Robolectric's
@Config(instrumentedPackages = ["pl.valmetro.dreamtelligence.main_navi.MainNaviPresenter",
    "pl.valmetro.dreamtelligence.main_navi.VersionChecker"])
/**
 * The tests share one StandInServer, so a version set in a test must be put back afterwards.
 */
class VersionCheckTest : AppTest() {
    private val server = StandInServer.shared
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun seenWelcome() {
        DeviceMedia.install()
        // The tests start with the tutorial marked finished.
        app.getSharedPreferences("TUTORIAL", Context.MODE_PRIVATE).edit().putBoolean("TUTORIAL_FINISHED", true).commit()
        // the request runs at once rather than on a pool thread; its answer still comes through the main looper
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // After this, the first start's check stamps a LAST_CHECK_TIME above 0, which the first
        // test asserts.
        later() // Robolectric's wall clock starts near 0: the phone has been on for a while
    }

    @After
    fun restore() {
        // Puts back the version the first test expects as the current one, so later tests start
        // from it.
        server.version = "0.9.20"
        // Removes the trampoline handler set up in seenWelcome.
        RxJavaPlugins.reset()
    }

    private fun start(): MainActivity2 {
        val main = Robolectric.buildActivity(MainActivity2::class.java, Intent(app, MainActivity2::class.java)).setup().get()
        // The idle lets the request's answer, posted to the main looper, show its dialog before
        // start() returns.
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))

    private companion object {
        // The prefix of the store page each update button must open; the package id that follows
        // is not checked.
        const val STORE = "https://play.google.com/store/apps/details?id="
    }

    @Test
    fun sameVersionShowsNothingAndNewerOneIsOfferedAtMostEveryFiveMinutes() {
        start()
        assertNull(ShadowDialog.getLatestDialog())
        val stored = app.getSharedPreferences("VERSION", Context.MODE_PRIVATE)
        assertEquals("0.9.20", stored.getString("VERSION", null))
        assertTrue(stored.getLong("LAST_CHECK_TIME", 0) > 0)

        server.version = "0.10.0"
        start()
        // The restart comes with no time passed, within 5 minutes of the last check, so the newer
        // version is not asked for yet.
        assertNull(ShadowDialog.getLatestDialog())

        // Exactly 5 minutes later the check runs again: the dialog appears and the new version is
        // stored.
        later()
        val main = start()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.new_version_title), dialog.findViewById<android.widget.TextView>(R.id.title).text)
        assertEquals("0.10.0", stored.getString("VERSION", null))
        dialog.findViewById<View>(R.id.AdditionalBtn).performClick()
        assertTrue(shadowOf(main).nextStartedActivity.dataString!!.startsWith(STORE))
    }

    @Test
    fun wrongVersionBlocksUntilUpdateOrQuit() {
        server.version = "0.9.21"
        val main = start()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.wrong_version_title), dialog.findViewById<android.widget.TextView>(R.id.title).text)
        // Back does not close this dialog.
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.AdditionalBtn).performClick()
        assertTrue(shadowOf(main).nextStartedActivity.dataString!!.startsWith(STORE))
        // Opening the store leaves the dialog up, so the user still cannot use the app.
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.OKBtn).performClick()
        assertFalse(dialog.isShowing)
        // OKBtn closes the dialog and finishes the main screen.
        assertTrue(main.isFinishing)
    }
}
