package pl.valmetro.dreamtelligence.host

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the main looper until [done] holds, giving the app's own threads (network requests, Glide) real time to
 * answer; the looper's clock moves along (frames, animations); fails after [seconds].
 */
fun waitFor(seconds: Int = 10, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (done()) return
        check(System.currentTimeMillis() < end) { "still waiting after $seconds s" }
        Thread.sleep(20)
    }
}
