/*
 * Serializable attestation payload; key id and client data hash use snake_case JSON names.
 */
package app.ninja.browser

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Attest(
    @SerialName("key_id") val keyId: String,
    val attestation: String,
    @SerialName("client_data_hash") val clientDataHash: String,
)
