// Stand-in server (not the real services): answers the app's forecast, widget-icon, place-autocomplete, distance-matrix and version requests on 127.0.0.1 from the run's places file.
package pl.valmetro.dreamtelligence.standin

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Executors
import javax.imageio.ImageIO

/**
 * One HTTP server for all the app's outside services, on a free port of 127.0.0.1:
 *  /weather/2.5/forecast?q=&units=&appid=   forecast of the place named in q (a name or "name, ..." text), 40 entries
 *                                           every 3 hours from the slot that holds now; 401 without appid, 404 unknown place
 *  /icons/<name>.png                        a placeholder icon
 *  /maps/api/place/autocomplete/json?input= predictions whose description contains the input
 *  /maps/api/distancematrix/json?origins=&destinations=&mode=   travel time = distance / speed of the mode
 *  /version/...                             {"Version": version, "TestVersion": testVersion}
 * Places come from standin/places.json: name, country, lat, lon and "hours": the conditions of the 3-hour slots of a
 * day (UTC hour, temp in °C, wind in m/s and degrees, clouds %, OWM condition id, icon, description), repeated daily.
 * [shared] starts it once per JVM (the app reads its base URLs once) and points the app's settings at it.
 */
class StandInServer(placesJson: String) {
    class Place(val name: String, val country: String, val lat: Double, val lon: Double, val hours: List<Slot>) {
        val description get() = "$name, $country"
    }
    class Slot(val hour: Int, val temp: Double, val wind: Double, val deg: Double, val clouds: Int, val id: Int,
               val icon: String, val description: String)
    private class Places(val places: List<Place>)

    val places: List<Place> = Gson().fromJson(placesJson, Places::class.java).places
    /** The versions the version endpoint reports; the run sets them. */
    @Volatile var version = "0.9.20"
    @Volatile var testVersion = "0.9.20"
    /** The run takes the server down (see [route]) and up again. */
    @Volatile var down = false
    /** Number of forecast requests answered (any status). */
    @Volatile var forecastRequests = 0

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    fun start(): StandInServer {
        server.executor = Executors.newCachedThreadPool { Thread(it, "standin").apply { isDaemon = true } }
        route("/weather/2.5/forecast") { reply(it, forecast(query(it))) }
        route("/icons/") { icon(it) }
        route("/maps/api/place/autocomplete/json") { reply(it, autocomplete(query(it))) }
        route("/maps/api/distancematrix/json") { reply(it, distanceMatrix(query(it))) }
        route("/version/") { reply(it, 200 to mapOf("Version" to version, "TestVersion" to testVersion)) }
        server.start()
        System.setProperty("dreamtelligence.weather.url", url + "weather/")
        System.setProperty("dreamtelligence.icons.url", url + "icons/")
        System.setProperty("dreamtelligence.maps.url", url + "maps/")
        System.setProperty("dreamtelligence.version.url", url + "version/")
        return this
    }

    /** While down, every connection is closed unanswered, as a server that is down or out of reach. */
    private fun route(path: String, handler: (HttpExchange) -> Unit) =
            server.createContext(path) { if (down) it.close() else handler(it) }

    /** The place a text names: its name is the text or one of the text's comma-separated parts. */
    fun find(text: String): Place? = places.firstOrNull { place ->
        text.split(",").any { it.trim().equals(place.name, ignoreCase = true) }
    }

    private fun forecast(q: Map<String, String>): Pair<Int, Any> {
        forecastRequests++
        if (q["appid"].isNullOrEmpty()) return 401 to mapOf("cod" to 401, "message" to "Invalid API key.")
        val place = find(q["q"] ?: "") ?: return 404 to mapOf("cod" to "404", "message" to "city not found")
        val slot = 3 * 3600 * 1000L
        val first = System.currentTimeMillis() / slot * slot
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val list = (0 until 40).map { i ->
            val time = first + i * slot
            val s = place.hours.first { it.hour == (time / 3600000 % 24).toInt() }
            val temp = when (q["units"]) { "metric" -> s.temp; "imperial" -> s.temp * 9 / 5 + 32; else -> s.temp + 273.15 }
            val wind = if (q["units"] == "imperial") s.wind * 2.23694 else s.wind
            mapOf("dt" to time / 1000, "dt_txt" to format.format(time), "main" to mapOf("temp" to temp),
                    "wind" to mapOf("speed" to wind, "deg" to s.deg), "clouds" to mapOf("all" to s.clouds),
                    "weather" to listOf(mapOf("id" to s.id, "icon" to s.icon, "description" to s.description)),
                    "sys" to mapOf("pod" to s.icon.takeLast(1)))
        }
        return 200 to mapOf("cod" to "200", "cnt" to list.size, "list" to list, "city" to mapOf("name" to place.name,
                "country" to place.country, "coord" to mapOf("lat" to place.lat, "lon" to place.lon)))
    }

