package pl.valmetro.dreamtelligence.host

import android.app.AlarmManager
import android.app.IntentService
import android.content.BroadcastReceiver
import android.content.Intent
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystem
import java.time.Duration

/**
 * The host's part when the next alarm's time comes: the clock moves to it, the system hands the alarm's
 * broadcast to the receiver the manifest names and runs the service that receiver starts. (On a phone an
 * explicit broadcast reaches only the declared receiver; Robolectric would also hand it to a receiver of the
 * same class that the app registered at run time.) Returns the screen the service opened, or null.
 * The app's own clock is Robolectric's where the test instruments the app's packages.
 */
object DeviceAlarms {
    fun fireNext(): Intent? {
        val app = RuntimeEnvironment.getApplication()
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm ?: return null
        val wait = alarm.triggerAtTime - ShadowSystem.currentTimeMillis()
        if (wait > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait))
        val broadcast = shadowOf(alarm.operation).savedIntent
        (Class.forName(broadcast.component!!.className).newInstance() as BroadcastReceiver).onReceive(app, broadcast)
        val service = shadowOf(app).nextStartedService ?: return null
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildIntentService(Class.forName(service.component!!.className) as Class<IntentService>, service)
                .create().handleIntent().destroy()
        return shadowOf(app).nextStartedActivity
    }
}
