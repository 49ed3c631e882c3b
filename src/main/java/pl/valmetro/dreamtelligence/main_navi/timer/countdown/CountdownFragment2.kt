package pl.valmetro.dreamtelligence.main_navi.timer.countdown

import android.app.Activity
import android.content.Intent
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.widget.ViewFlipper
import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator
import pl.valmetro.dreamtelligence.R
import pl.valmetro.dreamtelligence.alarm.Alarm
import pl.valmetro.dreamtelligence.alarm.AlarmScheduler
import pl.valmetro.dreamtelligence.common.arch.BasePresenter
import pl.valmetro.dreamtelligence.data.local.AlarmDBHelper
import pl.valmetro.dreamtelligence.main.Dreamtelligence
import pl.valmetro.dreamtelligence.main_navi.TimerControls
import pl.valmetro.dreamtelligence.main_navi.timer.TimerMenuAdapter
import pl.valmetro.dreamtelligence.main_navi.timer.TimerFragment
import pl.valmetro.dreamtelligence.main_navi.timer.TimerPresenter
import pl.valmetro.dreamtelligence.sound.SoundEditActivity
import pl.valmetro.dreamtelligence.strings.ViewAnimators
import pl.valmetro.dreamtelligence.views.MyNumberPicker

internal class CountdownFragment2 : TimerFragment(), CountdownContract.View2 {

    override fun getPresenter2(): TimerPresenter = countdownPresenter

    /**
     * Reported to MainActivity2 through getMenuId whenever this fragment becomes visible.
     */
    private val menuPosition: Int = 3
    override val layoutResId = R.layout.countdown_lay
    override val lifecycleHandler: BasePresenter get() = countdownPresenter

    /**
     * Lazy because getMainActivity needs the fragment attached, so first access must come after
     * attach.
     */
    val countdownPresenter by lazy {
        val context = getMainActivity()
        val storage = CountdownStorage(getMainActivity())
        val alarmDb = AlarmDBHelper.getInstance(getMainActivity())
        val model = CountdownModel(context, storage, alarmDb)
        CountdownPresenter(this, model)
    }

    private fun setSoundFabEnabled(enabled: Boolean) {
        val soundFab = root.findViewById<FloatingActionButton>(R.id.countdownSoundFab)
        if(enabled) {
            ViewAnimators.scaleIn(soundFab, 300).start()
        } else {
            ViewAnimators.scaleTo(soundFab, 300, 0f).start()
        }
        // Disabled together with the shrink to scale 0, so a hidden fab takes no clicks.
        soundFab.isEnabled = enabled
    }

    private val flipper: ViewFlipper
        get() = root.findViewById<ViewFlipper>(R.id.countdownFlipper)

    override fun showProgress(progress: Float, time: String) {
        Log.d("showCircleProgress", "progress: $progress time: $time")
        // Child 1 is the progress ring and child 0 the time pickers.
        flipper.displayedChild = 1
        root.findViewById<CircularProgressIndicator>(R.id.circleProgress).apply {
            setCurrentProgress(progress.toDouble())
            // A new adapter on each call carries the latest time string.
            setProgressTextAdapter(CountdownProgressTextAdapter(progress, time))
        }
    }

    override fun showTimePickers() {
        flipper.displayedChild = 0
        (getMainActivity().application as Dreamtelligence).active = false
    }

    override fun openSoundEditor(alarm: Alarm) {
        // Request code 3 must match the check in onActivityResult.
        startActivityForResult(Intent(context, SoundEditActivity::class.java).putExtra("ALARM", alarm), 3)
    }

    override fun onStateChanged(state: TimerMenuAdapter.STATE) {
        root.findViewById<RecyclerView>(R.id.countdownButtons)
            .adapter = TimerControls(state, this::onMenuFabClick, this::moveToState)
        // The sound fab is usable only in the RESET state.
        setSoundFabEnabled(state == TimerMenuAdapter.STATE.RESET)
    }

    override fun onStop() {
        countdownPresenter.run {
            // Saved on stop so the alarm outlives the fragment leaving the screen.
            countdownPresenter.model.saveAlarm()
            countdownPresenter.ticker?.b()
        }
        super.onStop()
    }

    override fun initViews() {
        root.findViewById<FloatingActionButton>(R.id.countdownSoundFab).setOnClickListener {
            countdownPresenter.apply {
                view.openSoundEditor(model.alarm)
            }
        }
    }

    override fun getCurrentTime(): LongArray {

        // Order is hours, minutes, seconds, which is how TimeConverter.toMillis reads it.
        return longArrayOf(root.findViewById<MyNumberPicker>(R.id.HrPicker).value.toLong(),
            root.findViewById<MyNumberPicker>(R.id.MinPicker).value.toLong(),
            root.findViewById<MyNumberPicker>(R.id.SecPicker).value.toLong())
    }

    override fun getMenuId(): Int = menuPosition

    // Applies the timer state chosen with the control buttons
    private fun moveToState(state: TimerMenuAdapter.STATE) {
        countdownPresenter.run {
            when (state) {
                TimerMenuAdapter.STATE.RESET -> {
                    model.run {
                        alarm.apply {
                            displayHour = -1
                            displayMinute = -1
                        }
                        alarmEnabled = false
                        // Cancels the scheduled countdown so it cannot fire after a reset.
                        AlarmScheduler.cancelCountdown(model.getContext())
                    }
                    ticker?.b()
                    view.showTimePickers()
                    // Cleared so the next RUNNING reads fresh picker values instead of resuming.
                    active = false
                }
                TimerMenuAdapter.STATE.RUNNING -> {
                    // When active, a pause is being resumed: countdownHolder keeps its remaining
                    // time and totalMillis is left unchanged.
                    if (!active) {
                        countdownHolder.apply {
                            currentTime = view.getCurrentTime()
                            totalMillis = TimeConverter.toMillis(currentTime)
                        }
                        updateView(TimeConverter.toMillis(countdownHolder.currentTime))
                    }
                    resume()
                }
                TimerMenuAdapter.STATE.PAUSE -> {
                    countdownHolder.apply {
                        model.run {
                            alarmEnabled = false
                            AlarmScheduler.cancelCountdown(model.getContext())
                        }
                        // Remaining time, e.g. an end 90,000 ms from now stores 90,000 and splits
                        // it for the resume.
                        val millis = model.getEndTime() - System.currentTimeMillis()
                        model.storage.setSecondaryTimestamp(millis)
                        Log.d("COUNTDOWN", " save secondaryT: $millis")
                        currentTime = TimeConverter.splitMillis(millis)
                        ticker?.b()
                    }
                    // Marks a paused countdown so RUNNING resumes it rather than restarting from
                    // the pickers.
                    active = true
                }
            }
        }.also {
            // Runs after every branch; the app-level flag is true only while running.
            setSoundFabEnabled(state == TimerMenuAdapter.STATE.RESET)
            (getMainActivity().application as Dreamtelligence).active = (state == TimerMenuAdapter.STATE.RUNNING)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result without data is ignored entirely, including the super call.
        if (data == null) return
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            countdownPresenter.apply {
                // The "ALARM" extra must hold an Alarm; missing extras throw here.
                val newAlarm = data.extras!!.get("ALARM") as Alarm
                model.apply {
                    alarm = newAlarm
                    // Persisted to the database as well as replaced in memory.
                    alarmDb.save(alarm)
                }
            }
        }
    }
}
