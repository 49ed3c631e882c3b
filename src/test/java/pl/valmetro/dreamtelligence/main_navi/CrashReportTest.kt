/*
 * Covers the crash-report cycle. A crash on a background thread is saved in the EXCEPTION_STORAGE
 * preferences. The next start of MainActivity2 shows a dialog about it. The dialog's AdditionalBtn
 * opens a chooser for a mail that carries the saved text and records an Exception hit, while OKBtn
 * only dismisses. After either answer, once the looper idles, the stored text is empty again.
 */
package pl.valmetro.dreamtelligence.main_navi

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import com.google.android.gms.analytics.GoogleAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.valmetro.dreamtelligence.R
import pl.valmetro.dreamtelligence.host.AppTest
import pl.valmetro.dreamtelligence.host.DeviceMedia

/** A crash is saved; the next start offers to mail it, and either answer clears it. */
@RunWith(RobolectricTestRunner::class)
class CrashReportTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Reads "" when nothing is stored, so an empty string means no saved crash.
     */
    private val stored get() = app.getSharedPreferences("EXCEPTION_STORAGE", Context.MODE_PRIVATE).getString("EXCEPTION", "")!!

    private fun start() = Robolectric.buildActivity(MainActivity2::class.java, Intent(app, MainActivity2::class.java)).setup().get()

    private fun crashOnAThread() {
        // join() waits for the thread to die, so the crash has been handled and saved before the
        // asserts run.
        Thread { throw IllegalStateException("boom in test") }.apply { start(); join() }
    }

    @Test
    fun savedCrashIsOfferedByMailOrDropped() {
        // as on a phone, a default handler ends a crashed thread (here: it only records)
        val passedOn = mutableListOf<Throwable>()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> passedOn.add(e) }
        DeviceMedia.install()
        start()
        crashOnAThread()
        // The test expects the app's handling to pass the crash on to the handler set before
        // start(), exactly once.
        assertEquals(1, passedOn.size)
        // The saved text begins with the exception's class and message, followed by a newline.
        assertTrue(stored, stored.startsWith("java.lang.IllegalStateException: boom in test\n"))

        val next = start()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.AdditionalBtn).performClick()
        val chooser = shadowOf(next).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real intent: a SENDTO intent with a mailto address.
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
        assertEquals("contact@lunaris.example", mail.data!!.schemeSpecificPart)
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("boom in test"))
        // The idle lets the clearing run before the stored text is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", stored)
        assertTrue(GoogleAnalytics.sentHits.any { it["category"] == "Exception" && it["action"]!!.contains("boom in test") })

        crashOnAThread()
        start()
        val dialog = ShadowDialog.getLatestDialog()
        // OKBtn declines to mail; the dialog closes and the report is still cleared.
        dialog.findViewById<View>(R.id.OKBtn).performClick()
        assertFalse(dialog.isShowing)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", stored)
    }
}
