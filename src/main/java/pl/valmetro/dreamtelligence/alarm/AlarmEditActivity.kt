/*
 * Creates or edits one alarm. onCreate either loads an AlarmSettings from the launching intent's
 * Alarm extra or builds a new one, then fills the pickers, day toggles, weekly checkbox and name
 * field from it. Settings rows open the sound, nap and turn-off screens, and onActivityResult
 * merges their results back into the shared alarm field. Saving checks the name, copies the form
 * into the alarm through saveFormToAlarm, then updates or inserts it in AlarmDatabase, schedules
 * it and returns RESULT_OK. Open methods let subclasses change the title, cost info, theme and
 * save checks.
 */
package pl.valmetro.dreamtelligence.alarm

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.FloatingActionButton
import android.support.v4.widget.NestedScrollView
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton
import pl.valmetro.dreamtelligence.R
import pl.valmetro.dreamtelligence.alarmtype.AlarmTypeStorage
import pl.valmetro.dreamtelligence.base.AnalyticsActivity
import pl.valmetro.dreamtelligence.data.local.AlarmDatabase
import pl.valmetro.dreamtelligence.main_navi.weather.time.KeyboardUtils
import pl.valmetro.dreamtelligence.main_navi.weather.time.ViewScaleKt
import pl.valmetro.dreamtelligence.sound.SoundEditActivity
import pl.valmetro.dreamtelligence.strings.FontHelper
import pl.valmetro.dreamtelligence.strings.TimeFormatter
import pl.valmetro.dreamtelligence.strings.ViewUtils
import pl.valmetro.dreamtelligence.tutorial.TutorialManager
import pl.valmetro.dreamtelligence.turnoff.AlarmTurnOffActivity
import pl.valmetro.dreamtelligence.views.AmPmPicker
import pl.valmetro.dreamtelligence.views.MyNumberPicker
import pl.valmetro.dreamtelligence.views.NonScrollListView
import pl.valmetro.dreamtelligence.views.SimpleDialog
import java.util.Calendar
import java.util.Locale

open class AlarmEditActivity : AnalyticsActivity(), AppBarLayout.OnOffsetChangedListener {

    /**
     * Lazy, so the storage is built with this activity as its context only after the activity is
     * attached, not during construction.
     */
    private val alarmTypeStorage: AlarmTypeStorage by lazy { AlarmTypeStorage(this) }
    /**
     * Floating save button colours, indexed by alarm.getState(). Lazy because resources can only
     * be read once the activity has a context.
     */
    val fabColors: Array<Int> by lazy { arrayOf(resources.getColor(R.color.actionbarcolor5), resources.getColor(R.color.gray_traffic), resources.getColor(R.color.gold_weather)) }
    /**
     * Three entries indexed by state, like fabColors, and visible to subclasses.
     */
    protected val accentColors: Array<Int> by lazy { arrayOf(resources.getColor(R.color.cyan), resources.getColor(R.color.gray_traffic), resources.getColor(R.color.gold_weather)) }
    /**
     * Indexed by alarm.getState() like the colour arrays. Each array has three entries, so a state
     * outside 0..2 makes applyThemeColors throw ArrayIndexOutOfBoundsException.
     */
    private val buttonBackgrounds = intArrayOf(R.drawable.button_selector_regular,
            R.drawable.button_selector_traffic,
            R.drawable.button_selector_weather)
    private val backgroundDrawables = intArrayOf(R.drawable.drmt_bgd,
            R.drawable.traffic_gradient,
            R.drawable.weather_gradient)

    /**
     * Shared by every handler here. onCreate assigns it through loadAlarmFromIntent or
     * createNewAlarm before anything reads it, and results from the turn-off and sound screens
     * replace it wholesale.
     */
    lateinit var alarm: AlarmSettings
    /**
     * Set when a settings row launches a child screen and cleared in onActivityResult, so a quick
     * second tap cannot start a second screen.
     */
    var itemClickInProgress: Boolean = false
    /**
     * Set only when editing a loaded alarm. validateAlarmName uses it so keeping the same name is
     * not reported as a duplicate, and onCreate uses it to decide whether to restore days and
     * name.
     */
    private var originalName: String? = null
    private val logTag = "AlarmEdit"
    /**
     * Kept in Monday to Sunday order, matching day indices 0..6 in saveFormToAlarm. It stays empty
     * until onCreate fills it, so anyDayChecked returns false before then.
     */
    private var dayButtons = arrayOf<ToggleButton>()

