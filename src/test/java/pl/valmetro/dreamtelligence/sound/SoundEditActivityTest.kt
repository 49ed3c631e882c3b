/*
 * Drives the sound screen opened as setting 0 from a new alarm's editor. It sets the volume bar to
 * 30, toggles the vibrate and incremental buttons, picks the "Rooster" row, then goes back and
 * saves the alarm as "Music". It then checks that the stored alarm holds all four choices. Finally
 * it reopens the saved alarm through the first row of the main list and checks that "Rooster" is
 * shown checked again.
 */
package pl.valmetro.dreamtelligence.sound

import android.content.Context
import android.os.Vibrator
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RadioButton
import android.widget.SeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.valmetro.dreamtelligence.R
import pl.valmetro.dreamtelligence.alarm.AlarmEditActivity
import pl.valmetro.dreamtelligence.alarm.AlarmScreens.alarmList
import pl.valmetro.dreamtelligence.alarm.AlarmScreens.back
import pl.valmetro.dreamtelligence.alarm.AlarmScreens.mainScreen
import pl.valmetro.dreamtelligence.alarm.AlarmScreens.newRegularAlarm
import pl.valmetro.dreamtelligence.alarm.AlarmScreens.openSetting
import pl.valmetro.dreamtelligence.alarm.AlarmScreens.opened
import pl.valmetro.dreamtelligence.alarm.AlarmScreens.save
import pl.valmetro.dreamtelligence.data.local.AlarmDatabase
import pl.valmetro.dreamtelligence.host.AppTest

@RunWith(RobolectricTestRunner::class)
class SoundEditActivityTest : AppTest() {

    /**
     * Only rows currently laid out as children of the list are searched, and single throws unless
     * exactly one of them has the title.
     */
    private fun ringtone(screen: SoundEditActivity, title: String): RadioButton {
        val list = screen.findViewById<RecyclerView>(R.id.ringtoneList)
        return (0 until list.childCount).map { list.getChildAt(it) as RadioButton }.single { it.text == title }
    }

    @Test
    fun pickedSoundIsReturnedSavedAndShownSelectedAgain() {
        val main = mainScreen()
        val editor = newRegularAlarm(main)
        openSetting(editor, 0)
        val sound = opened(editor, SoundEditActivity::class.java)
        sound.findViewById<SeekBar>(R.id.VolseekBar).progress = 30
        sound.findViewById<View>(R.id.vibrateTbtn).performClick()
        ringtone(sound, "Rooster").performClick()
        // After vibrate is toggled and a ringtone is picked, Robolectric's shadow of the system
        // vibrator must report that it is vibrating.
        assertTrue(shadowOf(main.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).isVibrating)
        sound.findViewById<View>(R.id.incrementalTbtn).performClick()
        back(sound, editor)
        save(editor, main, "Music")

        val saved = AlarmDatabase.getInstance(main).getAlarm("Music")
        assertEquals("Rooster", saved.soundName)
        assertEquals(30, saved.effectiveVolume)
        assertTrue(saved.isMutedOrVibrating)
        assertTrue(saved.isIncrementalVolume)

        // Reopening the first saved alarm and its setting 0 must bring back the stored ringtone as
        // the checked row.
        alarmList(main).getChildAt(0).performClick()
        val again = opened(main, AlarmEditActivity::class.java)
        openSetting(again, 0)
        assertTrue(ringtone(opened(again, SoundEditActivity::class.java), "Rooster").isChecked)
    }
}
