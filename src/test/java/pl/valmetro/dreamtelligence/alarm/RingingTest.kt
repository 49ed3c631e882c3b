/*
 * Drives the alarm feature from saving to ringing under Robolectric: most tests write an alarm
 * straight into AlarmDatabase, schedule it with AlarmScheduler, fire the next trigger through
 * DeviceAlarms and build the ring screen from the fired intent. Sound is watched through every
 * MediaPlayer created after setup, so "ringing" means one of them is started. Time moves only
 * through idleFor on the main looper, which lets snooze gaps, timeouts and weekly re-arming be
 * checked as exact millisecond differences. Challenge screens are fed through the
 * DeviceAccelerometer and BarcodeScannerApp helpers.
 */
package pl.valmetro.dreamtelligence.alarm

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.os.Vibrator
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowSystem
import org.robolectric.shadows.util.DataSource
import pl.valmetro.dreamtelligence.R
import pl.valmetro.dreamtelligence.data.local.AlarmDatabase
import pl.valmetro.dreamtelligence.host.AppTest
import pl.valmetro.dreamtelligence.host.BarcodeScannerApp
import pl.valmetro.dreamtelligence.host.DeviceAccelerometer
import pl.valmetro.dreamtelligence.host.DeviceAlarms
import pl.valmetro.dreamtelligence.host.DeviceMedia
import pl.valmetro.dreamtelligence.main_navi.timer.countdown.CountdownModel
import pl.valmetro.dreamtelligence.main_navi.timer.countdown.CountdownStorage
import pl.valmetro.dreamtelligence.turnoff.AccelerationMeasurer
import java.time.Duration

