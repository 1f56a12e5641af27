/*
 * Serializable heartbeat body whose device and version fields use snake_case JSON names.
 */
package app.ninja.browser

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class HeartbeatRequest(
    @SerialName("device_id") val deviceId: String,
    val country: String,
    @SerialName("app_version") val appVersion: String,
)
