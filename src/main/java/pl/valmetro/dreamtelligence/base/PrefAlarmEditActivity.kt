/*
 * Extends the alarm editor with a list of attached settings, held as one BaseSettings preference,
 * and a floating button that opens a separate settings editor. A tap on the button or on a list
 * row picks a mode. runRevealTransition then slides the button, and on reset it launches the
 * subclass's intent for result with the preference, mode, alarm id and reveal centre.
 * onActivityResult posts InvalidateRunnable to restore the list and line, and on success it
 * replaces the preference and refreshes views and pickers. A spring animation moves the costInfo
 * view between the list and the hour picker, and touches on the list fade it.
 */
package pl.valmetro.dreamtelligence.base

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.res.ColorStateList
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import android.support.design.widget.CoordinatorLayout
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import java.io.Serializable
import java.util.Locale
import pl.valmetro.dreamtelligence.R
import pl.valmetro.dreamtelligence.alarm.AlarmEditActivity
import pl.valmetro.dreamtelligence.domain.location.BaseSettings
import pl.valmetro.dreamtelligence.domain.location.RoutineTime
import pl.valmetro.dreamtelligence.listeners.ValueListener
import pl.valmetro.dreamtelligence.preference.common.PrefEditActivity
import pl.valmetro.dreamtelligence.strings.ViewAnimators
import pl.valmetro.dreamtelligence.strings.ViewUtils
import pl.valmetro.dreamtelligence.views.AmPmPicker
import pl.valmetro.dreamtelligence.views.CircularRevealFab
import pl.valmetro.dreamtelligence.views.MyNumberPicker
import pl.valmetro.dreamtelligence.views.NonScrollListView

abstract class PrefAlarmEditActivity: AlarmEditActivity() {

    /**
     * Kept separately because the parent's cache is private, and this override answers every
     * findView call.
     */
    private var viewCache: HashMap<Int, View>? = null

    protected var preference: BaseSettings? = null

    /**
     * Only these two request codes are handled in onActivityResult. The new code is used when no
     * preference exists at launch.
     */
    val newRequestCode = 4
    val editRequestCode = 5

    val alarmIdKey = "ALARM_ID"

    /**
     * Starts at -1 and is set by onCreate. It is overwritten by each button or row click and sent
     * as the "MODE" extra.
     */
    internal var mode = -1

    override fun findView(viewId: Int): View {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        return viewCache!!.getOrPut(viewId) { findViewById(viewId) }
    }

    final override fun applyThemeColors() {
        super.applyThemeColors()
        (findView(R.id.prefFab) as CircularRevealFab).visibility = View.VISIBLE
        findView(R.id.line).visibility = View.VISIBLE
        (findView(R.id.prefSettingsList) as NonScrollListView).visibility = View.VISIBLE

        (findView(R.id.prefFab) as CircularRevealFab)
                .backgroundTintList = ColorStateList.valueOf(fabColors[alarm.state])
        findView(R.id.line).setBackgroundColor(fabColors[alarm.state])
    }

    final override fun createNewAlarm() {
        super.createNewAlarm()
        // The launching intent must carry a BaseSettings under "PREFERENCE", or the cast throws.
        // ensureAlarmId is called before the object is kept.
        val selected = intent.extras.get("PREFERENCE") as BaseSettings
        selected.ensureAlarmId(this)
        preference = selected
    }

    final override fun loadAlarmFromIntent() {
        super.loadAlarmFromIntent()
        // Only an alarm with an original name loads a stored preference. Otherwise preference
        // stays null and the editor is opened with newRequestCode.
        if (hasOriginalName()) {
            preference = this.loadPreference()
        }
    }

    abstract fun loadPreference(): BaseSettings?

