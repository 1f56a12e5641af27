package app.ninja.browser

import kotlinx.serialization.Serializable

@Serializable
data class CountriesResponse(val countries: List<Country> = emptyList())

// code is the ISO 3166-1 alpha-2 code that the server and LicenseStore.country use.
@Serializable
data class Country(val code: String, val name: String = code)
