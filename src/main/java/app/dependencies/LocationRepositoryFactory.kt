/*
 * Creates a new location repository on each call from a request config and a cache age, wiring in
 * the location provider, the system clock and the app preferences.
 */
package app.dependencies

import location.LocationProviderLocationRepository
import location.LocationRequestConfig

/**
 * Factory for creating location repositories with current dependencies.
 */
class LocationRepositoryFactory(private val dependencies: EntryPointDependenciesImpl) : (LocationRequestConfig, Long) -> LocationProviderLocationRepository {

    override fun invoke(locationRequest: LocationRequestConfig, cacheAge: Long): LocationProviderLocationRepository {
        // The cache age is passed through unchanged as milliseconds; the clock is
        // System.currentTimeMillis.
        return LocationProviderLocationRepository(
            service = dependencies.getLocationProvider(),
            locationRequest = locationRequest,
            cacheAgeMillis = cacheAge,
            currentTimeMillis = CurrentTimestampProvider(dependencies),
            preferences = AppPreferencesSupplier
        )
    }
}
