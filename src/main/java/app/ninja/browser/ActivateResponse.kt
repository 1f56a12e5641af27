package app.ninja.browser

import kotlinx.serialization.Serializable

// A session token and the license it was issued for.
@Serializable
data class ActivateResponse(
    val token: String,
    val license: LicenseInfo,
)