/**
 * Ringing: an alarm saved and scheduled as the edit screen saves it fires through AlarmManager, rings on the
 * screen its turn-off method names, snoozes, stops, and comes back after a reboot. The instrumented packages
 * read the time from Robolectric's clock, which stands still until a test moves it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["pl.valmetro.dreamtelligence.alarm", "pl.valmetro.dreamtelligence.turnoff",
    "pl.valmetro.dreamtelligence.main_navi.timer.countdown"])
class RingingTest : AppTest() {
    /**
     * These are getters, not stored values: each read fetches from the current test's application,
     * and the database is fetched anew because AppTest clears its singleton after each test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = AlarmDatabase.getInstance(app)
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    /**
     * Filled by the create listener set in sounds(); it keeps every player, stopped ones included,
     * so ringing checks state rather than count.
     */
    private val players = mutableListOf<MediaPlayer>()
    /**
     * True while any collected player is in STARTED; once every player has left that state it is
     * false.
     */
    private val ringing get() = players.any { shadowOf(it).state == ShadowMediaPlayer.State.STARTED }

    @Before
    fun sounds() {
        DeviceMedia.install()
        // Registered before any alarm is saved, so the player a ring screen creates during setup
        // is already listed when the first assertion runs.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
    }

    /** Saved and scheduled as AlarmEditActivity saves a new alarm: on Mondays at 7:30, once, ringtone Rooster. */
    private fun saved(name: String, setup: AlarmSettings.() -> Unit = {}) = AlarmSettings(name).apply {
        loadNextId(app)
        // days[0] is Monday; with hour 7 and minute 30 this gives the Monday 7:30 alarm the KDoc
        // describes.
        soundName = "Rooster"; wakeUpCheck = true; days[0] = true; hour = 7; minute = 30
        // The block runs after the defaults, so a test's settings override any of them.
        setup()
        // The row is written before scheduling, so it is already in the database when
        // AlarmScheduler runs.
        db.insertAlarm(this)
        AlarmScheduler.scheduleAlarm(app, this)
    }

    /** The next alarm's time comes; the screen the app opens for it. */
    private fun <T : RingRingActivity> ring(screen: Class<T>): ActivityController<T> {
        // fireNext gives null when nothing would fire; the !! then fails the test here rather than
        // at the class check.
        val intent = DeviceAlarms.fireNext()!!
        // The alarm's turn-off method picks the screen class, so each caller names the class it
        // expects.
        assertEquals(screen.name, intent.component!!.className)
        // setup() takes the screen through create, start and resume; callers that need later
        // lifecycle steps keep the controller.
        return Robolectric.buildActivity(screen, intent).setup()
    }

    private fun click(screen: RingRingActivity, id: Int) = screen.findViewById<View>(id).performClick()
    /**
     * Advances the frozen clock by millis and runs everything that falls due in that span.
     */
    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun firedAlarmRingsWithNameUntilTurnedOff() {
        saved("Work")
        val screen = ring(RingRingActivity::class.java).get()
        assertEquals("Work", screen.findViewById<TextView>(R.id.AlarmDesc).text.toString())
        assertTrue(ringing)
        // the sound playing is the alarm's own, Rooster, though another sound's id holds Rooster's
        assertEquals(DataSource.toDataSource(app, Uri.parse("content://media/internal/audio/media/2")),
                shadowOf(players.single { shadowOf(it).state == ShadowMediaPlayer.State.STARTED }).dataSource)
        click(screen, R.id.TurnOff_btn)
        assertTrue(screen.isFinishing)
        assertFalse(ringing)
        // rung on its only day, a one-off alarm is switched off
        assertFalse(db.getAlarm("Work").wakeUpCheck)
    }

    @Test
    fun snoozeRingsAgainAfterItsIntervalUntilSnoozesAreUsed() {
        // Five is a five-minute snooze, as the check below shows; repeatCount 1 allows a single
        // snooze.
        saved("Nap") { duration = 5; repeatCount = 1; weekRepeat = true }
        var screen = ring(RingRingActivity::class.java).get()
        click(screen, R.id.Nap_btn)
        assertTrue(screen.isFinishing)
        assertFalse(ringing)
        assertEquals(1, db.getAlarm("Nap").snoozeCount)
        // The clock stands still, so the gap is exact: 5 × 60,000 = 300,000 ms from now.
        assertEquals(5 * 60_000L, alarms.peekNextScheduledAlarm()!!.triggerAtTime - ShadowSystem.currentTimeMillis())
        screen = ring(RingRingActivity::class.java).get()
        assertTrue(ringing)
        // Its only snooze used, the second ring hides the snooze button.
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.Nap_btn).visibility)
        click(screen, R.id.TurnOff_btn)
        // turned off, the weekly alarm has all its snoozes again next week
        assertEquals(0, db.getAlarm("Nap").snoozeCount)
    }

    @Test
    fun alarmDeletedWhileSnoozedDoesNotRingAgain() {
        val alarm = saved("Gone")
        // Snoozed once, so a new trigger is pending when the alarm is cancelled and deleted.
        click(ring(RingRingActivity::class.java).get(), R.id.Nap_btn)
        // as deleting the alarm from the list does
        AlarmScheduler.cancelAlarm(app, alarm)
        db.deleteAlarm(app, alarm.id)
        assertNull(DeviceAlarms.fireNext())
    }

    @Test
    fun unansweredAlarmStopsWithNotificationAndSnoozes() {
        saved("Deep sleep") { tick = 1 }
        val screen = ring(RingRingActivity::class.java).get()
        // Left unanswered for two minutes, the screen ends itself, posts one notification and
        // counts that as a snooze.
        idleFor(2 * 60_000L)
        assertTrue(screen.isFinishing)
        assertFalse(ringing)
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Alarm stopped after 2 minutes", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(1, db.getAlarm("Deep sleep").snoozeCount)
    }

    @Test
    fun alarmStoppedByTimeoutAfterItsLastSnoozeHasAllSnoozesNextWeek() {
        saved("Weekly") { repeatCount = 1; weekRepeat = true }
        click(ring(RingRingActivity::class.java).get(), R.id.Nap_btn)
        // The ring after the only snooze is not turned off but left to time out.
        ring(RingRingActivity::class.java)
        idleFor(2 * 60_000L)
        // Timing out after the last snooze resets the count to 0, as turning off does.
        assertEquals(0, db.getAlarm("Weekly").snoozeCount)
    }

    @Test
    fun snoozedAlarmRingsAgainWithNothingOpenedOverIt() {
        saved("Later")
        val first = ring(RingRingActivity::class.java)
        click(first.get(), R.id.Nap_btn)
        // The snoozed screen is paused and stopped as the system does once it is closed, before
        // the snooze fires.
        first.pause().stop()
        ring(RingRingActivity::class.java)
        // the closed ring screen can't come back, so the launcher is not opened over the new one
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun mutedAlarmVibratesWithoutSound() {
        // ringMode 1 is the setting this test expects to vibrate without sound.
        saved("Quiet") { ringMode = 1 }
        val screen = ring(RingRingActivity::class.java).get()
        val vibrator = shadowOf(app.getSystemService(Vibrator::class.java))
        assertTrue(vibrator.isVibrating)
        assertFalse(ringing)
        click(screen, R.id.TurnOff_btn)
        assertFalse(vibrator.isVibrating)
    }

    @Test
    fun incrementalAlarmFadesInToItsMaximumOverItsTime() {
        // Starts at volume 10 with a maximum of 100, as the alarm stores them.
        saved("Soft") { incrementalVolume = true; volume = 10; maxVolume = 100; tick = 1 }
        ring(RingRingActivity::class.java)
        val audio = app.getSystemService(AudioManager::class.java)
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_ALARM)
        assertTrue(ringing)
        // Just after ringing starts, the stream is below half the device maximum; one minute later
        // it has reached that maximum.
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_ALARM) < max / 2)
        idleFor(60_000L)
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_ALARM))
    }

    @Test
    fun mathAlarmStopsAfterTheSetNumberOfRightAnswers() {
        saved("Sums") { challengeType = 1; mathPuzzleParams[0] = 1; mathPuzzleParams[1] = 2 }
        val screen = ring(RingMathActivity::class.java).get()
        val puzzle = screen.findViewById<TextView>(R.id.mathPuzzleTV)
        // The expected result is taken as the sum of every number in the puzzle text: "3 + 4 ="
        // splits into 3 and 4, giving 7, and answer(1) types 8; empty pieces from leading
        // separators are filtered out.
        fun answer(plus: Int) {
            val sum = puzzle.text.split(Regex("\\D+")).filter { it.isNotEmpty() }.sumOf { it.toInt() }
            screen.findViewById<EditText>(R.id.mathPuzzleET).setText("${sum + plus}")
            click(screen, R.id.mathOk_btn)
        }
        // One wrong and one right answer leave the alarm ringing, and only a second right answer
        // stops it, so the wrong answer does not count as one.
        answer(1)
        answer(0)
        assertFalse(screen.isFinishing)
        assertTrue(ringing)
        answer(0)
        assertTrue(screen.isFinishing)
        assertFalse(ringing)
    }

    @Test
    fun shakeAlarmStopsAfterTheSetNumberOfShakes() {
        DeviceAccelerometer.install()
        saved("Shake") { challengeType = 2; step = 2 }
        val screen = ring(RingShakeActivity::class.java).get()
        // The turn-off tap starts AccelerationMeasurer instead of finishing; the service is built
        // from that started intent and given one start request as the system would.
        click(screen, R.id.TurnOff_btn)
        Robolectric.buildService(AccelerationMeasurer::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // Each reading comes 600 ms after the last and the screen must still be up before each, so
        // neither 3 nor the first 20 ends it and only the second 20 does, with step 2.
        for (sideways in listOf(3f, 20f, 20f)) {
            assertFalse(screen.isFinishing)
            idleFor(600)
            DeviceAccelerometer.reading(sideways)
            idleFor(0)
        }
        assertTrue(screen.isFinishing)
        assertFalse(ringing)
        // Finishing the screen also stops the measuring service.
        assertEquals(AccelerationMeasurer::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    @Test
    fun stoppedShakeServiceLeavesTheAccelerometerAndLetsThePhoneSleep() {
        DeviceAccelerometer.install()
        // the system creates the service and hands it each start request, here two while it runs
        val service = Robolectric.buildService(AccelerationMeasurer::class.java).create()
        // Read right after creation, so this is the wake lock checked for release at the end.
        val wakeLock = ShadowPowerManager.getLatestWakeLock()
        service.startCommand(0, 1).startCommand(0, 2)
        // The screen-off broadcast reaches the service while it is still running.
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        idleFor(0)
        // stopped within two seconds of the screen going off
        service.destroy()
        // Two seconds of clock after destroy; by then the accelerometer and the wake lock must
        // both be released.
        idleFor(2_000)
        assertFalse(DeviceAccelerometer.inUse)
        assertFalse(wakeLock.isHeld)
    }

    @Test
    fun barcodeAlarmStopsOnlyForTheChosenBarcode() {
        BarcodeScannerApp.install()
        saved("Scan") { challengeType = 3; barcode = "5901234123457" }
        // The controller is kept because scan pauses and resumes the screen.
        val screen = ring(RingBarcodeActivity::class.java)
        click(screen.get(), R.id.TurnOff_btn)
        // scan reads the request the last turn-off tap made, so a second tap is needed before the
        // second scan.
        BarcodeScannerApp.scan(screen, "4006381333931")
        // A different code leaves the alarm up and ringing.
        assertFalse(screen.get().isFinishing)
        assertTrue(ringing)
        click(screen.get(), R.id.TurnOff_btn)
        BarcodeScannerApp.scan(screen, "5901234123457")
        assertTrue(screen.get().isFinishing)
        assertFalse(ringing)
    }

    @Test
    fun barcodeAlarmLeftAfterAWrongScanEndsAsAnyRingScreenLeft() {
        BarcodeScannerApp.install()
        saved("Scan") { challengeType = 3; barcode = "5901234123457" }
        val screen = ring(RingBarcodeActivity::class.java)
        click(screen.get(), R.id.TurnOff_btn)
        BarcodeScannerApp.scan(screen, "4006381333931")
        // Home pressed
        screen.userLeaving().pause()
        assertTrue(screen.get().isFinishing)
        assertFalse(ringing)
    }

    @Test
    fun barcodeAlarmStillStopsByItselfAfterAWrongScan() {
        BarcodeScannerApp.install()
        saved("Scan") { challengeType = 3; barcode = "5901234123457"; tick = 1 }
        val screen = ring(RingBarcodeActivity::class.java)
        click(screen.get(), R.id.TurnOff_btn)
        BarcodeScannerApp.scan(screen, "4006381333931")
        // Three minutes after a wrong scan the screen still finishes by itself, so the wrong scan
        // does not cancel its timeout.
        idleFor(3 * 60_000L)
        assertTrue(screen.get().isFinishing)
        assertFalse(ringing)
    }

    @Test
    fun countdownEndRingsAsTimeUp() {
        // A 60,000 ms countdown goes through the same alarm path, so the next fired intent opens
        // the plain ring screen.
        CountdownModel(app, CountdownStorage(app), db).start(60_000L)
        val screen = ring(RingRingActivity::class.java).get()
        assertEquals(app.getString(R.string.time_up), screen.findViewById<TextView>(R.id.AlarmDesc).text.toString())
        assertTrue(ringing)
        click(screen, R.id.TurnOff_btn)
        assertFalse(ringing)
        // The countdown keeps a row named "countdown", whose displayHour reads -1 after it is
        // turned off.
        assertEquals(-1, db.getAlarm("countdown").displayHour)
    }

    @Test
    fun weeklyAlarmArmsNextWeekWhereCancelReachesIt() {
        saved("Gym") { weekRepeat = true }
        // Each pass fires the pending trigger and turns it off; the next trigger is exactly 7 × 24
        // × 3,600,000 = 604,800,000 ms later.
        repeat(2) {
            val firedAt = alarms.peekNextScheduledAlarm()!!.triggerAtTime
            click(ring(RingRingActivity::class.java).get(), R.id.TurnOff_btn)
            assertEquals(7 * 24 * 3600_000L, alarms.peekNextScheduledAlarm()!!.triggerAtTime - firedAt)
        }
        // Two re-armings leave a single stored intent id, so cancelling with the stored row
        // reaches the current trigger.
        assertEquals(1, db.getAlarm("Gym").alarmIntentIds.size)
        // as deleting, editing or switching off the alarm does
        AlarmScheduler.cancelAlarm(app, db.getAlarm("Gym"))
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    @Test
    fun storedIdListsOfANewAlarmTakeAndLoseWholeIdsOnly() {
        // as insertAlarm leaves them: no id list written yet
        AlarmSettings("Fresh").apply { loadNextId(app); db.insertAlarm(this) }
        // With no list written yet, both removals report true.
        assertTrue(db.removeIntentId("Fresh", "7"))
        assertTrue(db.removeWIntentId("Fresh", "7"))
        // Adding to the empty list gives [7].
        db.addIntentId("Fresh", "7")
        assertEquals(listOf(7), db.getAlarm("Fresh").alarmIntentIds)
        db.setIntentIds("Fresh", arrayListOf(7, 17, 70), arrayListOf(7, 17, 70))
        // Removing "7" drops only the id 7; 17 and 70, which contain that digit, remain in both
        // lists.
        db.removeIntentId("Fresh", "7")
        db.removeWIntentId("Fresh", "7")
        assertEquals(listOf(17, 70), db.getAlarm("Fresh").alarmIntentIds)
        assertEquals(listOf(17, 70), db.getAlarm("Fresh").weatherIntentIds)
    }

    @Test
    fun daysScheduledTogetherEachGetTheirAlarm() {
        saved("Daily") { days.fill(true) }
        // One scheduled alarm per weekday, seven in all.
        assertEquals(7, alarms.scheduledAlarms.size)
    }

    @Test
    fun switchedOffAlarmDoesNotRing() {
        saved("Old")
        // Switched off after scheduling; firing the next trigger must then open no ring screen.
        db.setActivated("Old", false)
        assertNull(DeviceAlarms.fireNext())
    }

    @Test
    fun rebootSchedulesEveryActiveAlarmAgain() {
        // what the database holds when the phone starts; AlarmManager has forgotten every alarm
        AlarmSettings("On").apply { loadNextId(app); wakeUpCheck = true; days[2] = true; db.insertAlarm(this) }
        // "Off" never sets wakeUpCheck, and the reboot leaves it unscheduled.
        AlarmSettings("Off").apply { loadNextId(app); days[3] = true; db.insertAlarm(this) }
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // Lets the app's receivers handle the boot broadcast before the schedule is read.
        idleFor(0)
        // The "Alarm" extra of each scheduled intent names its alarm, so the list shows which
        // alarms came back.
        assertEquals(listOf("On"), alarms.scheduledAlarms.map { shadowOf(it.operation).savedIntent.getStringExtra("Alarm") })
    }
}
