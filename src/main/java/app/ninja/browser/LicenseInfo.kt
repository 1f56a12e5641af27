/*
 * License record for kotlinx.serialization, using snake_case field names; an absent device_limit
 * becomes 3.
 */
package app.ninja.browser

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LicenseInfo(
    val id: String,
    @SerialName("expires_at") val expiresAt: String,
    @SerialName("device_limit") val deviceLimit: Int = 3,
)
