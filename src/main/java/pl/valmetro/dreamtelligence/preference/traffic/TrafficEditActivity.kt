package pl.valmetro.dreamtelligence.preference.traffic

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import java.io.Serializable
import pl.valmetro.dreamtelligence.R
import pl.valmetro.dreamtelligence.alarm.TrafficAlarmEditActivity
import pl.valmetro.dreamtelligence.data.repository.TrafficRepository
import pl.valmetro.dreamtelligence.domain.location.BaseSettings
import pl.valmetro.dreamtelligence.domain.location.Location2
import pl.valmetro.dreamtelligence.domain.location.RoutineTime
import pl.valmetro.dreamtelligence.main_navi.weather.domain.services.LOCATION_FORMAT
import pl.valmetro.dreamtelligence.preference.common.LocationPreferenceBase
import pl.valmetro.dreamtelligence.preference.common.PrefEditActivity
import pl.valmetro.dreamtelligence.preference.common.places.StepHandler
import pl.valmetro.dreamtelligence.preference.traffic.handlers.LocationItemHandler
import pl.valmetro.dreamtelligence.preference.traffic.handlers.TModeHandler
import pl.valmetro.dreamtelligence.preference.traffic.picker.TrafficAutocompleteStep
import pl.valmetro.dreamtelligence.preference.traffic.picker.TrafficNumberStep
import pl.valmetro.dreamtelligence.preference.traffic.picker.TrafficTimePickerStep
import pl.valmetro.dreamtelligence.preference.traffic.place.LocationErrorMessage
import pl.valmetro.dreamtelligence.preference.traffic.travel.TrafficPreferenceRepository
import pl.valmetro.dreamtelligence.preference.traffic.travel.TravelTimePresenter
import pl.valmetro.dreamtelligence.views.DreamStepperFormLayout
import pl.valmetro.dreamtelligence.views.SimpleDialog

class TrafficEditActivity : PrefEditActivity(),
        ernestoyaquello.com.verticalstepperform.a.a_2,
        StepHandler.StepCallback {

    companion object {
        @JvmStatic
        fun createResultIntent(preference: RoutineTime?): Intent {
            val data: Intent = Intent()
            if (preference != null) {
                // PREFERENCE is added only for a non-null preference, but STEP is always set to 0.
                data.putExtra("PREFERENCE", preference as Serializable)
            }
            return data.putExtra("STEP", 0)
        }
    }

    override val accentColorRes = R.color.gray_traffic
    override val locationFormat: LOCATION_FORMAT
        get() = LOCATION_FORMAT.FINE
    override val titlesRes: Int
        get() = R.array.traffic_timeline_captions
    override val subtitlesRes: Int
        get() = R.array.traffic_hints
    /**
     * Must equal the size of stepLayoutIds and the cases in createStepHolder. The code indexes
     * stepViews 0, 2 and 4 by this order: location, time, mode, number, destination.
     */
    override val stepCount = 5
    override val stepLayoutIds: Array<Int> by lazy {
        arrayOf(
                R.layout.traffic_location_view,
                R.layout.timeline_page_time_military_picker,
                R.layout.traffic_tmode_view,
                R.layout.time_picker_new,
                R.layout.traffic_destination_view)
    }
    override val presenter: LocationPreferenceBase
        get() = handler
    override val screenName: String
        get() = logTag
    private val logTag = "TprefEdit"
    override val handler = TravelTimePresenter(this, TrafficPreferenceRepository(TrafficRepository))

    override fun createStepHolder(root: View, step: Int):
            StepHandler? {
        return when (step) {
            0 -> LocationItemHandler(root, step, this).initialize()
            1 -> TrafficTimePickerStep(root, step, this).initialize()
            2 -> TModeHandler(root, step, this).initialize()
            3 -> TrafficNumberStep(root, step, this).initialize()
            4 -> TrafficAutocompleteStep(root, step, this).initialize()
            else -> null
        }
    }

    /**
     * A new location updates both the origin step (0) and the destination step (4).
     */
    override fun onLocationChanged(location: Location2) {
        (stepViews[0] as? LocationItemHandler)?.selectLocation(location)
        (stepViews[4] as? TrafficAutocompleteStep)
                ?.applyLocation(location)
        findViewById<DreamStepperFormLayout>(R.id.timelineNew).a()

    }

    override fun onPreferenceUpdated(tPreference: BaseSettings, isNew: Boolean, summary: String?) {
        // These hard casts throw if the preference is not a RoutineTime or step 2 is not a
        // TModeHandler.
        val travelTime = tPreference as RoutineTime
        (stepViews[2] as TModeHandler).modeItem
                .mode = travelTime.mode
        (stepViews[2]).notifyStep()
        val endHour = travelTime.endHour
        val endMinute = travelTime.endMinute
        val durTime = travelTime.durationMinutes
        // End time and duration reach step 0 only when its item is a LocationErrorMessage;
        // otherwise they are dropped.
        val locationErrMsg = (stepViews[0] as LocationItemHandler)
                .getItem() as? LocationErrorMessage
        locationErrMsg?.let {
            it.updateDetails(endHour, endMinute, durTime)
            (stepViews[0] as LocationItemHandler)
                    .notifyStep()
        }
        Log.d(logTag, "isNew: $isNew")

        // With a summary, the screen finishes only from the "Yes" button. The return skips the
        // immediate finish, so dismissing keeps the user editing.
        summary?.let {
            SimpleDialog(this, it).apply {
                okText = "No"
                setCancelable(true)
                ensureVisible()
                addAdditionalButton("Yes", View.OnClickListener {
                    dismiss()
                    finishWithPreference(travelTime, isNew)
                })
            }
            return
        }

        finishWithPreference(travelTime, isNew)

    }

    private fun finishWithPreference(travelTime: RoutineTime, isNew: Boolean) {
        // A new preference opens TrafficAlarmEditActivity and sets no result. An existing one
        // returns RESULT_OK with the preference. Both paths finish this screen.
        if (isNew) {
            travelTime.loadSelectedValue(this)
            TrafficAlarmEditActivity.start(this, travelTime)
        } else {
            travelTime.ensureSelectedValue(this)
            setResult(Activity.RESULT_OK,
                    createResultIntent(travelTime))
        }
        finish()
    }
}
