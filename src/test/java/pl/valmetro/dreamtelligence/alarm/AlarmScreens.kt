package pl.valmetro.dreamtelligence.alarm

import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ListView
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog
import pl.valmetro.dreamtelligence.R
import pl.valmetro.dreamtelligence.host.DeviceMedia
import pl.valmetro.dreamtelligence.main_navi.MainActivity2
import java.time.Duration

/** The ways a user goes through the alarm screens, shared by the alarm tests. */
object AlarmScreens {
    /** Runs what is due on the main thread, the next frame's layout included. */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    fun mainScreen(): MainActivity2 {
        DeviceMedia.install()
        val main = Robolectric.buildActivity(MainActivity2::class.java).setup().get()
        idle()
        return main
    }

    fun alarmList(main: MainActivity2): RecyclerView = main.findViewById(R.id.AlarmList)

    fun alarms(context: Context): ShadowAlarmManager =
            shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    /** The screen that [from] started last, built with the intent it was started with. */
    fun <T : Activity> opened(from: Activity, screen: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /** Leaves [screen] with back and hands its result to [caller], as the system does. */
    fun back(screen: Activity, caller: Activity) {
        screen.onBackPressed()
        shadowOf(caller).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        idle()
    }

    /** "+" → type dialog → regular (its details shown the first time, then "next"): the editor of a new alarm. */
    fun newRegularAlarm(main: MainActivity2): AlarmEditActivity {
        main.findViewById<RecyclerView>(R.id.naviList).getChildAt(0).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.regularLay).performClick()
        idle()
        if (dialog.isShowing) dialog.findViewById<View>(R.id.nextBtn).performClick()
        return opened(main, AlarmEditActivity::class.java)
    }

    /** A tap on row [position] of the editor's settings list (0 sound, 1 snooze, 2 turn-off method). */
    fun openSetting(editor: AlarmEditActivity, position: Int) {
        val list = editor.findViewById<ListView>(R.id.alarmSettingsList)
        list.performItemClick(list.getChildAt(position), position, position.toLong())
    }

    /** Names the alarm and saves it; the list gets the editor's result. */
    fun save(editor: AlarmEditActivity, main: MainActivity2, name: String) {
        editor.findViewById<EditText>(R.id.AlarmNameET).setText(name)
        editor.findViewById<View>(R.id.saveFab).performClick()
        shadowOf(main).receiveResult(editor.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        idle()
    }
}
