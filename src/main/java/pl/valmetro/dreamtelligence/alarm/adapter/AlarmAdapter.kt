/*
 * Binds a list of AlarmSettings to RecyclerView rows and lets each row's switch turn its alarm on
 * or off. bind highlights the selected weekdays and builds the time text: a start-until range for
 * weather alarms, or a time with a smaller "arrival" suffix for traffic alarms. The switch
 * observer updates the model, resets its snooze count and hands it to the shared
 * SchedulePresenter. Through ScheduleView, the presenter reports back to this adapter, which shows
 * the results as toasts. Each view holder's init replaces the single presenter field, so every row
 * uses the presenter built by the most recently created holder.
 */
package pl.valmetro.dreamtelligence.alarm.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.rm.rmswitch.RMSwitch
import pl.valmetro.dreamtelligence.R
import pl.valmetro.dreamtelligence.alarm.AlarmSettings
import pl.valmetro.dreamtelligence.common.adapters.ItemAdapter
import pl.valmetro.dreamtelligence.common.adapters.ItemViewHolder
import pl.valmetro.dreamtelligence.common.views.StyleableSwitch
import pl.valmetro.dreamtelligence.data.local.AlarmDatabase
import pl.valmetro.dreamtelligence.strings.FontHelper
import pl.valmetro.dreamtelligence.strings.TimeFormatter

