package pl.valmetro.dreamtelligence.host

import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/**
 * A finger's tap at the centre of what shows of [view] in its window, given to the window as the system gives it:
 * whatever is on top at that point takes it. The click comes with the next frame, 15 ms on.
 */
fun touch(view: View) {
    val shown = Rect()
    assertTrue("$view does not show", view.getGlobalVisibleRect(shown))
    val time = SystemClock.uptimeMillis()
    for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, shown.exactCenterX(), shown.exactCenterY(), 0))
    }
    shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay())
}
