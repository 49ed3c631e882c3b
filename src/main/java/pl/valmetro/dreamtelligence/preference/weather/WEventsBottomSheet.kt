/*
 * Shows a bottom sheet of eight weather-event toggles. Each toggle is a fab with a frame and a
 * caption, held in parallel arrays whose index matches the event's position in the WeatherEvents
 * passed through the arguments bundle. initViews clones the layout's constraints, restores each
 * fab's checked state from the events and plays the entry animations. When an expandable fab
 * reports expansion through onFabExpanded, the other fabs are hidden, the tapped frame moves
 * toward the title, and a WeatherPickerPanel opens, bound to the matching event; collapse, an
 * outside tap or onChanged then run resetUi to reverse this. The Launcher companion lets only one
 * sheet show at a time and hands the event list to a stored callback when the sheet is dismissed.
 */
package pl.valmetro.dreamtelligence.preference.weather

import android.animation.Animator
import android.content.DialogInterface
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.transition.TransitionManager
import android.support.v4.app.FragmentManager
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import pl.valmetro.dreamtelligence.R
import pl.valmetro.dreamtelligence.listeners.BooleanListener
import pl.valmetro.dreamtelligence.listeners.FabListener
import pl.valmetro.dreamtelligence.common.views.FabBottomSheetDialog
import pl.valmetro.dreamtelligence.domain.location.WeatherCondition
import pl.valmetro.dreamtelligence.preference.weather.rule.WeatherEvents
import pl.valmetro.dreamtelligence.strings.ViewAnimators.fadeIn
import pl.valmetro.dreamtelligence.strings.ViewAnimators.fadeInDelayed
import pl.valmetro.dreamtelligence.strings.ViewAnimators.fadeOut
import pl.valmetro.dreamtelligence.strings.ViewAnimators.scaleIn
import pl.valmetro.dreamtelligence.strings.ViewAnimators.scaleInDelayed
import pl.valmetro.dreamtelligence.strings.ViewAnimators.scaleInFromLeft
import pl.valmetro.dreamtelligence.strings.ViewAnimators.scaleTo
import pl.valmetro.dreamtelligence.strings.ViewAnimators.translateY
import pl.valmetro.dreamtelligence.strings.ViewAnimators.zoomIn
import pl.valmetro.dreamtelligence.strings.ViewAnimators.zoomOut
import pl.valmetro.dreamtelligence.strings.ViewUtils
import pl.valmetro.dreamtelligence.strings.WeatherUnits
import pl.valmetro.dreamtelligence.views.ExpandableWEventFab
import pl.valmetro.dreamtelligence.views.WEventFab

/**
 * Serves as the FabListener for the two expandable fabs, and is passed as the second argument when
 * the WeatherPickerPanel is built.
 */
class WEventsBottomSheet : FabBottomSheetDialog(), FabListener, BooleanListener {
  override fun getLayoutResId(): Int = R.layout.wevent_lay

  /**
   * Index order matters: loops read this array, fabFrames, fabCaptions and wEventsItem.events by
   * the same index, so all four must line up. Being lazy, it can only be read once contentView
   * exists.
   */
  private val eventFabs: Array<WEventFab> by lazy {
    arrayOf(
        this@WEventsBottomSheet.contentView.findViewById(R.id.tempFab) as WEventFab,
        this@WEventsBottomSheet.contentView.findViewById(R.id.windFab) as WEventFab,
        this@WEventsBottomSheet.contentView.findViewById(R.id.sunnyFab) as WEventFab,
        this@WEventsBottomSheet.contentView.findViewById(R.id.cloudyFab) as WEventFab,
        this@WEventsBottomSheet.contentView.findViewById(R.id.rainyFab) as WEventFab,
        this@WEventsBottomSheet.contentView.findViewById(R.id.snowyFab) as WEventFab,
        this@WEventsBottomSheet.contentView.findViewById(R.id.foggyFab) as WEventFab,
        this@WEventsBottomSheet.contentView.findViewById(R.id.stormyFab) as WEventFab
    )
  }

