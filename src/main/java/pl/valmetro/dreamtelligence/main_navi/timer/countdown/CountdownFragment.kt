/*
 * Runs the countdown timer screen. A ViewFlipper switches between hour, minute and second pickers
 * (child 0) and a circular progress indicator (child 1). Taps on the control RecyclerView go
 * through TimerControls to moveToState, which changes the presenter's model, countdownState and
 * ticker and cancels scheduled countdowns through AlarmScheduler. The sound FAB is enabled only in
 * the RESET state. It opens SoundEditActivity with request code 3, and the AlarmSettings it
 * returns replaces model.alarm and is saved to AlarmDatabase.
 */
package pl.valmetro.dreamtelligence.main_navi.timer.countdown

import android.app.Activity
import android.content.Intent
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.widget.ViewFlipper
import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator
import pl.valmetro.dreamtelligence.R
import pl.valmetro.dreamtelligence.alarm.AlarmSettings
import pl.valmetro.dreamtelligence.alarm.AlarmScheduler
import pl.valmetro.dreamtelligence.common.arch.BasePresenter
import pl.valmetro.dreamtelligence.data.local.AlarmDatabase
import pl.valmetro.dreamtelligence.main.Dreamtelligence
import pl.valmetro.dreamtelligence.main_navi.TimerControls
import pl.valmetro.dreamtelligence.main_navi.timer.TimerFabMenuAdapter
import pl.valmetro.dreamtelligence.main_navi.timer.TimerFragment
import pl.valmetro.dreamtelligence.main_navi.timer.TimerPresenter
import pl.valmetro.dreamtelligence.sound.SoundEditActivity
import pl.valmetro.dreamtelligence.strings.ViewAnimators
import pl.valmetro.dreamtelligence.views.MyNumberPicker

internal class CountdownFragment : TimerFragment(), CountdownContract.View {

    override fun getTimerPresenter(): TimerPresenter = countdownPresenter

    /**
     * Returned by getMenuId, which MainFragment2.onUserVisible passes to
     * MainActivity2.performAction.
     */
    private val menuPosition: Int = 3
    override fun getLayoutResId() = R.layout.countdown_lay
    override fun getLifecycleHandler(): BasePresenter = countdownPresenter

    /**
     * Built on first read. That read must happen while the fragment is attached, because
     * getMainActivity casts context to MainActivity2.
     */
    val countdownPresenter by lazy {
        val context = getMainActivity()
        val storage = CountdownStorage(getMainActivity())
        val alarmDb = AlarmDatabase.getInstance(getMainActivity())
        val model = CountdownModel(context, storage, alarmDb)
        CountdownPresenter(this, model)
    }

    /**
     * Both animations last 300 ms, and scaleTo with 0f shrinks the button away. isEnabled is set
     * at once, without waiting for the animation.
     */
    private fun setSoundFabEnabled(enabled: Boolean) {
        val soundFab = rootView.findViewById<FloatingActionButton>(R.id.countdownSoundFab)
        if(enabled) {
            ViewAnimators.scaleIn(soundFab, 300).start()
        } else {
            ViewAnimators.scaleTo(soundFab, 300, 0f).start()
        }
        soundFab.isEnabled = enabled
    }

    /**
     * Looked up on each access, so it needs rootView to be inflated.
     */
    private val flipper: ViewFlipper
        get() = rootView.findViewById<ViewFlipper>(R.id.countdownFlipper)

    override fun showProgress(progress: Float, time: String) {
        Log.d("showCircleProgress", "progress: $progress time: $time")
        flipper.displayedChild = 1
        rootView.findViewById<CircularProgressIndicator>(R.id.circleProgress).apply {
            setCurrentProgress(progress.toDouble())
            // The text adapter ignores the indicator's value and always shows the given time
            // string.
            setProgressTextAdapter(CountdownProgressTextAdapter(progress, time))
        }
    }

    /**
     * Going back to the pickers also clears the application-wide active flag.
     */
    override fun showTimePickers() {
        flipper.displayedChild = 0
        (getMainActivity().application as Dreamtelligence).active = false
    }

    override fun openSoundEditor(alarm: AlarmSettings) {
        // Request code 3 and the "ALARM" key must match the checks in onActivityResult.
        startActivityForResult(Intent(context, SoundEditActivity::class.java).putExtra("ALARM", alarm), 3)
    }

