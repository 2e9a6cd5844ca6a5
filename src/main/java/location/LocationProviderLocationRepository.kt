/*
 * Gives the device's location, reusing one kept in the preferences while it is younger than
 * cacheAgeMillis. Otherwise it asks the service for the provider's last fix and stores that fix
 * with the current time.
 */
package location

import android.content.SharedPreferences
import android.location.Location
import locationservice.LocationService

/**
 * The device's location, kept in the preferences: a kept location younger than [cacheAgeMillis]
 * is reused, otherwise the service is asked and its answer kept.
 */
class LocationProviderLocationRepository(
    private val service: LocationService,
    private val locationRequest: LocationRequestConfig,
    private val cacheAgeMillis: Long,
    private val currentTimeMillis: () -> Long,
    private val preferences: () -> SharedPreferences
) {

    fun getLocation(): Location? {
        val stored = preferences()
        val now = currentTimeMillis()
        // With cacheAgeMillis 60000 and a fix stored at 1000, a call at 50000 gives 49000 < 60000
        // and reuses it. A call at 70000 asks the service.
        if (stored.contains(KEY_TIME) && now - stored.getLong(KEY_TIME, 0) < cacheAgeMillis) {
            return Location(locationRequest.provider).apply {
                // The !! relies on latitude and longitude always being written in the same edit as
                // the time.
                latitude = stored.getString(KEY_LATITUDE, null)!!.toDouble()
                longitude = stored.getString(KEY_LONGITUDE, null)!!.toDouble()
            }
        }
        // A null from the service stores nothing, so the old values stay as they were.
        return service.lastKnownLocation(locationRequest.provider)?.also {
            stored.edit()
                .putLong(KEY_TIME, now)
                .putString(KEY_LATITUDE, it.latitude.toString())
                .putString(KEY_LONGITUDE, it.longitude.toString())
                .apply()
        }
    }

    private companion object {
        const val KEY_TIME = "location_time"
        const val KEY_LATITUDE = "location_latitude"
        const val KEY_LONGITUDE = "location_longitude"
    }
}