class AlarmAdapter(private val alarms : List<AlarmSettings>, onClick: ((model : AlarmSettings, position : Int) -> Unit), onLongClick: ((model : AlarmSettings, position : Int) -> Unit))
	: ItemAdapter<AlarmSettings, AlarmAdapter.AlarmViewHolder>(alarms, onClick, onLongClick), ScheduleContract.ScheduleView {
	override fun getSelectedPosition(): Int = R.layout.alarm_empty_view
	private val layout = R.layout.alarm_empty_view
	internal lateinit var presenter : SchedulePresenter
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlarmViewHolder {
		// An empty list inflates the empty-view layout instead of a normal alarm row.
		val itemView = inflate(if (alarms.isNotEmpty()) R.layout.alarm_list_elem else layout, parent)
		return AlarmViewHolder(itemView)
	}

	inner class AlarmViewHolder(itemView: View) : ItemViewHolder(itemView) {
		init {
			val model = DbScheduleModel(AlarmDatabase.getInstance(itemView.context), itemView.context)
			presenter = SchedulePresenter(this@AlarmAdapter, model)
		}

		override fun bind(position: Int) {
			val data = alarms[position]

			// The views run Monday to Sunday, and data.days is read in the same order, so it must
			// hold at least seven entries.
			val daysTextViews = arrayOf<TextView>(itemView.findViewById(R.id.MonTV) as TextView, itemView.findViewById(R.id.TueTV) as TextView, itemView.findViewById(R.id.WedTV) as TextView, itemView.findViewById(R.id.ThuTV) as TextView, itemView.findViewById(R.id.FriTV) as TextView, itemView.findViewById(R.id.SatTV) as TextView, itemView.findViewById(R.id.SunTV) as TextView)
			val days = data.days
			val boldTypeface = FontHelper.getBoldTypeface(daysTextViews[0].getContext())
			val regularTypeface = FontHelper.getRegularTypeface(daysTextViews[0].getContext())
			var index = 0
			for (textView in daysTextViews) {
				// Selected days are drawn white and bold; unselected ones are dark blue and
				// regular.
				if (days[index++]) {
					textView.setTextColor(textView.resources.getColor(R.color.white))
					textView.typeface = boldTypeface
				} else {
					textView.setTextColor(textView.resources.getColor(R.color.darkblue))
					textView.typeface = regularTypeface
				}
			}

			applyBackground(data.wakeUpCheck)

			val alarmTitle = itemView.findViewById(R.id.AlarmNameET) as TextView
			alarmTitle.text = data.kind
			val alarmHr = itemView.findViewById(R.id.AlarmHr) as TextView
			var hrString = ""
			var beforeString = ""
			if (data.isWeatherAlarm) {
				val weatherSettings = data.getWeatherSettings(alarmHr.context)
				val untilString: String
				// When the start and end share a clock format, each time is formatted with that
				// format. Otherwise both fall back to formatTimeRange, which takes no format.
				if (data.clockFormat == weatherSettings.untilClockFormat) {
					// A negative hour or minute means there is no start time, so the start part is
					// left blank.
					hrString = if (data.displayHour >= 0 && data.displayMinute >= 0) TimeFormatter.formatHourPadded(data.displayHour, data.clockFormat) + " : " + TimeFormatter.padTwoDigits(data.displayMinute) else ""
					hrString = hrString.replace(" : ", ":")
					untilString = TimeFormatter.formatTimeWithPeriod(weatherSettings.untilHour, weatherSettings.untilMinute, weatherSettings.untilClockFormat).replace(" : ", ":")
				} else {
					hrString = TimeFormatter.formatTimeRange(data.displayHour, data.displayMinute)
					hrString = hrString.replace(" : ", ":")
					untilString = TimeFormatter.formatTimeRange(weatherSettings.untilHour, weatherSettings.untilMinute).replace(" : ", ":")
				}
				// A weather row reads "start  -  until". The arrival suffix is only appended to
				// traffic rows.
				hrString += "  -  "
				hrString += untilString
			} else {
				hrString = TimeFormatter.formatTimeWithPeriod(data.displayHour, data.displayMinute, data.clockFormat)
				hrString = hrString.replace(" : ", ":")
				if (data.isTrafficAlarm) {
					hrString += "  arrival"
					beforeString = "  arrival"
				}
			}
			if (data.isTrafficAlarm) {
				val spannable = SpannableString(hrString)
				// The span covers only the last beforeString.length characters, so the
				// nine-character "  arrival" suffix is drawn at 70% size while the time stays full
				// size.
				spannable.setSpan(RelativeSizeSpan(0.7f), hrString.length - beforeString.length, hrString.length, 0) // set size
				alarmHr.text = spannable
			} else {
				alarmHr.text = hrString
			}

			val tbtn = itemView.findViewById(R.id.AlarmTbtn) as StyleableSwitch
			tbtn.applyColorsForState(data.state)
			// A recycled row still holds the observer of the alarm it showed before.
			tbtn.removeSwitchObservers()
			// The old observers are already removed at this point, so setting the checked state
			// here notifies no row's listener.
			tbtn.isChecked = data.wakeUpCheck
			tbtn.addSwitchObserver(AlarmSwitchListener(data))
			(tbtn.parent as View).setOnClickListener(RowClickListener(itemView))
		}

		inner class RowClickListener(private val rowView: View) : View.OnClickListener {
			override fun onClick(v: View) {
				(rowView.findViewById(R.id.AlarmTbtn) as StyleableSwitch).performClick()
			}
		}

		inner class AlarmSwitchListener(private val data: AlarmSettings) : RMSwitch.RMSwitchObserver {

			override fun onCheckStateChange(switchView: RMSwitch?, isChecked: Boolean) {
				// An alarm with no weekday selected cannot be turned on. The switch is forced back
				// off, a toast explains why, and the model is left untouched.
				if (data.isNoDaysSelected) {
					switchView!!.isChecked = false
					Toast.makeText(switchView.context, itemView.context.getString(R.string.day_of_week_not_specified), Toast.LENGTH_SHORT).show()
				} else {
					// The model is updated and its snooze count reset before scheduling, so the
					// presenter sees the new state.
					data.wakeUpCheck = isChecked
					data.resetSnoozeCount()
					presenter.scheduleAndShow(itemView.context, data)
					applyBackground(isChecked)
				}
			}
		}

		private fun applyBackground(isChecked: Boolean) {
			itemView.setBackgroundResource(if (isChecked) R.drawable.active_bgd else R.drawable.inactive_bgd)
		}
	}

	override fun showDefaultMessage(context: Context) {
		Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show()
	}

	override fun showMessage(context: Context, message: String) {
		// Empty messages from the presenter are dropped silently.
		if (message.isNotEmpty()) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
	}

	override fun onEmptyClick() {
		// A tap on the empty view is reported as a click on a blank AlarmSettings with position
		// -1.
		onClick(AlarmSettings(""), -1)
	}
}
