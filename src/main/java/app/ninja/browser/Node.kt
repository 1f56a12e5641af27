package app.ninja.browser

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Нода: минимальный набор полей, нужный для генерации sing-box-конфига.
 */
@Serializable
data class Node(
    val id: String,
    val name: String = "",
    @SerialName("country_code") val countryCode: String = "",
    val protocol: String = "vless",
    val host: String,
    val port: Int,
    val flow: String? = null,
    val sni: String? = null,
    @SerialName("public_key") val publicKey: String? = null,
    @SerialName("short_id") val shortId: String? = null,
    val uuid: String,
)
