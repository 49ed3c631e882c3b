/*
 * Lets the user edit an alarm's sound by picking a ringtone from a list, switching vibration and
 * incremental volume on or off, and setting a start volume and a maximum volume with two seek
 * bars. The AlarmSettings comes in through the launching intent under "ALARM". The switch and seek
 * bar listeners change it in place, and prepareResult puts it back into the result intent. Any
 * change that should be heard goes through the shared SoundPlayer instance, and scrolling the list
 * or stopping the activity silences that player. The first bar sets the start volume and bounds
 * the second bar from below, and the second bar sets the maximum and bounds the first bar from
 * above.
 */
package pl.valmetro.dreamtelligence.sound

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.rm.rmswitch.RMSwitch
import kotlinx.android.synthetic.main.activity_sound_edit.*
import pl.valmetro.dreamtelligence.R
import pl.valmetro.dreamtelligence.alarm.AlarmSettings
import pl.valmetro.dreamtelligence.base.SettingsActivity
import pl.valmetro.dreamtelligence.common.views.StyleableSwitch
import pl.valmetro.dreamtelligence.strings.SlotAllocator
import pl.valmetro.dreamtelligence.strings.ViewUtils
import pl.valmetro.dreamtelligence.views.MyVolSeekBar

class SoundEditActivity : SettingsActivity(), SoundListener {

  /**
   * Lazy, so the intent is not read while the activity is being constructed. It throws if the
   * extras are null or the value is not an AlarmSettings.
   */
  private val alarm by lazy { intent.extras!!["ALARM"] as AlarmSettings }
  /**
   * Gets the id of each seek bar when it is touched. Incremental-volume playback changes only once
   * isFull returns true.
   */
  private val allocator = SlotAllocator()
  /**
   * One tenth of the screen width in pixels, so 108 on a 1080-pixel-wide screen.
   */
  private val swipeLimit by lazy { ViewUtils.getScreenWidth(this) / 10 }
  /**
   * Lazy because findViewById needs the layout that onCreate sets. These views are visible only
   * while incremental volume is on.
   */
  private val incrementViews by lazy {
    arrayOf<View>( // incremental layout view
        findViewById<ImageView>(R.id.volDown2),
        findViewById<ImageView>(R.id.vol2),
        findViewById<MyVolSeekBar>(R.id.VolseekBar2))
  }

  override fun getScreenName() = "Sound edit"

  /**
   * Saves the picked ringtone and plays it at once with the alarm's current volume and ring mode
   * as a preview.
   */
  override fun onSoundPicked(ringtone: String) {
    alarm.setSoundName(ringtone)
    SoundPlayer.getInstance(this).startAlarm(this, alarm)
  }

  /**
   * Copies the first bar's progress into the alarm before returning it under the same key it
   * arrived with.
   */
  override fun prepareResult() {
    alarm.setVolume(VolseekBar.getProgress())
    resultIntent.putExtra("ALARM", alarm)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_sound_edit)
    setSupportActionBar(findViewById<Toolbar>(R.id.toolbar2))
    supportActionBar?.setDisplayHomeAsUpEnabled(true)