    override fun getScreenName(): String {
        return logTag
    }

    /**
     * Turns the app bar offset into a fraction of the save_lay height. Offset -90 with height 120
     * gives 0.75: the keyboard hides, the floating save button is enabled at scale 0.75, and the
     * name field and inline buttons shrink to 0.25. Offset -60 gives 0.5, which is not above 0.5,
     * so the floating button stays disabled.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        val container = findViewById<View>(R.id.save_lay)
        val containerHeight = container.height
        Log.d("offset", verticalOffset.toString())
        Log.d("height", containerHeight.toString())
        var percentage = (-verticalOffset.toFloat()) / containerHeight
        // Any value outside 0..1 is treated as fully collapsed.
        if (percentage > 1 || percentage < 0)
            percentage = 1f
        if (percentage.toDouble() > 0.5) {
            hideSoftKeyboard(findViewById(R.id.AlarmNameET))
        }
        ViewScaleKt.setScale(findViewById(R.id.saveFab), percentage)
        ViewScaleKt.setScale(findViewById(R.id.AlarmNameET), 1 - percentage)
        ViewScaleKt.setScale(findViewById(R.id.SaveAlarm_btn), 1 - percentage)
        ViewScaleKt.setScale(findViewById(R.id.BackAlarm_btn), 1 - percentage)
        findViewById<FloatingActionButton>(R.id.saveFab).isEnabled = (percentage.toDouble() > 0.5)
        ViewUtils.setVisibility(findViewById(R.id.costInfo), getCostValue())
        // Subclasses get true only when the bar counts as fully collapsed.
        onStateChanged(percentage == 1f)
    }

    /**
     * Hook passed to ViewUtils.setVisibility for the costInfo view on every offset change. The
     * base returns 0.
     */
    open fun getCostValue(): Int {
        return 0
    }

    open fun onStateChanged(percentage: Boolean) {}
    /**
     * Repaints the save button, inline buttons, container, name hint and root background for the
     * alarm's state. It needs alarm assigned, so onCreate calls it only after loading or creating
     * the alarm.
     */
    open fun applyThemeColors() {
        val alarmNameHintColours = arrayOf(resources.getColor(R.color.cyan),
                resources.getColor(R.color.inactive_gray),
                resources.getColor(R.color.gold_weather))
        val containerColors = arrayOf(resources.getColor(R.color.actionbarcolor5),
                resources.getColor(R.color.gray_traffic),
                resources.getColor(R.color.gold_weather_dark))
        findViewById<FloatingActionButton>(R.id.saveFab).backgroundTintList = ColorStateList.valueOf(fabColors[alarm.getState()])
        findViewById<Button>(R.id.BackAlarm_btn).setBackgroundResource(buttonBackgrounds[alarm.getState()])
        findViewById<Button>(R.id.SaveAlarm_btn).setBackgroundResource(buttonBackgrounds[alarm.getState()])
        findViewById<View>(R.id.save_lay).setBackgroundColor(containerColors[alarm.getState()])
        findViewById<EditText>(R.id.AlarmNameET).setHintTextColor(alarmNameHintColours[alarm.getState()])
        findViewById<CoordinatorLayout>(R.id.alarmRoot).setBackgroundResource(backgroundDrawables[alarm.getState()])
    }

    open fun getAlarmTimeTitle(): String {
        return "Alarm time"
    }

    protected fun hasOriginalName() = originalName != null

    /**
     * Builds a blank alarm whose state comes from the ALARM_TYPE extra, or 0 when absent.
     * Non-English locales switch the clock format off. It runs after dayButtons is filled in
     * onCreate, because checkTodayButton fires the toggle listeners that read that array.
     */
    open fun createNewAlarm() {
        alarm = AlarmSettings()
        val state = intent.getIntExtra("ALARM_TYPE", 0)
        Log.d("Alarm type", state.toString())
        alarm.setState(state)
        alarm.loadSoundName(this)
        alarm.loadNextId(this)
        if (!isEnglishLocale()) {
            alarm.disableClockFormat()
        }
        checkTodayButton()
    }

