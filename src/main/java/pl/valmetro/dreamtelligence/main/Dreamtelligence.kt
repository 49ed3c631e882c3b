/*
 * Sets up the app process and watches how long the app stays in the background. onCreate registers
 * a boot receiver, fonts, Koin modules, shared resources and the tutorial, and registers the
 * activity lifecycle callbacks last. LifecycleHandler counts started activities to tell when the
 * app leaves or returns to the foreground. On leaving, it starts one of two inactivity countdowns.
 * On returning, it relaunches the launch activity with CLEAR_TOP if the matching countdown has
 * finished, then stops both countdowns.
 */
package pl.valmetro.dreamtelligence.main

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.support.multidex.MultiDexApplication
import android.util.Log
import com.google.android.gms.analytics.GoogleAnalytics
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import pl.valmetro.dreamtelligence.base.AnalyticsActivity
import pl.valmetro.dreamtelligence.strings.AppResources
import pl.valmetro.dreamtelligence.strings.FontHelper
import pl.valmetro.dreamtelligence.tutorial.TutorialManager

class Dreamtelligence : MultiDexApplication() {

    /**
     * While true, startIfInactive returns before start(), so no countdown runs and no timeout can
     * be recorded.
     */
    var active: Boolean = false
        get() = field

    inner class LifecycleHandler :
        Application.ActivityLifecycleCallbacks {
        /**
         * Number of activities between onStart and onStop, where zero means nothing is visible;
         * e.g. A starts (1), B starts (2), A stops (1), so the app has not gone to the background.
         */
        private var startedCount = 0

        @JvmField
        val state = State()
        /**
         * 15 * 60 * 1000 = 900000 ms, and the short timeout is 300000 ms.
         */
        private val longTimeout = 15 * 60 * 1000L
        private val shortTimeout = 5 * 60 * 1000L

        /**
         * longTimer covers leaving from an ordinary screen, and shortTimer covers leaving from a
         * ring screen that is still alive.
         */
        val longTimer: InactivityTimer = InactivityTimer(longTimeout)
        val shortTimer: InactivityTimer = InactivityTimer(shortTimeout)

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            Log.d(activity.localClassName, "onActivityCreated")
            // Paired with setEnabled(true) in onActivityDestroyed, so the call brackets the life
            // of each MainActivity2 instance.
            if (activity is pl.valmetro.dreamtelligence.main_navi.MainActivity2) {
                pl.valmetro.dreamtelligence.main_navi.MainActivity2.setEnabled(false)
            }
            // Ring screens are skipped here because their screen view is sent from
            // onActivityStopped.
            if (activity is AnalyticsActivity && activity !is pl.valmetro.dreamtelligence.alarm.RingRingActivity) {
                activity.sendScreenView(activity.getScreenName())
            }
        }

        /**
         * The tick interval is half the duration, e.g. every 150000 ms for the short timer, but
         * onTick does nothing, so only onFinish matters.
         */
        inner class InactivityTimer(millisInFuture: Long) :
            CountDownTimer(millisInFuture, millisInFuture / 2L) {
            /**
             * Read by onActivityStarted to decide on a relaunch, and cleared by both
             * startIfInactive and stop.
             */
            var timedOut = false

            private fun startIfInactive() {
                // Reset first, so an earlier timeout can't relaunch the app while active.
                timedOut = false
                if (active) return
                start()
            }

            override fun onFinish() {
                timedOut = true
                Log.d(javaClass.name, "timeout")
            }

            override fun onTick(millisUntilFinished: Long) {}

            /**
             * Cancelling first makes a countdown that is already running start again from its full
             * length.
             */
            fun restart() {
                Log.d(javaClass.name, "restart timer")
                cancel()
                startIfInactive()
            }

            /**
             * Cancels without restarting and clears any recorded timeout.
             */
            fun stop() {
                timedOut = false
                cancel()
            }

        }