    private fun autocomplete(q: Map<String, String>): Pair<Int, Any> {
        if (q["key"].isNullOrEmpty()) return 200 to mapOf("predictions" to listOf<Any>(), "status" to "REQUEST_DENIED")
        val input = q["input"] ?: ""
        val predictions = places.filter { it.description.contains(input, ignoreCase = true) }.map {
            mapOf("description" to it.description, "place_id" to it.name, "types" to listOf("locality"),
                    "matched_substrings" to listOf(mapOf("offset" to it.description.indexOf(input, ignoreCase = true), "length" to input.length)),
                    "structured_formatting" to mapOf("main_text" to it.name, "secondary_text" to it.country))
        }
        return 200 to mapOf("predictions" to predictions, "status" to if (predictions.isEmpty()) "ZERO_RESULTS" else "OK")
    }

    private fun distanceMatrix(q: Map<String, String>): Pair<Int, Any> {
        if (q["key"].isNullOrEmpty()) return 200 to mapOf("rows" to listOf<Any>(), "status" to "REQUEST_DENIED")
        val origins = (q["origins"] ?: "").split("|")
        val destinations = (q["destinations"] ?: "").split("|")
        val kmPerHour = when (q["mode"]) { "driving", null -> 50.0; "transit" -> 30.0; "bicycling" -> 15.0; else -> 5.0 }
        val rows = origins.map { origin ->
            mapOf("elements" to destinations.map { destination ->
                val from = coordinates(origin)
                val to = coordinates(destination)
                if (from == null || to == null) mapOf("status" to "NOT_FOUND") else {
                    val metres = distance(from, to)
                    val seconds = (metres / 1000 / kmPerHour * 3600).toInt()
                    mapOf("status" to "OK",
                            "distance" to mapOf("text" to String.format(Locale.US, "%.1f km", metres / 1000), "value" to metres.toInt()),
                            "duration" to mapOf("text" to "${(seconds + 30) / 60} mins", "value" to seconds))
                }
            })
        }
        return 200 to mapOf("origin_addresses" to origins.map { find(it)?.description ?: it },
                "destination_addresses" to destinations.map { find(it)?.description ?: it }, "rows" to rows, "status" to "OK")
    }

    /** "lat,lng" as given, or the coordinates of the place the text names. */
    private fun coordinates(text: String): Pair<Double, Double>? {
        val parts = text.split(",").map { it.trim().toDoubleOrNull() }
        if (parts.size == 2 && parts[0] != null && parts[1] != null) return parts[0]!! to parts[1]!!
        return find(text)?.let { it.lat to it.lon }
    }

    /** Great-circle distance in metres. */
    private fun distance(a: Pair<Double, Double>, b: Pair<Double, Double>): Double {
        val dLat = Math.toRadians(b.first - a.first)
        val dLon = Math.toRadians(b.second - a.second)
        val h = Math.pow(Math.sin(dLat / 2), 2.0) +
                Math.cos(Math.toRadians(a.first)) * Math.cos(Math.toRadians(b.first)) * Math.pow(Math.sin(dLon / 2), 2.0)
        return 2 * 6371000 * Math.asin(Math.sqrt(h))
    }

    /** A 320×180 widget picture: day or night sky with a disc whose colour follows the name (sun, moon, cloud, ...). */
    private fun icon(exchange: HttpExchange) {
        val name = exchange.requestURI.path
        val color = when {
            "sun" in name -> Color.ORANGE; "moon" in name -> Color.LIGHT_GRAY; "rain" in name -> Color.BLUE
            "snow" in name -> Color.WHITE; "storm" in name || "strom" in name -> Color.MAGENTA; else -> Color.GRAY
        }
        val image = BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            this.color = if ("night" in name) Color(25, 35, 70) else Color(90, 160, 220); fillRect(0, 0, 320, 180)
            this.color = color; fillOval(200, 30, 80, 80); dispose()
        }
        val bytes = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        exchange.responseHeaders.add("Content-Type", "image/png")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun query(exchange: HttpExchange): Map<String, String> =
            (exchange.requestURI.rawQuery ?: "").split("&").filter { "=" in it }.associate {
                URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
            }

    private fun reply(exchange: HttpExchange, answer: Pair<Int, Any>) {
        val bytes = Gson().toJson(answer.second).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(answer.first, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** The one server of this JVM, on the places of src/test/resources/standin/places.json. */
        @JvmStatic
        val shared: StandInServer by lazy {
            System.setProperty("java.awt.headless", "true")
            StandInServer(StandInServer::class.java.getResource("/standin/places.json")!!.readText()).start()
        }
    }
}
