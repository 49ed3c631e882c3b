package pl.valmetro.dreamtelligence.host

import android.location.Location
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The host's part: the device's position, as Play services' fused location client gives it (no Play services run
 * here). The last location is the fix [at] sets; location updates are asked for and none comes; the location
 * settings check passes. Use with @Config(shadows = [DeviceLocation::class, DeviceLocation.Settings::class]).
 */
@Implements(FusedLocationProviderClient::class)
class DeviceLocation {
    @Implementation
    fun getLastLocation(): Task<Location> = Tasks.forResult(fix)

    @Implementation
    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?): Task<Void> =
            Tasks.forResult(null)

    @Implementation
    fun removeLocationUpdates(callback: LocationCallback): Task<Void> = Tasks.forResult(null)

    @Implements(SettingsClient::class)
    class Settings {
        @Implementation
        fun checkLocationSettings(request: LocationSettingsRequest): Task<LocationSettingsResponse> =
                Tasks.forResult(null)
    }

    companion object {
        var fix: Location? = null

        /** The device stands at (lat, lon). */
        fun at(lat: Double, lon: Double) {
            fix = Location("fused").apply { latitude = lat; longitude = lon }
        }
    }
}
