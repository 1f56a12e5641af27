package app.ninja.browser

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Error body of a failed call. deviceLimit is sent only with a device-limit refusal.
 */
@Serializable
data class ApiError(
    val error: String = "",
    val message: String = "",
    @SerialName("device_limit") val deviceLimit: Int? = null,
)
