/*
 * Hosts a five-step stepper form for editing a RoutineTime traffic preference. Each step index
 * maps to a layout in stepLayouts and a handler from createStepHolder. A single
 * TravelTimePresenter, backed by TrafficPreferenceRepository, serves as both presenter and
 * lifecycle handler. It reports back through onLocationChanged and onPreferenceChanged, which
 * reach into steps 0, 2 and 4 by index, so the layout order and the createStepHolder branches must
 * stay aligned. After saving, a new preference goes on to TrafficAlarmEditActivity and an existing
 * one is returned as the activity result, optionally after a confirmation dialog.
 */
package pl.valmetro.dreamtelligence.preference.traffic

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import java.io.Serializable
import pl.valmetro.dreamtelligence.R
import pl.valmetro.dreamtelligence.common.arch.BasePresenter
import pl.valmetro.dreamtelligence.alarm.TrafficAlarmEditActivity
import pl.valmetro.dreamtelligence.data.repository.TrafficRepository
import pl.valmetro.dreamtelligence.domain.location.Location2
import pl.valmetro.dreamtelligence.domain.location.RoutineTime
import pl.valmetro.dreamtelligence.main_navi.weather.domain.services.LOCATION_FORMAT
import pl.valmetro.dreamtelligence.preference.common.LocationPreferenceBase
import pl.valmetro.dreamtelligence.preference.common.PrefEditActivity
import pl.valmetro.dreamtelligence.preference.common.places.StepHandler
import pl.valmetro.dreamtelligence.preference.traffic.picker.TrafficAutocompleteListStep
import pl.valmetro.dreamtelligence.preference.traffic.picker.TrafficAutocompleteStep
import pl.valmetro.dreamtelligence.preference.traffic.picker.TrafficModeView
import pl.valmetro.dreamtelligence.preference.traffic.picker.TrafficNumberStep
import pl.valmetro.dreamtelligence.preference.traffic.picker.TrafficTimePickerStep
import pl.valmetro.dreamtelligence.preference.traffic.place.LocationErrorMessage
import pl.valmetro.dreamtelligence.preference.traffic.travel.TrafficPreferenceRepository
import pl.valmetro.dreamtelligence.preference.traffic.travel.TravelTimePresenter
import pl.valmetro.dreamtelligence.views.DreamStepperFormLayout
import pl.valmetro.dreamtelligence.views.SimpleDialog

class TrafficEditActivity : PrefEditActivity<RoutineTime>(),
        StepHandler.StepCallback {

    companion object {
        @JvmStatic
        fun createResultIntent(preference: RoutineTime?): Intent {
            val data: Intent = Intent()
            if (preference != null) {
                data.putExtra("PREFERENCE", preference as Serializable)
            }
            return data.putExtra("STEP", 0)
        }
    }

    override fun getAccentColorRes() = R.color.gray_traffic
    override fun getLocationFormat(): LOCATION_FORMAT = LOCATION_FORMAT.FINE
    override fun getTitlesRes(): Int = R.array.traffic_timeline_captions
    override fun getSubtitlesRes(): Int = R.array.traffic_hints
    /**
     * Must equal both the number of layouts and the number of branches in createStepHolder that
     * return a handler.
     */
    override fun getStepCount() = 5
    override fun getStepLayoutIds(): Array<Int> = stepLayouts
    /**
     * The position in this array is the step index, so reordering it without changing
     * createStepHolder pairs a layout with the wrong handler.
     */
    private val stepLayouts: Array<Int> by lazy {
        arrayOf(
                R.layout.traffic_location_view,
                R.layout.timeline_page_time_military_picker,
                R.layout.traffic_tmode_view,
                R.layout.time_picker_new,
                R.layout.traffic_destination_view)
    }
    override fun getPresenter(): LocationPreferenceBase<RoutineTime> = handler
    override fun getScreenName(): String = logTag
    private val logTag = "TprefEdit"
    /**
     * One instance created with this activity, returned by both getPresenter and
     * getLifecycleHandler.
     */
    private val handler = TravelTimePresenter(this, TrafficPreferenceRepository(TrafficRepository))
    override fun getLifecycleHandler(): BasePresenter = handler

    override fun createStepHolder(root: View, step: Int):
            StepHandler? {
        // Any step index outside 0..4 gets no handler.
        return when (step) {
            0 -> TrafficAutocompleteListStep(root, step, this).self()
            1 -> TrafficTimePickerStep(root, step, this).self()
            2 -> TrafficModeView(root, step, this).self()
            3 -> TrafficNumberStep(root, step, this).self()
            4 -> TrafficAutocompleteStep(root, step, this).self()
            else -> null
        }
    }

    /**
     * Safe casts mean a step of another type is simply skipped; the layouts are refreshed
     * afterwards so the updated steps redraw.
     */
    override fun onLocationChanged(location: Location2) {
        (stepViews[0] as? TrafficAutocompleteListStep)?.selectLocation(location)
        (stepViews[4] as? TrafficAutocompleteStep)
                ?.applyLocation(location)
        findViewById<DreamStepperFormLayout>(R.id.timelineNew).refreshStepLayouts()

    }

    override fun onPreferenceChanged(travelTime: RoutineTime, isNew: Boolean, summary: String?) {
        // This hard cast throws if step 2 is not a TrafficModeView.
        (stepViews[2] as TrafficModeView).getModeChoice()
                .minutes = travelTime.travelSeconds
        (stepViews[2]).notifyStep()
        val endHour = travelTime.endHour
        val endMinute = travelTime.endMinute
        // Step 0 is updated only when its item is a LocationErrorMessage, which takes the end time
        // and clock format before the step is notified.
        val locationErrMsg = (stepViews[0] as TrafficAutocompleteListStep)
                .getItem() as? LocationErrorMessage
        locationErrMsg?.let {
            it.updateDetails(endHour, endMinute, travelTime.clockFormat)
            (stepViews[0] as TrafficAutocompleteListStep)
                    .notifyStep()
        }
        Log.d(logTag, "isNew: $isNew")

        summary?.let {
            // The form comes back from behind the spinner, so "No" leaves the user editing.
            onToggle(false)
            // Only the "Yes" button goes on to finishWithPreference, after dismissing the dialog;
            // otherwise the activity stays open on the form.
            SimpleDialog(this, it).apply {
                setOkText("No")
                setCancelable(true)
                show()
                setAdditionalButton("Yes", View.OnClickListener {
                    dismiss()
                    finishWithPreference(travelTime, isNew)
                })
            }
            // Returning here keeps the activity from finishing until the user confirms.
            return
        }

        finishWithPreference(travelTime, isNew)

    }

    private fun finishWithPreference(travelTime: RoutineTime, isNew: Boolean) {
        // A new preference loads its alarm id and opens the alarm editor without setting a result.
        // An existing one ensures an alarm id and returns RESULT_OK with the preference. Both
        // paths then finish.
        if (isNew) {
            travelTime.loadAlarmId(this)
            TrafficAlarmEditActivity.start(this, travelTime)
        } else {
            travelTime.ensureAlarmId(this)
            setResult(Activity.RESULT_OK,
                    createResultIntent(travelTime))
        }
        finish()
    }
}
