/*
 * Checks the weather page, page 1 of MainActivity2, against StandInServer.shared, with the default
 * zone set to Asia/Tokyo before each test and restored after it. openPage builds a fresh activity
 * and turns the pager to the page. waitFor polls until the asynchronous load shows its text, and
 * text() and snackbar() read views of the latest activity. The tests cover the device's fix, a
 * place stored in the "LOCATION" preferences winning over that fix, US units, the failure
 * Snackbars with Retry, and ForecastMapper's grouping by local day.
 */
package pl.valmetro.dreamtelligence.main_navi.weather

import android.Manifest
import android.content.Context
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.valmetro.dreamtelligence.R
import pl.valmetro.dreamtelligence.domain.model.WeatherForecast
import pl.valmetro.dreamtelligence.host.AppTest
import pl.valmetro.dreamtelligence.host.DeviceGeocoder
import pl.valmetro.dreamtelligence.host.DeviceLocation
import pl.valmetro.dreamtelligence.host.waitFor
import pl.valmetro.dreamtelligence.main_navi.MainActivity2
import pl.valmetro.dreamtelligence.main_navi.weather.domain.clients.WeatherClientProvider
import pl.valmetro.dreamtelligence.standin.StandInServer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * The weather page (MainActivity2's page 1) against the stand-in server, in a zone 9 hours east of UTC, where the
 * forecast's UTC times (dt_txt) shift hours and days.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceLocation::class, DeviceLocation.Settings::class, DeviceGeocoder::class])
class WeatherPageTest : AppTest() {
    private val server = StandInServer.shared
    private val app get() = RuntimeEnvironment.getApplication()
    private val zone = TimeZone.getDefault()
    /**
     * Set by openPage(); text() and snackbar() fail until it has run.
     */
    private lateinit var main: MainActivity2

    @Before
    fun east() = TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))

    @After
    fun back() = TimeZone.setDefault(zone)

    @Test
    @Config(qualifiers = "en-rGB")
    fun showsForecastOfDeviceFixThenOfStoredPlaceOnTap() {
        val london = server.find("London")!!
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        DeviceLocation.at(london.lat, london.lon)
        openPage()
        waitFor { text(R.id.weatherLoc) == "London, United Kingdom" }
        // The current time cut down to a 3-hour boundary since the epoch: 10:47 UTC becomes 09:00
        // UTC.
        val slot = System.currentTimeMillis() / 10800000 * 10800000
        // The slot's UTC hour of day, 9 in that example, picks the matching entry from the
        // server's London hours.
        val now = london.hours.first { it.hour == (slot / 3600000 % 24).toInt() }
        assertEquals("${Math.round(now.temp)} °C", text(R.id.weatherTemp))
        assertEquals(now.description, text(R.id.weatherDesc))
        // day sections: today's first item is the slot of now, in local time, with its temperature and wind speed
        val sections = main.findViewById<RecyclerView>(R.id.weatherSectionList)
        assertEquals("Today", sections.getChildAt(0).findViewById<TextView>(R.id.weekDay).text)
        val item = sections.getChildAt(0).findViewById<RecyclerView>(R.id.forecastList).getChildAt(0)
        // Formatted in the default zone, so a 09:00 UTC slot reads "18:00" in Tokyo.
        assertEquals(SimpleDateFormat("HH:mm", Locale.US).format(slot), item.findViewById<TextView>(R.id.time).text)
        assertEquals("${Math.round(now.temp)} °C", item.findViewById<TextView>(R.id.temperature).text)
        // String.format uses the default locale, en-GB here, so the decimal separator is a point.
        assertEquals(String.format("%.1f m/s", now.wind), item.findViewById<TextView>(R.id.wind).text)
        // Tomorrow is counted in Tokyo time, the zone the day sections are built in.
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1) }
        assertEquals(tomorrow.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()),
                sections.getChildAt(1).findViewById<TextView>(R.id.weekDay).text)

        // a stored place comes before the device's fix; a tap on the widget loads again
        app.getSharedPreferences("LOCATION", Context.MODE_PRIVATE).edit()
                .putString("COORDS", "64.1466,-21.9426").putString("PLACE", "Reykjavik, Iceland").commit()
        main.findViewById<View>(R.id.WidgetLay).performClick()
        waitFor { text(R.id.weatherLoc) == "Reykjavik, Iceland" }
        // The same hour of day is taken from the Reykjavik entries, so only the place differs
        // between the two checks.
        val cold = server.find("Reykjavik")!!.hours.first { it.hour == now.hour }
        assertEquals("${Math.round(cold.temp)} °C", text(R.id.weatherTemp))
    }

    @Test
    @Config(qualifiers = "en-rUS")
    fun usEnglishPhoneShowsForecastInFahrenheitAndMph() {
        app.getSharedPreferences("LOCATION", Context.MODE_PRIVATE).edit()
                .putString("COORDS", "51.5074,-0.1278").putString("PLACE", "London, United Kingdom").commit()
        openPage()
        waitFor { text(R.id.weatherLoc) == "London, United Kingdom" }
        // This is the same slot hour as in the first test, computed as the slot count since the
        // epoch times 3, mod 24.
        val now = server.find("London")!!.hours.first { it.hour == (System.currentTimeMillis() / 10800000 * 3 % 24).toInt() }
        val item = main.findViewById<RecyclerView>(R.id.weatherSectionList).getChildAt(0)
                .findViewById<RecyclerView>(R.id.forecastList).getChildAt(0)
        // °F = °C × 9 / 5 + 32 and mph = m/s × 2.23694, so 10 °C and 5 m/s give 50 °F and 11.2
        // mph.
        assertEquals(listOf("${Math.round(now.temp * 9 / 5 + 32)} °F", String.format("%.1f mph", now.wind * 2.23694)),
                listOf(text(R.id.weatherTemp), item.findViewById<TextView>(R.id.wind).text.toString()))
    }

    @Test
    fun failedLoadShowsSnackbarOfItsKindAndRetryLoads() {
        // The coordinates 0.0,0.0 match nothing on the server, so the Snackbar shows
        // not_found_error with its action hidden.
        app.getSharedPreferences("LOCATION", Context.MODE_PRIVATE).edit()
                .putString("COORDS", "0.0,0.0").putString("PLACE", "Atlantis").commit()
        openPage()
        waitFor { snackbar() != null }
        assertEquals(app.getString(R.string.not_found_error), snackbar()!!.text)
        assertEquals(View.GONE, main.findViewById<View>(R.id.snackbar_action).visibility)

        // the place is known, the server down: a swipe down brings the Snackbar with Retry
        app.getSharedPreferences("LOCATION", Context.MODE_PRIVATE).edit().putString("PLACE", "Warsaw, Poland").commit()
        // The shared server is switched back in finally, so a failed wait cannot leave it down for
        // other tests.
        server.down = true
        try {
            swipeDown(main.findViewById(R.id.swipeRefresh))
            waitFor { snackbar()?.text == app.getString(R.string.unknown_error) }
        } finally {
            server.down = false
        }
        // Retry loads again, now with the server up, and the stored place appears.
        main.findViewById<TextView>(R.id.snackbar_action).performClick()
        waitFor { text(R.id.weatherLoc) == "Warsaw, Poland" }
    }

    @Test
    fun forecastMapperGroupsEntriesByLocalDay() {
        // Fetched straight from the client and blocking, so the mapper gets the same entries the
        // assertion groups.
        val forecast: WeatherForecast = WeatherClientProvider.INSTANCE.get()
                .getWeatherForecastForCity("Krakow", "metric").blockingGet()
        val sections = ForecastMapper.groupByDay(forecast)
        val today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        // Built apart from ForecastMapper: an entry whose dt, in seconds, falls on today's local
        // day of year goes under "Today", and any other entry goes under its long weekday name.
        // Map equality ignores key order, so only the grouping and each day's HH:mm list must
        // match.
        val expected = forecast.forecastList.groupBy {
            val time = Calendar.getInstance().apply { timeInMillis = it.dt * 1000 }
            if (time.get(Calendar.DAY_OF_YEAR) == today) "Today"
            else time.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault())
        }.mapValues { (_, entries) -> entries.map { SimpleDateFormat("HH:mm", Locale.US).format(it.dt * 1000) } }
        assertEquals(expected, sections.associate { it.dayName to it.weatherItems.map { item -> item.hour } })
    }

    private fun openPage() {
        // Each call builds a new activity, and setting currentItem shows the weather page.
        main = Robolectric.buildActivity(MainActivity2::class.java).setup().get()
        main.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
    }

    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()

    /**
     * Null until a Snackbar has been shown.
     */
    private fun snackbar(): TextView? = main.findViewById(R.id.snackbar_text)

    /** The pull-down gesture ends (after the spinner's animation, which needs drawing) in the layout's listener. */
    private fun swipeDown(view: SwipeRefreshLayout) =
            (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
                    .get(view) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}
