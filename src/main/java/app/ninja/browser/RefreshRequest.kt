/*
 * Serializable payload sending device ID and app version under snake_case JSON keys.
 */
package app.ninja.browser

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RefreshRequest(
    @SerialName("device_id") val deviceId: String,
    @SerialName("app_version") val appVersion: String
)
