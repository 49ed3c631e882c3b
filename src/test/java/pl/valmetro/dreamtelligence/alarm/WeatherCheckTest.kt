package pl.valmetro.dreamtelligence.alarm

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.valmetro.dreamtelligence.data.local.AlarmDatabase
import pl.valmetro.dreamtelligence.data.local.WeatherDatabase
import pl.valmetro.dreamtelligence.domain.location.WeatherCondition
import pl.valmetro.dreamtelligence.domain.location.WeatherSettings
import pl.valmetro.dreamtelligence.host.AppTest
import pl.valmetro.dreamtelligence.host.waitFor
import pl.valmetro.dreamtelligence.strings.WeatherUnits
import java.util.Calendar
import java.util.TimeZone

/**
 * The weather check at ring time: the broadcast the scheduler sets for a weather alarm reaches AlarmReceiver, which
 * loads the place's forecast from the stand-in server and rings, checks again later, or falls back to a plain alarm.
 */
@RunWith(RobolectricTestRunner::class)
class WeatherCheckTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val zone = TimeZone.getDefault()

    /** Whenever the test runs, the phone's zone makes it mid-morning, so "now + 2 h" is still today. */
    @Before
    fun morning() {
        val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        val offset = (10 - utcHour + 36) % 24 - 12
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)))
    }

    @After
    fun back() = TimeZone.setDefault(zone)

    @Test
    fun conditionMetRingsAtTheCheck() {
        check(weatherAlarm("Warsaw, Poland", "Sunny"))
        assertEquals(listOf("Alarm"), scheduledKinds())
    }

    @Test
    fun conditionNotMetChecksAgainLater() {
        check(weatherAlarm("London, United Kingdom", "Snowy"))
        assertEquals(listOf("WALARM"), scheduledKinds())
    }

    /** Robolectric's phone is en-US, so the forecast comes in °F; Warsaw stays below 40 °C all day. */
    @Test
    fun temperatureConditionInTheOtherUnitIsMetAndRings() {
        check(weatherAlarm("Warsaw, Poland", "Temperature") { unit = WeatherUnits.temperatureUnits[0]; comparison = 1; threshold = 40 })
        assertEquals(listOf("Alarm"), scheduledKinds())
    }

    @Test
    fun noForecastSetsPlainAlarmAndNotifies() {
        check(weatherAlarm("Atlantis", "Sunny"))
        assertEquals(listOf("Alarm"), scheduledKinds())
        val notes = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals(listOf("Internet connection error"), notes.map { shadowOf(it).contentText }.distinct())
    }

    /** A weekly weather alarm's check for next week is stored with the alarm, so switching the alarm off cancels it. */
    @Test
    fun weeklyCheckIsCancelledWithTheAlarm() {
        val alarm = weatherAlarm("London, United Kingdom", "Snowy", weekly = true)
        check(alarm)
        waitFor { alarms.scheduledAlarms.size > before.size + 1 }
        AlarmScheduler.cancelAlarm(app, AlarmDatabase.getInstance(app).getAlarm(alarm.kind))
        assertEquals(emptyList<String>(), scheduledKinds())
    }

    /** A weather alarm for today, checked from now until two hours on, saved and switched on as the list does. */
    private fun weatherAlarm(place: String, condition: String, weekly: Boolean = false, edit: WeatherCondition.() -> Unit = {}): AlarmSettings {
        val until = Calendar.getInstance().apply { add(Calendar.HOUR_OF_DAY, 2) }
        val alarm = AlarmSettings("Weather $place")
        alarm.setWeekRepeat(weekly)
        alarm.loadNextId(app)
        alarm.setState(2)
        alarm.wakeUpCheck = true
        alarm.hour = until.get(Calendar.HOUR_OF_DAY)
        alarm.minute = until.get(Calendar.MINUTE)
        alarm.days[AlarmScheduler.getTodayIndex() - 1] = true
        AlarmDatabase.getInstance(app).insertAlarm(alarm)
        val settings = WeatherSettings(alarm.id)
        settings.conditions.first { it.name == condition }.apply { isSelected = true; edit() }
        settings.locationName = "0.0,0.0"
        settings.locationDescription = place
        settings.fromHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        settings.fromMinute = 0
        settings.untilHour = alarm.hour
        settings.untilMinute = alarm.minute
        settings.refreshMinutes = 30
        WeatherDatabase.getInstance(app).saveWeather(settings)
        AlarmScheduler.scheduleAlarm(app, alarm)
        return alarm
    }

    private lateinit var before: List<Any>

    /** The check goes off: the scheduled weather broadcast is sent, and its answer awaited. */
    private fun check(alarm: AlarmSettings) {
        before = alarms.scheduledAlarms.toList()
        before.map { it as org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm }
                .single { shadowOf(it.operation).savedIntent.getStringExtra("WALARM") == alarm.kind }.operation!!.send()
        waitFor { alarms.scheduledAlarms.size > before.size }
    }

    /**
     * What the check set: "Alarm" (ring) or "WALARM" (check again). Robolectric hands an explicit broadcast to the
     * manifest's receiver and also to the one the app registers at run time (for boot), so the check runs twice here.
     */
    private fun scheduledKinds() = alarms.scheduledAlarms.filter { it !in before }
            .map { if (shadowOf(it.operation).savedIntent.hasExtra("WALARM")) "WALARM" else "Alarm" }.distinct()
}
