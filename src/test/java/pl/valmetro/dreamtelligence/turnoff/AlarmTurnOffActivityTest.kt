package pl.valmetro.dreamtelligence.turnoff

import android.support.design.widget.TabLayout
import android.view.View
import android.widget.CheckBox
import android.widget.ListView
import com.shawnlin.numberpicker.NumberPicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pl.valmetro.dreamtelligence.R
import pl.valmetro.dreamtelligence.alarm.AlarmScreens.back
import pl.valmetro.dreamtelligence.alarm.AlarmScreens.idle
import pl.valmetro.dreamtelligence.alarm.AlarmScreens.mainScreen
import pl.valmetro.dreamtelligence.alarm.AlarmScreens.newRegularAlarm
import pl.valmetro.dreamtelligence.alarm.AlarmScreens.openSetting
import pl.valmetro.dreamtelligence.alarm.AlarmScreens.opened
import pl.valmetro.dreamtelligence.alarm.AlarmScreens.save
import pl.valmetro.dreamtelligence.data.local.AlarmDatabase
import pl.valmetro.dreamtelligence.data.local.BarcodeDatabase
import pl.valmetro.dreamtelligence.host.AppTest
import pl.valmetro.dreamtelligence.host.BarcodeScannerApp

@RunWith(RobolectricTestRunner::class)
class AlarmTurnOffActivityTest : AppTest() {

    private fun selectTab(screen: AlarmTurnOffActivity, index: Int) {
        screen.findViewById<TabLayout>(R.id.turnoffTabLayout).getTabAt(index)!!.select()
        idle()
    }

    /** The user turns the picker's wheel until it shows [value]. */
    private fun turn(picker: NumberPicker, value: Int) {
        repeat(200) { if (picker.value != value) picker.scrollBy(0, if (picker.value < value) -10 else 10) }
        assertEquals(value, picker.value)
    }

    @Test
    fun chosenMethodAndItsSettingsAreSavedWithTheAlarm() {
        val main = mainScreen()
        val editor = newRegularAlarm(main)
        openSetting(editor, 2)
        val turnOff = opened(editor, AlarmTurnOffActivity::class.java)
        selectTab(turnOff, 1)
        turn(turnOff.findViewById(R.id.difficultyPicker), 4)
        turn(turnOff.findViewById(R.id.quantityPicker), 3)
        back(turnOff, editor)
        save(editor, main, "Maths")

        val saved = AlarmDatabase.getInstance(main).getAlarm("Maths")
        assertEquals(1, saved.challengeType)
        assertEquals(listOf(4, 3), saved.snoozeInterval.toList())
    }

    @Test
    fun barcodeIsScannedChosenKeptAndRequiredAndTheOneInUseCannotBeDeleted() {
        BarcodeScannerApp.install()
        val main = mainScreen()
        val editor = newRegularAlarm(main)
        openSetting(editor, 2)
        val screen = Robolectric.buildActivity(AlarmTurnOffActivity::class.java, shadowOf(editor).nextStartedActivity).setup()
        val turnOff = screen.get()
        selectTab(turnOff, 3)
        assertEquals(View.VISIBLE, turnOff.findViewById<View>(R.id.emptyEvListTV).visibility)
        turnOff.onBackPressed()
        assertFalse(turnOff.isFinishing)
        assertEquals(turnOff.getString(R.string.barcode_choose_warning), ShadowToast.getTextOfLatestToast())

        for (code in listOf("5901234123457", "4006381333931")) {
            turnOff.findViewById<View>(R.id.addBCWrapper).performClick()
            BarcodeScannerApp.scan(screen, code)
            idle()
        }
        // a scan of a barcode already listed keeps the choice
        turnOff.findViewById<View>(R.id.addBCWrapper).performClick()
        BarcodeScannerApp.scan(screen, "5901234123457")
        idle()
        val list = turnOff.findViewById<ListView>(R.id.CBList)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("5901234123457" to false, "4006381333931" to true),
                rows.map { it.findViewById<CheckBox>(R.id.ListItemCB).let { cb -> cb.text.toString() to cb.isChecked } })

        rows[1].findViewById<View>(R.id.delete_item_img).performClick()
        assertEquals("Cannot delete currently used barcode", ShadowToast.getTextOfLatestToast())
        rows[0].findViewById<View>(R.id.delete_item_img).performClick()
        assertEquals(listOf("4006381333931"), BarcodeDatabase.getInstance(main).barcodes)

        back(turnOff, editor)
        save(editor, main, "Scan")
        val saved = AlarmDatabase.getInstance(main).getAlarm("Scan")
        assertEquals(3 to "4006381333931", saved.challengeType to saved.soundPath)
    }
}
