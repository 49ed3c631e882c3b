package pl.valmetro.dreamtelligence.main

import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.support.v4.view.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import pl.valmetro.dreamtelligence.R
import pl.valmetro.dreamtelligence.host.AppTest
import pl.valmetro.dreamtelligence.host.DeviceGeocoder
import pl.valmetro.dreamtelligence.host.DeviceLocation
import pl.valmetro.dreamtelligence.host.DeviceMedia
import pl.valmetro.dreamtelligence.host.waitFor
import pl.valmetro.dreamtelligence.main_navi.MainActivity2
import pl.valmetro.dreamtelligence.standin.StandInServer
import java.io.File
import java.io.FileOutputStream

/**
 * The app's start, as a user meets it: the launcher asks for Do-Not-Disturb access, the user grants it in the
 * system settings and comes back, and the main screen opens with its four pages. With -Dscreens.dir set
 * (README's start command) it writes a screenshot of each page there.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi",
        shadows = [DeviceLocation::class, DeviceLocation.Settings::class, DeviceGeocoder::class])
class AppStartTest : AppTest() {

    @Test
    fun launcherLeadsToMainScreenWithFourPages() {
        // as on a phone, a crash on another thread has a default handler (here: it fails the test)
        val crashes = mutableListOf<Throwable>()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        DeviceMedia.install()
        // the weather page's forecast comes from the stand-in server, for the place where the device stands
        StandInServer.shared
        DeviceLocation.at(52.2297, 21.0122)
        val app = RuntimeEnvironment.getApplication()
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        notifications.setNotificationPolicyAccessGranted(false)
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)

        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val intro = Robolectric.buildActivity(IntroActivity::class.java, launcher).setup()
        // the access dialog: its button leads to the system setting
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.OKBtn).performClick()
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS,
                shadowOf(intro.get()).nextStartedActivity.action)
        notifications.setNotificationPolicyAccessGranted(true)
        intro.pause().resume()

        val next = shadowOf(intro.get()).nextStartedActivity
        assertEquals(MainActivity2::class.java.name, next.component!!.className)
        val main = Robolectric.buildActivity(MainActivity2::class.java, next).setup().get()
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(4, pager.adapter!!.count)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(crashes.toString(), crashes.isEmpty())

        val dir = System.getProperty("screens.dir") ?: return
        val names = arrayOf("alarms", "weather", "stopwatch", "countdown")
        for (page in 0..3) {
            pager.currentItem = page
            shadowOf(Looper.getMainLooper()).idle()
            if (page == 1) waitFor { main.findViewById<View>(R.id.weatherTemp).visibility == View.VISIBLE }
            val root = main.window.decorView.rootView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val out = File(dir, "${page}_${names[page]}.png")
            out.parentFile!!.mkdirs()
            FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            assertTrue(out.length() > 0)
        }
    }
}