    // Countdown alarms hide the incremental controls, the vibration row and the incremental
    // switch.
    if (alarm.isCountdown()) {
      (incrementViews + arrayOf<View>(
          findViewById(R.id.divider1),
          findViewById<ConstraintLayout>(R.id.vibrationWrapper),
          findViewById<StyleableSwitch>(R.id.incrementalTbtn),
          findViewById<TextView>(R.id.incrementTV)
      )).forEach { it.visibility = View.GONE }
    }
    ringtoneList.apply {
      setLayoutManager(LinearLayoutManager(this@SoundEditActivity))
      setHasFixedSize(true)
      // Passes this activity as the SoundListener, so a tap on a ringtone comes back to
      // onSoundPicked.
      adapter = RingtoneAdapter(this@SoundEditActivity, alarm.soundName, this@SoundEditActivity)
      addOnScrollListener(object : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
          super.onScrollStateChanged(recyclerView, newState)
          // Any drag or fling stops the preview, so a ringtone does not keep playing while the
          // list moves.
          if (newState != RecyclerView.SCROLL_STATE_IDLE)
            SoundPlayer.getInstance(this@SoundEditActivity).stopAll()
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
          super.onScrolled(recyclerView, dx, dy)
          // dy is positive only when scrolling down, so only a large downward step stops playback
          // here.
          if (dy > swipeLimit) SoundPlayer.getInstance(this@SoundEditActivity).stopAll()
        }
      })
    }

    // Forwards the row click to the switch so that the switch observer still runs.
    vibrationWrapper.setOnClickListener { vibrateTbtn.performClick() } // invoke wrapper click to rma button
    StyleableSwitch.applyDefaultColors(vibrateTbtn)
    vibrateTbtn.addSwitchObserver(RMSwitch.RMSwitchObserver { _, isChecked ->
      vibrateTV.text = getString(if (isChecked) R.string.vibrate_on else R.string.vibrate_off)
      when {
        isChecked -> { // vibration on
          // With incremental volume on, vibrate mode is kept even at a start volume of 0.
          // Otherwise a volume of 0 means muted, so volume 0 without incremental volume gives
          // muted.
          if (alarm.isIncrementalVolume() || alarm.getEffectiveVolume() != 0) // volume greater than 0;
            alarm.setRingModeVibrate()
          else // volume muted
            alarm.setRingModeMuted()
        }
        else -> alarm.setRingModeNormal()
      }
    })
    // The switch starts off, so this click turns it on and fires the observer, which works out the
    // ring mode again from the current volume.
    if (alarm.isMutedOrVibrating()) vibrateTbtn.performClick() // show vibration on if alarm was vibrating

    StyleableSwitch.applyDefaultColors(incrementalTbtn)
    incrementalTbtn.addSwitchObserver(RMSwitch.RMSwitchObserver { _, isChecked ->
      when (isChecked) {
        true -> {
          incrementViews.forEach { it.visibility = View.VISIBLE }
          // The maximum cannot go below the current start volume.
          VolseekBar2.setMinLimit(alarm.getEffectiveVolume())
        }
        else -> {
          incrementViews.forEach { it.visibility = View.INVISIBLE }
          VolseekBar.initLimits()
        }
      }
      alarm.setIncrementalVolume(isChecked)
    })
    // Setting isChecked fires the observer, which shows the incremental views and sets
    // VolseekBar2's lower limit from the alarm's volume, which VolseekBar shows below.
    if (alarm.isIncrementalVolume()) incrementalTbtn.isChecked = true
    VolseekBar.setProgressAnimated(alarm.getEffectiveVolume())
    VolseekBar2.setProgressAnimated(alarm.getMaxVolume())

    VolseekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

      override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // This also runs for changes made in code, such as setProgressAnimated, so the alarm
        // volume and the second bar's limit follow every change.
        alarm.setVolume(VolseekBar.getProgress())
        VolseekBar2.setMinLimit(VolseekBar.getProgress())
        when { // set vibration state
          // Incremental alarms leave the ring mode as it is.
          alarm.isIncrementalVolume() -> {
          }
          alarm.getEffectiveVolume() == 0 -> if (vibrateTbtn.isChecked) alarm.setRingModeMuted() else alarm.setRingModeNormal()
          else -> if (vibrateTbtn.isChecked) alarm.setRingModeVibrate() else alarm.setRingModeNormal()
        }
        when (fromUser) {
          true -> { // when seekbar moved by user
            when (alarm.isIncrementalVolume()) {
              true -> { // if incremental set... then
                // Until the allocator is full, moving this bar does not change playback.
                if (allocator.isFull()) // if allocatedSlot is full apply new volume to music
                  SoundPlayer.getInstance(this@SoundEditActivity).fadeInVolume(this@SoundEditActivity, alarm)
              }
              else -> SoundPlayer.getInstance(this@SoundEditActivity).setVolume(this@SoundEditActivity, alarm, progress)
            }
          }
          else -> {}
        }
      }

      override fun onStartTrackingTouch(seekBar: SeekBar) {}
      override fun onStopTrackingTouch(seekBar: SeekBar) {}
    })
    // Returning false lets the touch still reach the seek bar, so dragging works.
    VolseekBar.setOnTouchListener { v, _ -> allocator.register(v.id) // register seekbar touch
        false } // return false to fire all actions
    VolseekBar2.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
      override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Any value below 10 becomes 10. That assignment calls this listener again with fromUser
        // false, and the outer call then reads 10 through getProgress.
        if (progress < 10) VolseekBar2.progress = 10 // min progress value
        // The start volume can never go above the maximum.
        VolseekBar.setMaxLimit(VolseekBar2.getProgress())
        alarm.setMaxVolume(VolseekBar2.getProgress())

        if (fromUser) when { // when seekbar moved by user
          alarm.isIncrementalVolume() -> { // if alarm is incremental and allocated slot is full apply new volume
            if (allocator.isFull()) // set new max volume
              SoundPlayer.getInstance(this@SoundEditActivity).fadeInVolume(this@SoundEditActivity, alarm)
          }
          else -> SoundPlayer.getInstance(this@SoundEditActivity).setVolume(this@SoundEditActivity, alarm, progress) // set new volume to music
        }
      }

      override fun onStartTrackingTouch(seekBar: SeekBar) {}
      override fun onStopTrackingTouch(seekBar: SeekBar) {}
    })
    VolseekBar2.setOnTouchListener { v, _ -> allocator.register(v.id) // register seekbar touch
        false } // return false to fire all actions
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    // Only request code 1 with a first result of granted rebuilds the adapter, so the list loads
    // again.
    if (requestCode == 1 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      ringtoneList.adapter = RingtoneAdapter(this@SoundEditActivity, alarm.soundName, this@SoundEditActivity)
      Log.d("Permission", "Granted")
    }
  }

  /**
   * Animates the change on API 24 and above, where setProgress(Int, Boolean) exists. Older
   * versions set the value directly.
   */
  private fun SeekBar.setProgressAnimated(progress: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) this.setProgress(progress, true) else this.progress = progress
  }

  override fun onStop() {
    // Stops any preview before the activity leaves view.
    SoundPlayer.getInstance(this).stopAll()
    super.onStop()
  }
}