        override fun onActivityStarted(activity: Activity) {
            Log.d(activity.localClassName, "onActivityStarted")
            // A count of zero means this start is a return from the background.
            if (startedCount == 0) {
                Log.d(activity.localClassName, "app in foreground")
                // A ring screen relaunches the app only after the 5-minute timeout, unless it is a
                // RingBarcodeActivity that is scanning; for any other ring screen the safe cast
                // gives null, ?: false applies, and nothing blocks the relaunch.
                if (activity is pl.valmetro.dreamtelligence.alarm.RingRingActivity &&  shortTimer.timedOut && !((activity as? pl.valmetro.dreamtelligence.alarm.RingBarcodeActivity)?.isScanning
                        ?: false)
                )
                    startActivity(
                        packageManager.getLaunchIntentForPackage(packageName)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    )
                else if(activity !is pl.valmetro.dreamtelligence.alarm.RingRingActivity && longTimer.timedOut){
                    startActivity(
                        packageManager.getLaunchIntentForPackage(packageName)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    )
                }
                // Back in use: a timer left running must not time out now and relaunch on a later return.
                stopTimers()
            }
            // Incremented after the check, so only the first start from zero is treated as a
            // return.
            startedCount++
        }

        override fun onActivityDestroyed(activity: Activity) {
            if (activity is pl.valmetro.dreamtelligence.main_navi.MainActivity2)
                pl.valmetro.dreamtelligence.main_navi.MainActivity2.setEnabled(true)
        }


        override fun onActivityResumed(activity: Activity) {
            Log.d(activity.localClassName, "onActivityResumed")
        }

        override fun onActivityPaused(activity: Activity) {
            Log.d(activity.localClassName, "onActivityPaused")
        }

        override fun onActivityStopped(activity: Activity) {
            // Decremented before the check, so stopping the last visible activity brings the count
            // to zero.
            startedCount--
            Log.d(activity.localClassName, "onActivityStopped")
            if (startedCount == 0) {
                Log.d(activity.localClassName, " app in background")
                // Which timer runs depends only on the activity stopped last; a finished ring
                // screen can't come back, so it gets the long timer.
                if (activity is pl.valmetro.dreamtelligence.alarm.RingRingActivity && !activity.isFinishing) shortTimer.restart() else longTimer.restart()
            }
            (activity as? pl.valmetro.dreamtelligence.alarm.RingRingActivity)?.let { it.sendScreenView(it.getScreenName()) }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
        }
    }

    class State {
        /** Set by a ring screen that closes the app; nothing reads it. */
        @JvmField
        var appCloseInProgress = false
    }

    /**
     * Created on first access, which onCreate forces when it registers the callbacks; the timers
     * are created together with it.
     */
    val lifecycleHandler by lazy { LifecycleHandler() }

    private val sAnalytics by lazy { GoogleAnalytics.getInstance(this) }
    /**
     * Held as a Lazy object rather than a delegate, so callers read .value, and the tracker is
     * built on that first read.
     */
    val defaultTracker = lazy { sAnalytics.newTracker("UA-XXXXXXXX-X") }

    /**
     * Called when the app returns to the foreground, and clears both the countdowns and their
     * timedOut flags.
     */
    fun stopTimers(){
        lifecycleHandler.longTimer.stop()
        lifecycleHandler.shortTimer.stop()
    }

    override fun onCreate() {
        super.onCreate()
        var receiver: BroadcastReceiver = pl.valmetro.dreamtelligence.alarm.AlarmReceiver()
        // Before API 24 (N) the receiver listens for ACTION_BOOT_COMPLETED, and from N on for
        // ACTION_LOCKED_BOOT_COMPLETED.
        val boot: String =  if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Intent.ACTION_BOOT_COMPLETED
        } else Intent.ACTION_LOCKED_BOOT_COMPLETED

         val filter = IntentFilter().apply {
            addAction(boot)
            addCategory(Intent.CATEGORY_HOME)
        }
        // Registered at runtime on the application context, so it stays registered for as long as
        // the process runs.
        applicationContext.registerReceiver(receiver, filter)
        FontHelper.registerFont(applicationContext, "SERIF", "fonts/Ubuntu-R.ttf")
        FontHelper.registerFont(applicationContext, "MONOSPACE", "fonts/Ubuntu-L.ttf")
        startKoin {
            androidContext(this@Dreamtelligence)
            modules(pl.valmetro.dreamtelligence.di.getModules())
        }
        AppResources.resources = applicationContext.applicationContext.resources
        TutorialManager.init()
        // Registered after Koin, resources and the tutorial are set up, so lifecycle callbacks
        // only fire once those exist.
        this.registerActivityLifecycleCallbacks(lifecycleHandler)
        Log.d(javaClass.name, "OnCreate")
    }
}