    override fun onStateChanged(state: TimerFabMenuAdapter.TimerState) {
        // A new adapter is built for each state, so the buttons always reflect the latest state.
        rootView.findViewById<RecyclerView>(R.id.countdownButtons)
            .adapter = TimerControls(state, this::onMenuFabClick, this::moveToState)
        setSoundFabEnabled(state == TimerFabMenuAdapter.TimerState.RESET)
    }

    /**
     * Saves the alarm and stops the ticker before super.onStop; the ticker may be null, in which
     * case there is nothing to stop.
     */
    override fun onStop() {
        countdownPresenter.run {
            countdownPresenter.model.saveAlarm()
            countdownPresenter.ticker?.stop()
        }
        super.onStop()
    }

    override fun initViews() {
        rootView.findViewById<FloatingActionButton>(R.id.countdownSoundFab).setOnClickListener {
            countdownPresenter.apply {
                view.openSoundEditor(model.alarm)
            }
        }
    }

    /**
     * Order is hours, minutes, seconds; TimeConverter.toMillis takes this array in the RUNNING
     * branch of moveToState.
     */
    override fun getCurrentTime(): LongArray {

        return longArrayOf(rootView.findViewById<MyNumberPicker>(R.id.HrPicker).value.toLong(),
            rootView.findViewById<MyNumberPicker>(R.id.MinPicker).value.toLong(),
            rootView.findViewById<MyNumberPicker>(R.id.SecPicker).value.toLong())
    }

    override fun getMenuId(): Int = menuPosition

    // Applies the timer state chosen with the control buttons
    private fun moveToState(state: TimerFabMenuAdapter.TimerState) {
        countdownPresenter.run {
            when (state) {
                // RESET disables and cancels the scheduled countdown, stops the ticker and shows
                // the pickers. Clearing active makes the next RUNNING read fresh picker values.
                TimerFabMenuAdapter.TimerState.RESET -> {
                    model.run {
                        alarm.apply {
                            displayHour = -1
                            displayMinute = -1
                        }
                        setAlarmEnabled(false)
                        AlarmScheduler.cancelCountdown(model.context)
                    }
                    ticker?.stop()
                    view.showTimePickers()
                    active = false
                }
                TimerFabMenuAdapter.TimerState.RUNNING -> {
                    // When active, a pause is being resumed: countdownState keeps its remaining
                    // time and totalMillis is left unchanged.
                    if (!active) {
                        // On a fresh start the picker values become both the remaining time and
                        // the total, and the view is drawn once before resume.
                        countdownState.apply {
                            currentTime = view.getCurrentTime()
                            totalMillis = TimeConverter.toMillis(currentTime)
                        }
                        updateView(TimeConverter.toMillis(countdownState.currentTime))
                    }
                    resume()
                }
                TimerFabMenuAdapter.TimerState.PAUSE -> {
                    countdownState.apply {
                        model.run {
                            setAlarmEnabled(false)
                            AlarmScheduler.cancelCountdown(model.context)
                        }
                        // Remaining time is endTime minus now; an endTime 90 000 ms ahead stores
                        // 90000 and splits it into currentTime.
                        val millis = model.endTime - System.currentTimeMillis()
                        model.storage.setSecondaryTimestamp(millis)
                        Log.d("COUNTDOWN", " save secondaryT: $millis")
                        currentTime = TimeConverter.splitMillis(millis)
                        ticker?.stop()
                    }
                    // Marks the pause so the next RUNNING resumes instead of reading the pickers.
                    active = true
                }
            }
        }.also {
            // Runs after every branch: the sound FAB follows RESET, and the application's active
            // flag is true only for RUNNING.
            setSoundFabEnabled(state == TimerFabMenuAdapter.TimerState.RESET)
            (getMainActivity().application as Dreamtelligence).active = (state == TimerFabMenuAdapter.TimerState.RUNNING)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results with no data return before super.onActivityResult is called.
        if (data == null) return
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            countdownPresenter.apply {
                // Expects the returned intent to carry an AlarmSettings under "ALARM", the same
                // key used when the editor was launched.
                val newAlarm = data.extras!!.get("ALARM") as AlarmSettings
                model.apply {
                    alarm = newAlarm
                    alarmDb.save(alarm)
                }
            }
        }
    }
}
