/*
 * Serializable reply holding a token string and an expires_at string.
 */
package app.ninja.browser

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RefreshResponse(
    val token: String,
    @SerialName("expires_at") val expiresAt: String
)