  /**
   * Read from the arguments on every access, not cached. The cast throws if the WEVENTS entry is
   * missing, so the sheet needs the bundle built in Launcher.show.
   */
  private val wEventsItem: WeatherEvents
    get() = this.arguments?.get("WEVENTS") as WeatherEvents

  private val fabFrames: Array<LinearLayout> by lazy {
    arrayOf(
        this@WEventsBottomSheet.contentView.findViewById(R.id.tempFrame) as LinearLayout,
        this@WEventsBottomSheet.contentView.findViewById(R.id.windFrame) as LinearLayout,
        this@WEventsBottomSheet.contentView.findViewById(R.id.sunFrame) as LinearLayout,
        this@WEventsBottomSheet.contentView.findViewById(R.id.cloudFrame) as LinearLayout,
        this@WEventsBottomSheet.contentView.findViewById(R.id.rainFrame) as LinearLayout,
        this@WEventsBottomSheet.contentView.findViewById(R.id.snowFrame) as LinearLayout,
        this@WEventsBottomSheet.contentView.findViewById(R.id.fogFrame) as LinearLayout,
        this@WEventsBottomSheet.contentView.findViewById(R.id.stormFrame) as LinearLayout
    )
  }

  private val fabCaptions: Array<TextView> by lazy {
    arrayOf(
        this@WEventsBottomSheet.contentView.findViewById(R.id.tempCaption) as TextView,
        this@WEventsBottomSheet.contentView.findViewById(R.id.windCaption) as TextView,
        this@WEventsBottomSheet.contentView.findViewById(R.id.sunCaption) as TextView,
        this@WEventsBottomSheet.contentView.findViewById(R.id.cloudCaption) as TextView,
        this@WEventsBottomSheet.contentView.findViewById(R.id.rainCaption) as TextView,
        this@WEventsBottomSheet.contentView.findViewById(R.id.snowCaption) as TextView,
        this@WEventsBottomSheet.contentView.findViewById(R.id.fogCaption) as TextView,
        this@WEventsBottomSheet.contentView.findViewById(R.id.stormyCaption) as TextView
    )
  }

  /**
   * Looked up again on every call rather than cached.
   */
  private fun rootForAnim(): ConstraintLayout =
    this@WEventsBottomSheet.contentView.findViewById(R.id.eventLayRoot) as ConstraintLayout

  /**
   * Any selectedType other than Temperature, including the initial empty string, resolves to index
   * 1, the windFab entry.
   */
  private val selectedFab: ExpandableWEventFab
    get() = (eventFabs)[if (selectedType == "Temperature") 0 else 1] as ExpandableWEventFab

  /**
   * Built on first use; initViews forces this by calling dismiss on it.
   */
  private val eventEditor: WeatherPickerPanel by lazy {
    val root = this@WEventsBottomSheet.contentView.findViewById(R.id.eventEditRoot) as ConstraintLayout
    WeatherPickerPanel(root, this)
  }

  /**
   * Both sets are cloned from the root layout in initViews. The hidden set stays as the resting
   * layout, while onFabExpanded adds bottom connections to the shown set for the non-expandable
   * frames.
   */
  private val hiddenConstraints = ConstraintSet()
  private val shownConstraints = ConstraintSet()

  /**
   * True while the editor is open; the touch listener only closes the editor on an outside tap
   * when this is set.
   */
  private var selectionActive = false
  /**
   * Guards the one-time addition of bottom connections to shownConstraints; initViews clears it
   * when it re-clones the sets.
   */
  private var connected = false

  private var selectedType: String = ""

  /**
   * Zero means not yet measured: animateView measures it once, from the first view it gets, and
   * reuses it afterwards.
   */
  private var titleOffset = 0f

  private var expandedFab: ExpandableWEventFab? = null

