/*
 * Turns a device position into an Rx stream of Location2 values, each carrying a textual
 * description. getLocation installs a fresh PublishSubject and starts locating when it is
 * subscribed. startLocating checks the permission and the location settings, then tries the cached
 * last location before falling back to live updates, which arrive at this object as a
 * LocationCallback. Each emission is followed by stopLocating, and completing the stream also
 * removes updates. All callbacks share the subject field, so each getLocation call sends later
 * results to the newest subscriber.
 */
package pl.valmetro.dreamtelligence.main_navi.weather.domain.services

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import android.util.Log
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import pl.valmetro.dreamtelligence.domain.location.Location2
import pl.valmetro.dreamtelligence.strings.AddressResolver
import pl.valmetro.dreamtelligence.strings.PermissionHelper

class LocationProviderImpl(val context: Context, var format: LOCATION_FORMAT) : LocationCallback(), LocationProvider {

    internal val fusedLocationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)
    private val settingsClient = LocationServices.getSettingsClient(context)
    /**
     * Built once at construction: updates every 10000 ms, never faster than 5000 ms, at balanced
     * power accuracy. The same request feeds both the settings check and the update request.
     */
    private val locationRequest: LocationRequest = createLocationRequest()
    private val settingsRequest = LocationSettingsRequest.Builder().addLocationRequest(locationRequest).build()
    /**
     * Replaced on each getLocation call. Callbacks always read the current value, so a result
     * arriving for an earlier request goes to the latest subject.
     */
    internal var locationSubject: PublishSubject<Location2> = PublishSubject.create<Location2>()

    private fun createLocationRequest(): LocationRequest {
        return LocationRequest().apply {
            setInterval(10000)
            setFastestInterval(5000)
            setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
        }
    }

    private fun onError(t: Throwable?) {
        Log.d("location error", "error")
    }

    @SuppressLint("MissingPermission")
    private fun startLocating() {
        // The context must be an AppCompatActivity, otherwise this cast throws ClassCastException.
        val activity = (context as AppCompatActivity)
        val needsLocationPermission = PermissionHelper.needsLocationPermission(activity)
        if (needsLocationPermission) {
            // Only the permission dialog is shown here: no locating starts and nothing is emitted
            // from this call, and this class does not handle the result for request code 1.
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)
        } else {
            settingsClient.checkLocationSettings(settingsRequest)
                .addOnSuccessListener(object : OnSuccessListener<LocationSettingsResponse> {
                    override fun onSuccess(t: LocationSettingsResponse?) {
                        // The last known location is read; without one, a single update is
                        // requested.
                        fusedLocationClient.lastLocation
                            .addOnSuccessListener(object : OnSuccessListener<Location> {
                                override fun onSuccess(t: Location?) {
                                    if (t != null) {
                                        Log.d("last known location", AddressResolver.describeLocation(t, context, format == LOCATION_FORMAT.FINE))
                                        // The description is computed again for the emission, and
                                        // it is detailed only when format is FINE.
                                        locationSubject.onNext(Location2(t.latitude, t.longitude, AddressResolver.describeLocation(t, context, format == LOCATION_FORMAT.FINE)))
                                        stopLocating()
                                    } else {
                                        // No cached fix: ask for one; onLocationResult emits it.
                                        fusedLocationClient.requestLocationUpdates(locationRequest, this@LocationProviderImpl, null)
                                    }
                                }
                            })
                    }
                })
                    .addOnFailureListener(object : OnFailureListener {
                        override fun onFailure(e: Exception) {
                            // A failed settings check reaches subscribers as an error before
                            // terminate runs.
                            locationSubject.onError(e)
                            terminate()
                        }
                    })
        }
    }

    internal fun stopLocating(): Task<Void> {
        return fusedLocationClient.removeLocationUpdates(this)
    }

    @SuppressLint("MissingPermission")
    override fun getLocation(): Observable<Location2> {
        // A new subject per call lets a stream that has already ended be started again.
        locationSubject = PublishSubject.create()
        return locationSubject
            .doOnSubscribe { this.startLocating() }
            .doOnComplete { stopLocating() }
            .doOnError(::onError)
    }

    override fun onLocationResult(result: LocationResult?) {
        super.onLocationResult(result)
        if (result != null) {
            // Results arriving after the subject has completed are ignored
            if (!locationSubject.hasComplete()) {
                // When the subject has already failed, no location is emitted and the stored error
                // is passed on.
                if (locationSubject.hasThrowable()) {
                    locationSubject.onError(locationSubject.throwable ?: Throwable("unknown error"))
                    return
                }
                // Only the newest fix in the batch is used.
                val location = result.locations.last()
                locationSubject.onNext(Location2(location.latitude, location.longitude, AddressResolver.describeLocation(location, context, format == LOCATION_FORMAT.FINE)))
                stopLocating()
            }
        }
    }

    override fun terminate() {
        locationSubject.onComplete()
    }
}