    open fun loadAlarmFromIntent() {
        // Throws if the intent has no extras, so onCreate calls this only when the Alarm extra is
        // present. The alarm's kind becomes originalName, which marks the screen as editing.
        alarm = intent.extras!!.get("Alarm") as AlarmSettings
        originalName = alarm.getKind()
    }

    fun hideSoftKeyboard(v: View) {
        KeyboardUtils.hideKeyboard(this, v)
    }

    open fun setupListeners() {
        val hrPicker = findViewById<MyNumberPicker>(R.id.HrPicker)
        // English locales use an hour picker limited to 1..12 alongside the am/pm picker. Other
        // locales use 0..23.
        if (isEnglishLocale()) {
            hrPicker.setLimits(1, 12)
        } else {
            hrPicker.setLimits(0, 23)
        }

        // The inline save button only forwards to the floating button, so both share one save
        // path.
        findViewById<Button>(R.id.SaveAlarm_btn).setOnClickListener { findViewById<FloatingActionButton>(R.id.saveFab).performClick() }
        findViewById<AppBarLayout>(R.id.appBar).addOnOffsetChangedListener(this)
        val listView = findViewById<NonScrollListView>(R.id.alarmSettingsList)

        // Long-pressing row 2, the turn-off row, shows the tutorial for that view. Returning true
        // consumes the press so no item click follows it.
        listView.setOnItemLongClickListener { _, view, position, _ ->
            when (position) {
                2 -> {
                    val tutorialManager = TutorialManager.getInstance()
                    tutorialManager.showForView(this, view.id)
                    true
                }
                else -> {
                    false
                }
            }
        }
        // Rows 0, 1 and 2 open the sound, nap and turn-off screens with request codes 3, 1 and 2.
        // onActivityResult matches on these codes when the result comes back.
        listView.setOnItemClickListener { _, _, position, _ ->
            if (itemClickInProgress) return@setOnItemClickListener
            itemClickInProgress = true
            when (position) {
                0 -> {
                    val soundActivity = Intent(this@AlarmEditActivity, SoundEditActivity::class.java)
                    soundActivity.putExtra("ALARM", alarm)
                    startActivityForResult(soundActivity, 3)
                }
                1 -> {
                    // The nap screen receives plain values rather than the alarm, so its result is
                    // merged back field by field.
                    val napActivity = Intent(this@AlarmEditActivity, NapActivity::class.java)
                    napActivity.putExtra("Nap interval", alarm.getDuration())
                    napActivity.putExtra("Nap times", alarm.getRepeatCount())
                    napActivity.putExtra("Nap mode", alarm.getNapMode())
                    napActivity.putExtra("ALARM_TYPE", alarm.getState())
                    startActivityForResult(napActivity, 1)
                }
                2 -> {
                    val turnOffActivity = Intent(this@AlarmEditActivity, AlarmTurnOffActivity::class.java)
                    turnOffActivity.putExtra("ALARM", alarm)
                    startActivityForResult(turnOffActivity, 2)
                }
            }
        }
        findViewById<Button>(R.id.BackAlarm_btn).setOnClickListener { onBackPressed() }
        // Save runs in a fixed order: name check, keyboard, completeness check, then disabling the
        // container against repeated saves. It then copies the form into alarm and writes to the
        // database, updating when the screen was opened with an Alarm extra and inserting
        // otherwise.
        findViewById<FloatingActionButton>(R.id.saveFab).setOnClickListener {
            // A true result means the typed name already belongs to another alarm. The toast has
            // already been shown and the form stays open.
            if (validateAlarmName(this@AlarmEditActivity)) {
                return@setOnClickListener
            }
            hideSoftKeyboard(it)
            if (!isFormComplete()) return@setOnClickListener
            ViewUtils.setEnabled(findViewById(R.id.save_lay), false)
            saveFormToAlarm(this@AlarmEditActivity)
            alarm.setWakeUpCheck(true)
            var result: Boolean
            if (intent.hasExtra("Alarm")) {
                result = AlarmDatabase.getInstance(this@AlarmEditActivity).updateAlarm(alarm)
                // isSaveAllowed is consulted only after a successful database call, because &&
                // skips it when the write failed.
                result = result && isSaveAllowed()
                if (!result) {
                    // Re-enables the container so the user can retry.
                    ViewUtils.setEnabled(findViewById(R.id.save_lay), true)
                    Toast.makeText(applicationContext, getString(R.string.error_alarm_update), Toast.LENGTH_SHORT).show()
                }
            } else {
                result = AlarmDatabase.getInstance(this@AlarmEditActivity).insertAlarm(alarm)
                result = result && isSaveAllowed()
                if (result) {
                    // Records that an alarm of this state now exists, under IS_FIRST_TYPE followed
                    // by the state number, for example IS_FIRST_TYPE2.
                    alarmTypeStorage.getEditor().putBoolean("IS_FIRST_TYPE" + alarm.getState(), false).apply()
                } else {
                    Toast.makeText(applicationContext, getString(R.string.error_alarm_create), Toast.LENGTH_SHORT).show()
                    ViewUtils.setEnabled(findViewById(R.id.save_lay), true)
                }
            }
            if (result) {
                var trackLabel: String
                if (alarm.isRegularAlarm()) {
                    Toast.makeText(applicationContext, alarm.describeTimeUntilAlarm(), Toast.LENGTH_SHORT).show()
                    trackLabel = "regular "
                } else if (alarm.isTrafficAlarm()) {
                    Toast.makeText(applicationContext, "Alarm with traffic preference is set", Toast.LENGTH_SHORT).show()
                    trackLabel = "traffic "
                } else {
                    trackLabel = "weather "
                }
                // The analytics label joins the type word with the alarm's challenge description.
                // The trailing space in each type word separates the two.
                sendEvent("Alarm set", trackLabel + alarm.describeChallenge())
                // The returned offset reaches the caller only for weather alarms; the
                // original intent is returned with it.
                val offset = AlarmScheduler.scheduleAlarm(applicationContext, alarm)
                if (alarm.isWeatherAlarm()) {
                    intent.putExtra("WEATHER_OFFSET", offset)
                }
                // The launching intent is returned as the result data, so the caller receives its
                // own extras, plus WEATHER_OFFSET when that was added.
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    /**
     * Runs as the last step of saveFormToAlarm. The base clears reminder minutes, and subclasses
     * may replace this.
     */
    open fun refreshAlarm() {
        alarm.clearReminderMinutes()
    }


    /**
     * Hook checked after the database write in the save handler. When it returns false the screen
     * stays open and shows an error toast.
     */
    open fun isSaveAllowed(): Boolean {
        return true
    }

    /**
     * Hook checked before anything is written. When it returns false the save stops without a
     * message.
     */
    open fun isFormComplete(): Boolean {
        return true
    }

    /**
     * The click guard is cleared first, so it is released even for cancelled or empty results. Nap
     * results read the same keys that were sent and fall back to the current values. Turn-off and
     * sound results replace the whole alarm. The settings list is then rebuilt so its adapter uses
     * the new values.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        itemClickInProgress = false
        if (data != null && resultCode != Activity.RESULT_CANCELED) {
            if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                alarm.setDuration(data.getIntExtra("Nap interval", alarm.getDuration()))
                alarm.setNapMode(data.getIntExtra("Nap mode", alarm.getNapMode()))
                alarm.setRepeatCount(data.getIntExtra("Nap times", alarm.getRepeatCount()))
                setupSettingsList()
            } else if ((requestCode == 2 || requestCode == 3) && resultCode == Activity.RESULT_OK) {
                alarm = data.extras!!.get("ALARM") as AlarmSettings
                setupSettingsList()
                Log.d("Alarm barcode", alarm.getBarcode())
            }
        }
    }

    /**
     * Back never closes the screen directly. Only the dialog's yes button finishes, returning
     * RESULT_CANCELED with an empty intent.
     */
    override fun onBackPressed() {
        val dialog = SimpleDialog(this, getString(R.string.exit_without_saving))
        dialog.setOkText(getString(R.string.no))
        dialog.setCancelable(true)
        dialog.show()
        dialog.setAdditionalButton(getString(R.string.yes), View.OnClickListener {
            setResult(Activity.RESULT_CANCELED, Intent())
            finish()
        })
    }

    /**
     * Order matters here. The day buttons and their listeners are set up before the alarm is
     * created, because checkTodayButton toggles them. The alarm must exist before the pickers,
     * theme and list are filled from it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d("alarmEdit", "1")
        super.onCreate(savedInstanceState)
        Log.d("alarmEdit", "2")
        setContentView(R.layout.activity_alarm_edit)
        itemClickInProgress = false

        dayButtons = arrayOf(findViewById(R.id.MonBtn), findViewById(R.id.TueBtn), findViewById(R.id.WedBtn), findViewById(R.id.ThuBtn),
                findViewById(R.id.FriBtn), findViewById(R.id.SatBtn), findViewById(R.id.SunBtn))
        // Checked buttons turn white and bold with elevation 6, and unchecked ones turn dark blue
        // and regular with elevation 0. Elevation is skipped below API 21, where View.setElevation
        // does not exist.
        for (b in dayButtons) {
            b.setOnCheckedChangeListener { buttonView, isChecked ->
                var buttonElevation: Float
                if (isChecked) {
                    buttonView.setTextColor(resources.getColor(R.color.white))
                    buttonView.typeface = FontHelper.getBoldTypeface(this)
                    if (android.os.Build.VERSION.SDK_INT < 21) {
                        return@setOnCheckedChangeListener
                    }
                    buttonElevation = 6f
                } else {
                    // At least one day must stay selected
                    if (!anyDayChecked(this)) {
                        buttonView.isChecked = true
                        return@setOnCheckedChangeListener
                    }
                    buttonView.setTextColor(resources.getColor(R.color.darkblue))
                    buttonView.typeface = FontHelper.getRegularTypeface(this)
                    if (android.os.Build.VERSION.SDK_INT < 21) {
                        return@setOnCheckedChangeListener
                    }
                    buttonElevation = 0f
                }
                buttonView.elevation = buttonElevation
            }
        }
        Log.d("alarmEdit", "3")
        if (intent.hasExtra("Alarm")) {
            loadAlarmFromIntent()
        } else {
            createNewAlarm()
        }
        setupListeners()

        findViewById<TextView>(R.id.AlarmTimeInfo).text = getAlarmTimeTitle()
        setupSettingsList()

        if (isEnglishLocale()) {
            findViewById<AmPmPicker>(R.id.amPmPicker).value = alarm.getClockFormat()
        }
        setPickerTime(findViewById(R.id.HrPicker), alarm.getDisplayHour(), alarm.getClockFormat())
        findViewById<MyNumberPicker>(R.id.MinPicker).value = alarm.getDisplayMinute()
        // Days, the weekly flag and the name are restored only for a loaded alarm whose kind is
        // non-null. Other alarms keep the day preselected by checkTodayButton.
        if (hasOriginalName()) {
            findViewById<ToggleButton>(R.id.MonBtn).isChecked = alarm.getDays()[0]
            findViewById<ToggleButton>(R.id.TueBtn).isChecked = alarm.getDays()[1]
            findViewById<ToggleButton>(R.id.WedBtn).isChecked = alarm.getDays()[2]
            findViewById<ToggleButton>(R.id.ThuBtn).isChecked = alarm.getDays()[3]
            findViewById<ToggleButton>(R.id.FriBtn).isChecked = alarm.getDays()[4]
            findViewById<ToggleButton>(R.id.SatBtn).isChecked = alarm.getDays()[5]
            findViewById<ToggleButton>(R.id.SunBtn).isChecked = alarm.getDays()[6]
            // The EveryWeekCB checkbox holds the weekly repeat flag, written back the same way in
            // saveFormToAlarm.
            findViewById<CheckBox>(R.id.EveryWeekCB).isChecked = alarm.isWeekRepeat()
            // A stored alarm with no days selected gets today's or tomorrow's button, the same as
            // a new alarm.
            if (alarm.isNoDaysSelected()) {
                checkTodayButton()
            }
            alarm.resetSnoozeCount()
            originalName?.let {
                // An empty stored name leaves the field blank, so validateAlarmName assigns a
                // default name on save.
                if ((it).isNotEmpty()) {
                    findViewById<EditText>(R.id.AlarmNameET).setText(it)
                }
            }
        }
        applyThemeColors()
        // The screen starts scrolled to the top. The scroll view takes focus before its children,
        // so focus lands on it rather than on a child such as the name field.
        val scrollView = findViewById<NestedScrollView>(R.id.alarmScroll)
        scrollView.fullScroll(View.FOCUS_UP)
        scrollView.isFocusableInTouchMode = true
        scrollView.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
    }

    // Pre-selects today's button, or tomorrow's once it is past noon
    private fun checkTodayButton() {
        // Hour 12 still counts as morning, so the next day's button is chosen only from 13:00.
        // Sunday afternoon wraps to Monday.
        val afternoon = Calendar.getInstance()[Calendar.HOUR_OF_DAY] > 12
        when (Calendar.getInstance()[Calendar.DAY_OF_WEEK]) {
            Calendar.MONDAY -> if (afternoon) {
                findViewById<ToggleButton>(R.id.TueBtn).isChecked = true
            } else {
                findViewById<ToggleButton>(R.id.MonBtn).isChecked = true
            }
            Calendar.TUESDAY -> if (afternoon) {
                findViewById<ToggleButton>(R.id.WedBtn).isChecked = true
            } else {
                findViewById<ToggleButton>(R.id.TueBtn).isChecked = true
            }
            Calendar.WEDNESDAY -> if (afternoon) {
                findViewById<ToggleButton>(R.id.ThuBtn).isChecked = true
            } else {
                findViewById<ToggleButton>(R.id.WedBtn).isChecked = true
            }
            Calendar.THURSDAY -> if (afternoon) {
                findViewById<ToggleButton>(R.id.FriBtn).isChecked = true
            } else {
                findViewById<ToggleButton>(R.id.ThuBtn).isChecked = true
            }
            Calendar.FRIDAY -> if (afternoon) {
                findViewById<ToggleButton>(R.id.SatBtn).isChecked = true
            } else {
                findViewById<ToggleButton>(R.id.FriBtn).isChecked = true
            }
            Calendar.SATURDAY -> if (afternoon) {
                findViewById<ToggleButton>(R.id.SunBtn).isChecked = true
            } else {
                findViewById<ToggleButton>(R.id.SatBtn).isChecked = true
            }
            Calendar.SUNDAY -> if (afternoon) {
                findViewById<ToggleButton>(R.id.MonBtn).isChecked = true
            } else {
                findViewById<ToggleButton>(R.id.SunBtn).isChecked = true
            }
        }
    }

    /**
     * A fresh adapter is built on each call, so the list reflects the current alarm object.
     */
    private fun setupSettingsList() {
        (findViewById<NonScrollListView>(R.id.alarmSettingsList))
                .adapter = AlarmSettingsAdapter(this)
    }

    companion object {

        @JvmStatic
        fun setPickerTime(picker: MyNumberPicker, hour: Int, amPm: Int) {
            picker.value = TimeFormatter.toDisplayHour(hour, amPm)
        }

        /**
         * Decides 12-hour versus 24-hour handling everywhere on this screen. Only the language
         * code is compared, so every region of en counts.
         */
        private fun isEnglishLocale(): Boolean {
            return Locale.getDefault().language == "en"
        }

        /**
         * The toggle listener uses this to refuse unchecking the last selected day.
         */
        fun anyDayChecked(activity: AlarmEditActivity): Boolean {
            for (b in activity.dayButtons) {
                if (b.isChecked) {
                    return true
                }
            }
            return false
        }

        // Returns true when the entered name is already taken; an empty name gets a free default one
        fun validateAlarmName(activity: AlarmEditActivity): Boolean {
            val context: Context = activity
            // The name countdown is handled like an empty name. The search starts at Alarm1 and
            // takes the first name missing from the database list: with Alarm1 and Alarm2 taken,
            // Alarm3 is written into the field.
            if (activity.findViewById<EditText>(R.id.AlarmNameET).text.toString().isEmpty() ||
                    activity.findViewById<EditText>(R.id.AlarmNameET).text.toString() == "countdown") {
                var i = 1
                val dbHandler = AlarmDatabase.getInstance(context)
                val names = dbHandler.getAlarmNames()
                val editET = activity.findViewById<EditText>(R.id.AlarmNameET)
                while (true) {
                    val tempName = "Alarm$i"
                    if (!names.contains(tempName)) {
                        editET.setText(tempName)
                        break
                    }
                    i += 1
                }
                return false
            } else {
                val alarmDB = AlarmDatabase.getInstance(context)
                // A new alarm fails on any existing name. An edited alarm fails only when its name
                // changed and the new name exists, so saving under its own name passes.
                if (activity.originalName == null) {
                    if (alarmDB.alarmExists(activity.findViewById<EditText>(R.id.AlarmNameET).text.toString())) {
                        Toast.makeText(activity.applicationContext, activity.getString(R.string.alarm_name_exists), Toast.LENGTH_SHORT).show()
                        return true
                    }
                } else if (activity.originalName != activity.findViewById<EditText>(R.id.AlarmNameET).text.toString() &&
                        alarmDB.alarmExists(activity.findViewById<EditText>(R.id.AlarmNameET).text.toString())) {
                    Toast.makeText(activity.applicationContext, activity.getString(R.string.alarm_name_exists), Toast.LENGTH_SHORT).show()
                    return true
                }
            }
            return false
        }

        /**
         * Copies every form control into the alarm. Days go in at indices 0..6 for Monday to
         * Sunday, the order onCreate reads them back in.
         */
        fun saveFormToAlarm(activity: AlarmEditActivity) {
            activity.alarm.setKind(activity.findViewById<EditText>(R.id.AlarmNameET).text.toString())
            activity.alarm.setWeekRepeat(activity.findViewById<CheckBox>(R.id.EveryWeekCB).isChecked)
            activity.alarm.setDayEnabled(0, activity.findViewById<ToggleButton>(R.id.MonBtn).isChecked)
            activity.alarm.setDayEnabled(1, activity.findViewById<ToggleButton>(R.id.TueBtn).isChecked)
            activity.alarm.setDayEnabled(2, activity.findViewById<ToggleButton>(R.id.WedBtn).isChecked)
            activity.alarm.setDayEnabled(3, activity.findViewById<ToggleButton>(R.id.ThuBtn).isChecked)
            activity.alarm.setDayEnabled(4, activity.findViewById<ToggleButton>(R.id.FriBtn).isChecked)
            activity.alarm.setDayEnabled(5, activity.findViewById<ToggleButton>(R.id.SatBtn).isChecked)
            activity.alarm.setDayEnabled(6, activity.findViewById<ToggleButton>(R.id.SunBtn).isChecked)
            if (isEnglishLocale()) {
                activity.alarm.setClockFormat((activity.findViewById<AmPmPicker>(R.id.amPmPicker)).value)
            } else {
                activity.alarm.disableClockFormat()
            }
            activity.alarm.setHourConverted((activity.findViewById<MyNumberPicker>(R.id.HrPicker)).value)
            activity.alarm.setDisplayMinute((activity.findViewById<MyNumberPicker>(R.id.MinPicker)).value)

            // With incremental volume, a negative display minute borrows an hour: display 7 and -5
            // give hour 6 and minute 55. Otherwise hour and minute equal the display values.
            if (activity.alarm.isIncrementalVolume() && activity.alarm.getDisplayMinute() < 0) {
                activity.alarm.setHour(activity.alarm.getDisplayHour() - 1)
                activity.alarm.setMinute(60 + activity.alarm.getDisplayMinute())
            } else {
                activity.alarm.setHour(activity.alarm.getDisplayHour())
                activity.alarm.setMinute(activity.alarm.getDisplayMinute())
            }
            activity.refreshAlarm()
        }
    }
}