  // Stores the fab states in the events; shows a warning and returns false when the selection is rejected.
  private fun validateSelection(): Boolean {
    var emptySelection = true
    var completeEvents = true
    for (index in 0 until eventFabs.size) {
      val event = wEventsItem.events[index]
      // Writes each fab's checked flag into the event at the same index before any warning, so the
      // flags are stored even when the method returns false.
      event.isSelected = eventFabs[index].checked
      if (eventFabs[index].checked) {
        emptySelection = false
      } else if (!event.hasNumericValue()) {
        completeEvents = false
      }
    }
    val message = if (emptySelection) getString(R.string.wevent_at_least_one_warning)
    else if (completeEvents) getString(R.string.wevent_all_warning) else ""
    if (message.isNotEmpty()) {
      Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
    // An empty message means the selection is accepted, and only then does the hide fab dismiss
    // the sheet.
    return message.isEmpty()
  }

  private fun animateView(view: View, translate: Boolean) {
    if (titleOffset == 0f) {
      titleOffset = ViewUtils.distanceBetween(view, this@WEventsBottomSheet.contentView.findViewById(R.id.titleTV) as TextView)
    }
    // With translate true, the view moves by the cached offset and the title shrinks; with false,
    // the view goes back to its own position and the title grows again.
    if (translate) {
      translateY(view, titleOffset).start()
      zoomOut(this@WEventsBottomSheet.contentView.findViewById(R.id.titleTV) as TextView).start()
    } else {
      translateY(view, 0f).start()
      zoomIn(this@WEventsBottomSheet.contentView.findViewById(R.id.titleTV) as TextView).start()
    }
  }

  private fun applyConstraints(open: Boolean): ConstraintLayout {
    // beginDelayedTransition must run before applyTo, so the constraint change animates instead of
    // jumping.
    TransitionManager.beginDelayedTransition(rootForAnim())
    if (open) {
      Log.d("Move Bottom", open.toString())
      shownConstraints.applyTo(rootForAnim())
    } else {
      Log.d("Move Bottom", open.toString())
      hiddenConstraints.applyTo(rootForAnim())
    }
    return rootForAnim()
  }

  private fun resetUi() {
    // Cleared first so that a later expansion is accepted again.
    transitioning = false
    selectionActive = false

    val title = this@WEventsBottomSheet.contentView.findViewById(R.id.titleTV) as TextView

    // selectedType still holds the last expanded type, so selectedFab here is the fab that was
    // opened.
    animateView(selectedFab.parent as View, false)
    this.applyConstraints(false)

    selectedFab.expanded = false

    // Re-enables every frame and fades every caption back in; only expandable fabs are scaled
    // back, because only they were scaled down.
    for (index in 0 until fabFrames.size) {
      fadeIn(fabCaptions[index], 100).start()
      fabFrames[index].isEnabled = true
      if (eventFabs[index] is ExpandableWEventFab) {
        scaleIn(eventFabs[index], 200).start()
      }
    }
    scaleIn(this@WEventsBottomSheet.contentView.findViewById(R.id.divider1), 400).start()
    scaleIn(this@WEventsBottomSheet.contentView.findViewById(R.id.divider2), 400).start()
    fadeIn(title, 400).start()
  }

  private var transitioning = false
  override fun onFabExpanded(fab: ExpandableWEventFab) {
    // Ignored while a transition is in progress; transitioning stays true until resetUi runs.
    if (transitioning) {
      return
    }
    transitioning = true
    // Only tempFab maps to Temperature, and any other expanding fab is treated as Wind.
    selectedType =
        if (fab.id == R.id.tempFab) "Temperature" else "Wind"

    val title = this@WEventsBottomSheet.contentView.findViewById(R.id.titleTV) as TextView

    // Frames are disabled while editing. For each expandable fab the caption fades; the tapped
    // one's frame slides toward the title and the other expandable fab scales to zero. Other
    // frames get pinned to the root's bottom in shownConstraints, but only on the first expansion
    // after initViews.
    for (index in 0 until fabFrames.size) {
      fabFrames[index].isEnabled = false
      if (eventFabs[index] is ExpandableWEventFab) {
        fadeOut(fabCaptions[index], 100).start()
        if (eventFabs[index].id == fab.id) {
          animateView(fabFrames[index], true)
        } else {
          scaleTo(eventFabs[index], 400, 0f).start()
        }
      } else if (!connected) {
        shownConstraints.connect(fabFrames[index].id, ConstraintSet.BOTTOM,
            rootForAnim().id, ConstraintSet.BOTTOM)
        Log.d("Move Bottom", "connected $index")
      }
    }
    connected = true
    // Applying the shown set animates the pinned frames down to the bottom of the root.
    applyConstraints(true)
    scaleTo(this@WEventsBottomSheet.contentView.findViewById(R.id.divider1), 400, 0f).start()
    scaleTo(this@WEventsBottomSheet.contentView.findViewById(R.id.divider2), 400, 0f).start()
    fadeOut(title, 400).start()

    selectionActive = true
    expandedFab = fab

    // Fills the editor with the selected event
    val editor = eventEditor
    // first throws if no event has that name, so events must contain entries named Temperature and
    // Wind.
    val event = wEventsItem.events.first { it.name == selectedType }
    editor.weatherEvent = event
    editor.moreLessPicker.displayedValues = WeatherUnits.comparisons
    editor.unitPicker.displayedValues = WeatherUnits.unitsFor(editor.weatherEvent.name)
    // The unit must be shown before the range is fetched, because rangeFor reads the unit from
    // unitPicker; limits is read as a pair, with index 0 passed as the lower bound and index 1 as
    // the upper.
    editor.unitPicker.stringValue = editor.weatherEvent.unit
    val limits = WeatherUnits.rangeFor(editor.weatherEvent.name, editor.unitPicker.stringValue)
    editor.valuePicker.setLimits(limits[0], limits[1])
    editor.moreLessPicker.value = editor.weatherEvent.comparison
    editor.valuePicker.value = editor.weatherEvent.threshold
    // Picker edits are written into the event as soon as a value changes, not when accept is
    // pressed.
    editor.moreLessPicker.setOnValueChangedListener { _, _, newVal ->
      editor.weatherEvent.comparison = newVal
    }
    editor.valuePicker.setOnValueChangedListener { _, _, newVal ->
      editor.weatherEvent.threshold = newVal
    }
    editor.unitPicker.setOnValueChangedListener(WeatherPickerPanel.UnitChangeListener(editor))
    (editor.rootView.findViewById(R.id.acceptBtn) as Button).setOnClickListener {
      editor.dismiss()
      editor.eventListener.onChanged(true)
    }
    (editor.rootView.findViewById(R.id.declineBtn) as Button).setOnClickListener {
      editor.dismiss()
      editor.eventListener.onChanged(false)
    }
    zoomIn(editor.rootView).start()
    ViewUtils.setVisible(editor.rootView, true)

    // ACTION_DOWN is consumed so the gesture continues and ACTION_UP arrives. An UP outside
    // eventEditRoot while the selection is active closes the editor in the same way as a collapse.
    // Each expansion sets this listener again, replacing the earlier one.
    contentView.setOnTouchListener { v, e ->
      if (e.action == MotionEvent.ACTION_DOWN) {
        return@setOnTouchListener true
      }
      if (e.action == MotionEvent.ACTION_UP) {
        if (v is WEventFab) {
          v.performClick()
        } else if (selectionActive && ViewUtils.isOutside(
                this@WEventsBottomSheet.contentView.findViewById(R.id.eventEditRoot) as ConstraintLayout,
                e.x, e.y)) {
          eventEditor.dismiss()
          resetUi()
          return@setOnTouchListener true
        }
      }
      false
    }
  }

  override fun onFabCollapsed(fab: ExpandableWEventFab) {
    // Same teardown as an outside tap.
    eventEditor.dismiss()
    resetUi()
  }

  override fun initViews() {
    connected = false
    // Re-cloning both sets from the current layout drops any connections added by an earlier
    // expansion, which is why connected is cleared with them.
    hiddenConstraints.clone(rootForAnim())
    shownConstraints.clone(rootForAnim())
    (eventFabs[0] as ExpandableWEventFab).wEventFabListener = this@WEventsBottomSheet
    (eventFabs[1] as ExpandableWEventFab).wEventFabListener = this@WEventsBottomSheet

    for (index in 0 until eventFabs.size) {
      eventFabs[index].setChecked(wEventsItem.events[index].isSelected)
    }

    // Besides hiding the panel, this forces the lazy editor to be built.
    eventEditor.dismiss()
    // The sheet cannot be cancelled until at least one event is active; onChanged checks this
    // again after each edit.
    isCancelable = wEventsItem.hasActiveEvent()

    val eventType = this@WEventsBottomSheet.arguments?.getString("COMPLEX_EVENT")
    // With an event name, the entry animations run at once, with duration 0 and delay 0 instead of
    // 600 and 200.
    val duration: Long = if (eventType != null) 0 else 600
    val delay: Long = if (eventType != null) 0 else 200

    scaleInFromLeft(this@WEventsBottomSheet.contentView.findViewById(R.id.divider1), duration,
        delay).start()
    scaleInFromLeft(this@WEventsBottomSheet.contentView.findViewById(R.id.divider2), duration,
        delay).apply {
      addListener(
          object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {}

            // When a name was given, its editor opens once the divider animation ends: Temperature
            // clicks index 0 and any other name clicks index 1.
            override fun onAnimationEnd(animation: Animator?) {
              if (eventType != null) {
                val fab = eventFabs[if (eventType == "Temperature") 0 else 1]
                (fab as ExpandableWEventFab).performClick()
              }
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationStart(animation: Animator?) {}
          }
      )
    }.start()

    for (index in 0 until fabFrames.size) {
      scaleInDelayed(eventFabs[index], duration, delay).start()
      fadeInDelayed(fabCaptions[index], duration, delay).start()
    }

    // The hide fab closes the sheet only when validateSelection accepts the selection.
    this.hideFab.setOnClickListener {
      if (validateSelection()) {
        dismiss()
      }
    }
  }

  override fun onChanged(newValue: Boolean) {
    // Checks the selected fab on true and unchecks it on false, then restores the grid.
    selectedFab.setChecked(newValue)
    resetUi()
    isCancelable = wEventsItem.hasActiveEvent()
  }

  companion object Launcher {
    /**
     * Shared across instances: further show calls are ignored until onDismiss clears the flag, and
     * each successful show replaces the callback.
     */
    private var sheetShowing: Boolean = false
    private var onHiddenCallback: (List<WeatherCondition>) -> Unit = { }

    fun show(fragmentManager: FragmentManager,
        wEventsItem: WeatherEvents,
        onWEventSheetHidden: (List<WeatherCondition>) -> Unit, eventName: String) {
      if (sheetShowing) {
        return
      }
      val sheet = WEventsBottomSheet()
      val args = Bundle()
      args.putSerializable("WEVENTS", wEventsItem)
      // An empty name leaves COMPLEX_EVENT absent, so initViews plays the full animations and
      // opens no editor by itself.
      if (eventName.isNotEmpty()) {
        args.putSerializable("COMPLEX_EVENT", eventName)
      }
      sheet.arguments = args
      sheet.show(fragmentManager, "WEVENTS")
      this.onHiddenCallback = onWEventSheetHidden
      sheetShowing = true
    }
  }

  override fun onDismiss(dialog: DialogInterface?) {
    // Clears the shared flag and passes the events to the stored callback, including any in-place
    // picker edits, before the normal dismissal runs.
    sheetShowing = false
    onHiddenCallback.invoke(wEventsItem.events)
    super.onDismiss(dialog)
  }
}
