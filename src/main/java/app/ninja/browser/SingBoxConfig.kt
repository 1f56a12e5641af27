/*
 * Produces a sing-box JSON config string with three top-level sections: warn-level logging, one
 * SOCKS inbound on loopback at the given port, and one outbound built from the node. Optional node
 * fields are left out of the output rather than written as empty values. The TLS, uTLS and Reality
 * blocks appear only when the node carries an SNI or a public key.
 */
package app.ninja.browser

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

/**
 * Builds a minimal sing-box JSON configuration from a node.
 * Optionally logs to a file.
 */
object SingBoxConfig {

    fun build(node: Node, socksPort: Int, logPath: String? = null): String {
        val config = buildJsonObject {
            putJsonObject("log") {
                put("level", "warn")
                // With no logPath, no "output" key is written at all.
                logPath?.let { put("output", it) }
            }

            putJsonArray("inbounds") {
                addJsonObject {
                    put("type", "socks")
                    put("tag", "socks-in")
                    put("listen", "127.0.0.1")
                    put("listen_port", socksPort)
                }
            }

            putJsonArray("outbounds") {
                add(buildVlessOutbound(node))
            }
        }
        // Default Json settings produce compact output with no pretty-printing.
        return Json.encodeToString(JsonObject.serializer(), config)
    }

    /**
     * The outbound type comes from node.protocol, so this is vless only when the protocol is
     * blank.
     */
    private fun buildVlessOutbound(node: Node): JsonObject = buildJsonObject {
        // Outbound type comes from the node's protocol, defaulting to vless
        put("type", node.protocol.ifBlank { "vless" })
        put("tag", "proxy-out")
        put("server", node.host)
        put("server_port", node.port)
        put("uuid", node.uuid)
        if (!node.flow.isNullOrBlank()) {
            put("flow", node.flow)
        }

        // Reality / TLS settings
        val hasTls = !node.sni.isNullOrBlank() ||
            !node.publicKey.isNullOrBlank()

        // Either field alone enables TLS. For example, a public key with no SNI yields a tls block
        // that contains reality but no server_name.
        if (hasTls) {
            putJsonObject("tls") {
                put("enabled", true)
                if (!node.sni.isNullOrBlank()) {
                    put("server_name", node.sni)
                }
                // The uTLS Chrome fingerprint is added every time a tls block is written.
                putJsonObject("utls") {
                    put("enabled", true)
                    put("fingerprint", "chrome")
                }
                if (!node.publicKey.isNullOrBlank()) {
                    putJsonObject("reality") {
                        put("enabled", true)
                        put("public_key", node.publicKey)
                        // short_id is included only inside a reality block, so it is dropped when
                        // there is no public key.
                        if (!node.shortId.isNullOrBlank()) {
                            put("short_id", node.shortId)
                        }
                    }
                }
            }
        }
    }
}
