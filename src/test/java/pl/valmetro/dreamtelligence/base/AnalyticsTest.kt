/*
 * Checks that creating the main screen sends exactly one screen view, named "Main", read from the
 * hits the GoogleAnalytics class records.
 */
package pl.valmetro.dreamtelligence.base

import android.content.Intent
import com.google.android.gms.analytics.GoogleAnalytics
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.valmetro.dreamtelligence.host.AppTest
import pl.valmetro.dreamtelligence.host.DeviceMedia
import pl.valmetro.dreamtelligence.main_navi.MainActivity2

/** Each screen of the app sends a screen view with its name when it is created. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsTest : AppTest() {

    @Test
    fun mainScreenSendsItsScreenView() {
        DeviceMedia.install()
        // Cleared first so hits sent before this screen was built do not count.
        GoogleAnalytics.sentHits.clear()
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(MainActivity2::class.java, Intent(app, MainActivity2::class.java)).setup()
        // Only screen-view hits are kept; other hit types the screen sends are ignored.
        val views = GoogleAnalytics.sentHits.filter { it["hitType"] == "screenview" }
        assertEquals(listOf("Main"), views.map { it["screenName"] })
    }
}