    final override fun setupListeners() {
        super.setupListeners()

        populateViews()
        populateSettings()
        updatePickers()

        //listeners
        (findView(R.id.prefFab) as CircularRevealFab).setOnClickListener {
            // itemClickInProgress blocks a second launch while a transition is already running.
            if (itemClickInProgress) {
                return@setOnClickListener
            }
            itemClickInProgress = true
            mode = getDefaultMode()
            runRevealTransition()
        }

        (findView(R.id.costInfo)).setOnClickListener {
            onSpringInfoClick(it)
        }

        (findView(R.id.prefSettingsList) as NonScrollListView).setOnItemClickListener { _, _, position, _ ->
            if (itemClickInProgress) {
                return@setOnItemClickListener
            }
            itemClickInProgress = true
            mode = modeForPosition(position)
            runRevealTransition()
        }

        (findView(R.id.prefSettingsList) as NonScrollListView).setOnTouchListener { _, event ->
            Log.d("onTouch", "event " + event.action)
            // Move events are ignored. ACTION_DOWN passes false, which fades costInfo out if it is
            // fully opaque, and any other action passes true, which fades it in if it is fully
            // transparent.
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                }
                else -> {
                    animateCostInfo(this@PrefAlarmEditActivity, event.action != MotionEvent.ACTION_DOWN)
                }
            }
            // Returning false leaves the touch for the list's own click and scroll handling.
            false
        }

        (findView(R.id.HrPicker) as MyNumberPicker).setOnValueChangedListener { _, _, _ ->
            checkTodayButton()
            ensureInfoLabel()
        }

        (findView(R.id.MinPicker) as MyNumberPicker).setOnValueChangedListener { _, _, _ ->
            checkTodayButton()
            ensureInfoLabel()
        }

        (findView(R.id.amPmPicker) as AmPmPicker?)?.setOnValueChangedListener { _, _, _ ->
            checkTodayButton()
            ensureInfoLabel()
        }
    }

    final override fun refreshAlarm() {
        super.refreshAlarm()
        // Only RoutineTime preferences set the alarm's minutes. Other settings leave the time as
        // the parent computed it.
        if (preference is RoutineTime) {
            alarm.setMinutesFromEntry(preference as RoutineTime)
        }
    }

    private fun updatePickers() {
        (findView(R.id.amPmPicker) as AmPmPicker?)?.apply {
            if (alarm.isAmPmClock) {
                setPm()
            }
        }
        setPickerTime(findView(R.id.HrPicker) as MyNumberPicker,
                alarm.displayHour,
                alarm.clockFormat)

        (findView(R.id.MinPicker) as MyNumberPicker).value = alarm.displayMinute
    }

    abstract fun checkTodayButton()

    open fun onSpringInfoClick(v: View) {
        //override if necessary
    }

    open fun getSpringLabel() = ""

    /**
     * Fills the label only while it is empty, so text already shown is kept. This version always
     * returns true, so the early return in onStateChanged only takes effect if an override returns
     * false.
     */
    open fun ensureInfoLabel(): Boolean {
        val spring = findView(R.id.infoLabel) as TextView
        val speedInfoValue = getSpringLabel()
        val originalText = spring.text
        if (originalText.isEmpty()) {
            spring.text = speedInfoValue
        }
        return true
    }

    /**
     * In reverse, costInfo springs to just above the list's bottom and is made visible while
     * moving. Otherwise it springs to the hour picker's top and is hidden once the spring ends.
     */
    override fun onStateChanged(isReverse: Boolean) {
        if (isReverse && !ensureInfoLabel()) {
            return
        }
        val targetY = getTargetY(isReverse)

        // A new spring is built on each call, with its target given both here and in
        // animateToFinalPosition.
        val anim1Y = SpringAnimation(findView(R.id.costInfo), DynamicAnimation.Y, targetY)
        anim1Y.addUpdateListener { _, _, _ ->
            if (isReverse) {
                if (findView(R.id.costInfo).visibility == View.GONE) {
                    findView(R.id.costInfo).visibility = View.VISIBLE
                }
            }
        }
        if (!isReverse) {
            anim1Y.addEndListener { _, _, _, _ ->
                findView(R.id.costInfo).visibility = View.GONE
            }
        }
        anim1Y.animateToFinalPosition(targetY)
    }

    abstract fun modeForPosition(position: Int): Int

    abstract fun getDefaultMode(): Int

    abstract fun populateViews()

    abstract fun populateSettings()

    /**
     * For example, a list bottom of 800 px with a padding dimension of 16 px gives 800 − 32 = 768.
     */
    fun getTargetY(isReverse: Boolean): Float {
        return when (isReverse) {
            true -> (findView(R.id.prefSettingsList) as NonScrollListView).let {
                it.bottom - resources.getDimension(R.dimen.activity_double_padding)*2f
            }
            false -> (findView(R.id.HrPicker) as MyNumberPicker).top.toFloat()
        }
    }

    /**
     * The button's reveal radius is refreshed from its rect, and then its translationX is animated
     * for 400 ms. valueListener is handed to both of the button's listener classes, which drive
     * the line, the list fade and the launch.
     */
    fun runRevealTransition() {
        val valueListener = object: ValueListener {
            override fun onReset() {
                findView(R.id.line).pivotX = 1F
                findView(R.id.line).pivotY = 0.5F
                // At reset the line is fully collapsed and the list hidden before the next
                // activity starts.
                findView(R.id.line).scaleX = 0F
                (findView(R.id.prefSettingsList) as NonScrollListView).alpha = 0F
                ViewUtils.updateRootLayout(findView(R.id.alarmRoot) as CoordinatorLayout, true)
                checkTodayButton()

                val nextIntent = setupSettingsList()
                nextIntent.putExtra("PREFERENCE", preference as Serializable?)
                nextIntent.putExtra("MODE", mode)
                nextIntent.putExtra(alarmIdKey, alarm.id)
                val bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(this@PrefAlarmEditActivity,
                        (findView(R.id.prefFab) as CircularRevealFab), "transition").toBundle()
                // Reveal centre in the button's parent coordinates. For example, x 600 and width
                // 112 give 656.
                val translationXValue = ((findView(R.id.prefFab) as CircularRevealFab).x +
                        (findView(R.id.prefFab) as CircularRevealFab).width/2).toInt()
                val translationYValue = ((findView(R.id.prefFab) as CircularRevealFab).y +
                        (findView(R.id.prefFab) as CircularRevealFab).height/2).toInt()
                nextIntent.putExtra(PrefEditActivity.getRevealXKey(), translationXValue)
                nextIntent.putExtra(PrefEditActivity.getRevealYKey(), translationYValue)
                // The request code records whether a preference existed when the editor was
                // opened.
                ActivityCompat.startActivityForResult(this@PrefAlarmEditActivity, nextIntent,
                        if (preference == null) newRequestCode else editRequestCode, bundle)
            }
            override fun onValueChanged(value: Float) {
                findView(R.id.line).pivotX = 1F
                findView(R.id.line).pivotY = 0.5F
                // As value rises from 0 to 1, the line shrinks and the list fades. For example,
                // 0.25 gives a scaleX and alpha of 0.75.
                findView(R.id.line).scaleX = 1f - value
                (findView(R.id.prefSettingsList) as NonScrollListView).alpha = 1.0f - value
                ViewUtils.updateRootLayout(findView(R.id.alarmRoot) as CoordinatorLayout, false)
            }
        }
        (findView(R.id.prefFab) as CircularRevealFab).revealRadius = (findView(R.id.prefFab) as CircularRevealFab)
                .getBeginXFromRect()
        // Computed only while it is still 0, so the first value is reused on later runs. For
        // example, a list left of 48 and a radius of 56 gives −8.
        if ((findView(R.id.prefFab) as CircularRevealFab).startTranslation == 0f) {
            (findView(R.id.prefFab) as CircularRevealFab).startTranslation = ((findView(R.id.prefSettingsList) as NonScrollListView).left - (findView(R.id.prefFab) as CircularRevealFab).revealRadius).toFloat()
        }

        Log.d("invalidate offset:", (findView(R.id.prefFab) as CircularRevealFab).startTranslation.toString())

        (findView(R.id.prefFab) as CircularRevealFab).translationAnimator = ObjectAnimator.ofFloat(findView(R.id.prefFab),
                "translationX",
                (findView(R.id.prefFab) as CircularRevealFab).startTranslation)
        (findView(R.id.prefFab) as CircularRevealFab).translationAnimator.duration = 400
        (findView(R.id.prefFab) as CircularRevealFab).translationAnimator
                .addUpdateListener(CircularRevealFab.RevealUpdateListener((findView(R.id.prefFab) as CircularRevealFab), valueListener))
        (findView(R.id.prefFab) as CircularRevealFab).translationAnimator
                .addListener(CircularRevealFab.RevealAnimatorListener((findView(R.id.prefFab) as CircularRevealFab), valueListener))
        (findView(R.id.prefFab) as CircularRevealFab).translationAnimator.start()
    }

    /**
     * Restores the list and line after returning from the editor. If the button's rect-based
     * radius no longer matches the stored one, it strips the listeners and reverses the
     * translation with zero duration, so the button jumps back without firing the reveal callbacks
     * again.
     */
    private class InvalidateRunnable(private val activity: PrefAlarmEditActivity)
        : Runnable {
        override fun run() {
            Log.d("invalidate", "invalidate")
            (activity.findView(R.id.prefSettingsList) as NonScrollListView).alpha = 1f
            activity.findView(R.id.line).scaleX = 1F
            if ((activity.findView(R.id.prefFab) as CircularRevealFab).getBeginXFromRect() != (activity.findView(R.id.prefFab) as CircularRevealFab).revealRadius) {
                (activity.findView(R.id.prefFab) as CircularRevealFab).translationAnimator.removeAllListeners()
                (activity.findView(R.id.prefFab) as CircularRevealFab).translationAnimator.removeAllUpdateListeners()
                (activity.findView(R.id.prefFab) as CircularRevealFab).translationAnimator.duration = 0
                (activity.findView(R.id.prefFab) as CircularRevealFab).translationAnimator.reverse()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        hideSoftKeyboard(findView(R.id.prefSettingsList) as NonScrollListView)
        if (requestCode == newRequestCode || requestCode == editRequestCode) {
            // Posted to the main looper so the reset runs after this result handling finishes, for
            // both OK and cancelled results.
            Handler().post(InvalidateRunnable(this))
            if (resultCode == Activity.RESULT_OK) {
                // A RESULT_OK without data or extras throws here. The event action is chosen by
                // the preference type.
                preference = data?.extras!!.get("PREFERENCE") as BaseSettings?
                sendEvent("Pref save", if (preference is RoutineTime) "traffic" else "weather")
                populateSettings()
                populateViews()
                updatePickers()
            }
        }
    }

    abstract fun setupSettingsList(): Intent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the mode used until the user picks a row.
        mode = getDefaultMode()
    }

    companion object {

        /**
         * Builds a new 200 ms fade on each call. It starts only from alpha 0 and reverses only
         * from alpha 1, so a fade already in progress is left alone.
         */
        fun animateCostInfo(activity: PrefAlarmEditActivity, isDown: Boolean) {
            val fadeInCostInfo = ViewAnimators.fadeIn(activity.findView(R.id.costInfo), 200)

            if (isDown) {
                if (activity.findView(R.id.costInfo).alpha == 0f) {
                    fadeInCostInfo.start()
                }
            }
            if (!isDown) {
                if (activity.findView(R.id.costInfo).alpha == 1f) {
                    fadeInCostInfo.reverse()
                }
            }
        }

        @JvmStatic
        protected val isEnglish : Boolean get() {
            val currentLocale = Locale.getDefault()
            return "en" == currentLocale.language
        }

    }

}
