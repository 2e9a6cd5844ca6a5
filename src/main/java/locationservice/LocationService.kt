package locationservice

import android.content.Context
import android.location.Location
import android.location.LocationManager

/**
 * The device's location through Android's LocationManager.
 */
class LocationService(context: Context) {
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /** The provider's last fix; null without one or without the location permission. */
    fun lastKnownLocation(provider: String): Location? =
        try {
            manager.getLastKnownLocation(provider)
        } catch (e: SecurityException) {
            null
        }
}
