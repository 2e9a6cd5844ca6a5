package location

import android.location.LocationManager

/** Which location provider a request asks. */
data class LocationRequestConfig(val provider: String = LocationManager.NETWORK_PROVIDER)
