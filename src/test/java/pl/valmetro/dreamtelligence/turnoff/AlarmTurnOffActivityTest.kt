/*
 * Tests the turn-off method screen, opened as setting 2 of a new alarm's editor, and what its
 * choices leave in the stored alarm. One test picks tab 1 and sets two number pickers. The other
 * two use tab 3, the barcode list, with codes scanned through BarcodeScannerApp or added straight
 * to BarcodeDatabase. The helpers select a tab, turn a picker by scrolling and drag the list with
 * touch events, each ending in idle() or an assertion before the test reads views again.
 */
package pl.valmetro.dreamtelligence.turnoff

import android.os.SystemClock
import android.support.design.widget.TabLayout
import android.view.MotionEvent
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
        // getTabAt returns null for an index with no tab, and the !! turns that into an immediate
        // failure.
        screen.findViewById<TabLayout>(R.id.turnoffTabLayout).getTabAt(index)!!.select()
        idle()
    }

    /** The user turns the picker's wheel until it shows [value]. */
    private fun turn(picker: NumberPicker, value: Int) {
        // Each step scrolls 10 pixels, with a negative dy while the value is below the target and
        // a positive one while above. The 200 tries bound the loop, and the assertion fails if the
        // wheel never reached the value, for example a value outside the picker's range.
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
        // Tab 1 is stored as challenge type 1, and the params follow picker order, difficulty then
        // quantity, giving [4, 3].
        assertEquals(1, saved.challengeType)
        assertEquals(listOf(4, 3), saved.mathPuzzleParams.toList())
    }

    @Test
    fun barcodeIsScannedChosenKeptAndRequiredAndTheOneInUseCannotBeDeleted() {
        BarcodeScannerApp.install()
        val main = mainScreen()
        val editor = newRegularAlarm(main)
        openSetting(editor, 2)
        // The activity is built from the editor's next started intent and its controller is kept,
        // because BarcodeScannerApp.scan is handed that controller.
        val screen = Robolectric.buildActivity(AlarmTurnOffActivity::class.java, shadowOf(editor).nextStartedActivity).setup()
        val turnOff = screen.get()
        selectTab(turnOff, 3)
        // With no barcodes saved, the empty-list text shows, and back is refused with the
        // choose-a-barcode toast while the screen stays open.
        assertEquals(View.VISIBLE, turnOff.findViewById<View>(R.id.emptyEvListTV).visibility)
        turnOff.onBackPressed()
        assertFalse(turnOff.isFinishing)
        assertEquals(turnOff.getString(R.string.barcode_choose_warning), ShadowToast.getTextOfLatestToast())

        // Two distinct codes are scanned in turn; the row check below shows the second one ends up
        // checked.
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
        // Rows follow scan order, and only the second code is checked, so re-scanning the first
        // code did not move the check to it.
        assertEquals(listOf("5901234123457" to false, "4006381333931" to true),
                rows.map { it.findViewById<CheckBox>(R.id.ListItemCB).let { cb -> cb.text.toString() to cb.isChecked } })

        // Row 1 holds the checked code, so its delete is refused. Row 0 is free, and deleting it
        // leaves only the checked code in the database.
        rows[1].findViewById<View>(R.id.delete_item_img).performClick()
        assertEquals("Cannot delete currently used barcode", ShadowToast.getTextOfLatestToast())
        rows[0].findViewById<View>(R.id.delete_item_img).performClick()
        assertEquals(listOf("4006381333931"), BarcodeDatabase.getInstance(main).barcodes)

        back(turnOff, editor)
        save(editor, main, "Scan")
        val saved = AlarmDatabase.getInstance(main).getAlarm("Scan")
        // Tab 3 is stored as challenge type 3, with the checked code as the alarm's barcode.
        assertEquals(3 to "4006381333931", saved.challengeType to saved.barcode)
    }

    /**
     * A finger drags the list's rows up by [dy] pixels and holds still before letting go, so nothing flings on. The
     * list gets the touch itself: under Robolectric the pager never slides its page in, as it does so while drawing.
     */
    private fun drag(list: ListView, dy: Float) {
        // All events share one down time. The ten moves come 50 ms apart, each a tenth of dy
        // further up from the centre; a dy of 200 gives offsets of -20, -40 and so on to -200. The
        // last move at 800 ms stays at -dy, and the finger lifts at 850 ms.
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, after: Long, y: Float) = list.dispatchTouchEvent(
                MotionEvent.obtain(down, down + after, action, list.width / 2f, list.height / 2f + y, 0))
        send(MotionEvent.ACTION_DOWN, 0, 0f)
        for (step in 1..10) send(MotionEvent.ACTION_MOVE, step * 50L, -dy * step / 10)
        send(MotionEvent.ACTION_MOVE, 800, -dy)
        send(MotionEvent.ACTION_UP, 850, -dy)
        idle()
    }

    @Test
    fun longBarcodeListScrolledKeepsTheOneInUseAndDeletesAFreeOne() {
        val main = mainScreen()
        // saved earlier, for other alarms
        val codes = (1..12).map { "40063813339%02d".format(it) }
        codes.forEach { BarcodeDatabase.getInstance(main).addBarcode(it) }
        val editor = newRegularAlarm(main)
        openSetting(editor, 2)
        val turnOff = opened(editor, AlarmTurnOffActivity::class.java)
        selectTab(turnOff, 3)
        val list = turnOff.findViewById<ListView>(R.id.CBList)
        fun row(code: String) = (0 until list.childCount).map { list.getChildAt(it) }
                .single { it.findViewById<CheckBox>(R.id.ListItemCB).text == code }
        // Drag distances are counted in rows, taking the height of row 0 as every row's height.
        val rowHeight = list.getChildAt(0).height.toFloat()

        // Checking codes[1] makes it the code in use. After the list is scrolled two rows away and
        // back, its delete must still be refused.
        row(codes[1]).findViewById<View>(R.id.ListItemCB).performClick()
        drag(list, 2 * rowHeight)
        drag(list, -2 * rowHeight)
        row(codes[1]).findViewById<View>(R.id.delete_item_img).performClick()
        assertEquals("Cannot delete currently used barcode", ShadowToast.getTextOfLatestToast())

        // Dragging by the height of the whole list brings the last code's row into the laid-out
        // children, which are all that row() can find.
        drag(list, codes.size * rowHeight)
        row(codes.last()).findViewById<View>(R.id.delete_item_img).performClick()
        idle()
        assertEquals(codes.dropLast(1), BarcodeDatabase.getInstance(main).barcodes)

        back(turnOff, editor)
        save(editor, main, "Scan")
        // codes[1] was never deleted and remains the alarm's barcode after saving.
        assertEquals(codes[1], AlarmDatabase.getInstance(main).getAlarm("Scan").barcode)
    }
}
