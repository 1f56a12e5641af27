package app.ninja.browser

import android.util.Base64

object Attestation {
    fun attestPayload(): Attest {
        // Placeholder payload: base64 of "dev" used for both attestation and client data.
        val dev = Base64.encodeToString("dev".toByteArray(), Base64.NO_WRAP)
        return Attest(keyId = "android", attestation = dev, clientDataHash = dev)
    }

    /**
     * Builds a fresh payload on each call and sends its three fields as X-Attest headers.
     */
    fun headers(): Map<String, String> {
        val att = attestPayload()
        return mapOf(
            "X-Attest-Key-Id" to att.keyId,
            "X-Attest-Assertion" to att.attestation,
            "X-Attest-Client-Data" to att.clientDataHash,
        )
    }
}
