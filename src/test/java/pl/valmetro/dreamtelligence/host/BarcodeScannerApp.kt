package pl.valmetro.dreamtelligence.host

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The host's part: the barcode scanner, another app on the device, reached by intent
 * com.google.zxing.client.android.SCAN. It answers a scan request with the code the user scanned.
 */
object BarcodeScannerApp {
    const val SCAN = "com.google.zxing.client.android.SCAN"

    /** Installs the scanner, and lets the device refuse activities that nothing on it answers, as a phone does. */
    fun install() {
        val app = RuntimeEnvironment.getApplication()
        val scanner = ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(scanner)
            addIntentFilterForActivity(scanner, IntentFilter(SCAN).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
        shadowOf(app).checkActivities(true)
    }

    /** The user scans [code]: the asking screen pauses while the scanner is in front, then gets SCAN_RESULT. */
    fun scan(screen: ActivityController<out Activity>, code: String) {
        val request = shadowOf(screen.get()).nextStartedActivityForResult
        check(request.intent.action == SCAN) { "no scan was asked for: ${request.intent}" }
        screen.pause()
        shadowOf(screen.get()).receiveResult(request.intent, Activity.RESULT_OK,
                Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "EAN_13"))
        screen.resume()
    }
}
