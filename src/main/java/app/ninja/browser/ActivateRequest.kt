package app.ninja.browser

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * JSON keys are snake_case, like the other requests.
 */
@Serializable
data class ActivateRequest(
    @SerialName("license_key") val licenseKey: String,
    @SerialName("device_id") val deviceId: String,
    val platform: String,
    @SerialName("app_version") val appVersion: String,
    val attest: Attest,
)
