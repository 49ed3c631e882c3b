package pl.valmetro.dreamtelligence.host

import android.location.Address
import android.location.Geocoder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import pl.valmetro.dreamtelligence.standin.StandInServer
import java.util.Locale

/**
 * The host's part: the phone's geocoder backend, answering from the run's places (the stand-in server's
 * places file). A place is found by its name (as the stand-in finds it) or as the nearest one within 50 km
 * of a point; its address line is "name, country", as the autocomplete describes it.
 * Use with @Config(shadows = [DeviceGeocoder::class]).
 */
@Implements(Geocoder::class)
class DeviceGeocoder {

    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
            places().filter { Math.hypot(it.lat - latitude, it.lon - longitude) < 0.5 }
                    .sortedBy { Math.hypot(it.lat - latitude, it.lon - longitude) }
                    .take(maxResults).map(::address)

    @Implementation
    fun getFromLocationName(locationName: String, maxResults: Int): List<Address> =
            listOfNotNull(StandInServer.shared.find(locationName)).take(maxResults).map(::address)

    private fun places() = StandInServer.shared.places

    private fun address(place: StandInServer.Place) = Address(Locale.US).apply {
        locality = place.name
        countryName = place.country
        latitude = place.lat
        longitude = place.lon
        setAddressLine(0, place.description)
    }

    companion object {
        @JvmStatic
        @Implementation
        fun isPresent() = true
    }
}
