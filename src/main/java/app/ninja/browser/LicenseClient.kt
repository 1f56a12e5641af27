/*
 * Wraps the backend's JSON endpoints in blocking methods that each build an OkHttp request and
 * hand it to execute. execute runs the request on one shared OkHttpClient and decodes a successful
 * body with the serializer it is given. It turns any other status into HttpError with a parsed
 * ApiError, and IO or decoding failures into NetworkError, so callers get an ApiResult instead of
 * an exception. Calls given a token send it as a Bearer header. Every call except heartbeat also
 * copies headers from Attestation.
 */
package app.ninja.browser

import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** HTTP client for the backend. All calls are blocking — invoke off the main thread. */
class LicenseClient(
    /** The system property app.ninja.browser.apiBaseUrl points the app at another backend. */
    private val baseUrl: String = System.getProperty("app.ninja.browser.apiBaseUrl") ?: BuildConfig.API_BASE_URL,
    private val appVersion: String = BuildConfig.VERSION_NAME,
    private val platform: String = "android",
) {
    /**
     * One client is reused by every call, so connections can be pooled. A connect over 10 s or a
     * read stall over 15 s throws an IOException, which execute reports as NetworkError.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    /**
     * Ignoring unknown keys lets responses carry extra fields without breaking decoding.
     */
    private val json = Json { ignoreUnknownKeys = true }
    private val jsonMediaType = "application/json; charset=utf-8".toMediaType()

    /**
     * The key is trimmed before sending, so a pasted " ABC " goes out as "ABC".
     */
    fun activate(licenseKey: String, deviceId: String): ApiResult<ActivateResponse> {
        val body = json.encodeToString(
            ActivateRequest.serializer(),
            ActivateRequest(
                licenseKey.trim(),
                deviceId,
                platform,
                appVersion,
                Attestation.attestPayload(),
            ),
        )
        val request = Request.Builder()
            .url("$baseUrl/activate")
            .post(body.toRequestBody(jsonMediaType))
            .withAttestationHeaders()
            .build()
        return execute(request, ActivateResponse.serializer())
    }

    /**
     * The token goes in the Authorization header, and the device id and app version go in the
     * body.
     */
    fun refresh(token: String, deviceId: String): ApiResult<RefreshResponse> {
        val body = json.encodeToString(
            RefreshRequest.serializer(),
            RefreshRequest(deviceId, appVersion),
        )
        val request = Request.Builder()
            .url("$baseUrl/refresh")
            .bearer(token)
            .post(body.toRequestBody(jsonMediaType))
            .withAttestationHeaders()
            .build()
        return execute(request, RefreshResponse.serializer())
    }

    fun countries(token: String): ApiResult<CountriesResponse> {
        val request = Request.Builder()
            .url("$baseUrl/countries")
            .bearer(token)
            .get()
            .withAttestationHeaders()
            .build()
        return execute(request, CountriesResponse.serializer())
    }

    /**
     * For country "de" with rotate true, the URL ends in "/server?country=de&rotate=1".
     */
    fun server(token: String, country: String, rotate: Boolean = false): ApiResult<ServerResponse> {
        val request = Request.Builder()
            .url("$baseUrl/server?country=$country${if (rotate) "&rotate=1" else ""}")
            .bearer(token)
            .get()
            .withAttestationHeaders()
            .build()
        return execute(request, ServerResponse.serializer())
    }

    /**
     * It sends no attestation headers and passes a null serializer, so any success status yields
     * Ok(Unit) whatever the body holds.
     */
    fun heartbeat(token: String, deviceId: String, country: String): ApiResult<Unit> {
        val body = json.encodeToString(
            HeartbeatRequest.serializer(),
            HeartbeatRequest(deviceId, country, appVersion),
        )
        val request = Request.Builder()
            .url("$baseUrl/heartbeat")
            .bearer(token)
            .post(body.toRequestBody(jsonMediaType))
            .build()
        return execute(request, null)
    }

    /**
     * @param serializer null for calls whose response body is ignored (heartbeat).
     */
    private fun <T> execute(request: Request, serializer: KSerializer<T>?): ApiResult<T> = try {
        // use closes the response once the body has been read, on both success and error paths.
        http.newCall(request).execute().use { response ->
            val bodyText = response.body?.string().orEmpty()
            // isSuccessful is true for status codes 200 through 299.
            if (response.isSuccessful) {
                if (serializer == null) {
                    // The cast is unchecked and only holds when T is Unit, as with heartbeat.
                    @Suppress("UNCHECKED_CAST")
                    ApiResult.Ok(Unit as T)
                } else {
                    // A body that doesn't match the serializer throws SerializationException,
                    // which is caught below.
                    ApiResult.Ok(json.decodeFromString(serializer, bodyText))
                }
            } else {
                // A blank or malformed error body gives a null ApiError next to the status code.
                ApiResult.HttpError(response.code, parseError(bodyText))
            }
        }
    } catch (e: IOException) {
        // A fixed text stands in when the exception carries no message.
        ApiResult.NetworkError(e.message ?: "network error")
    } catch (e: SerializationException) {
        // A 2xx response whose body can't be decoded is reported as a network error, not as an
        // HTTP error.
        ApiResult.NetworkError("invalid response")
    }

    /**
     * header replaces any existing Authorization value instead of adding a second one.
     */
    private fun Request.Builder.bearer(token: String): Request.Builder =
        header("Authorization", "Bearer $token")

    /**
     * Each name/value pair from Attestation.headers() is set on the builder, replacing earlier
     * values with the same name.
     */
    private fun Request.Builder.withAttestationHeaders(): Request.Builder {
        Attestation.headers().forEach { (name, value) -> header(name, value) }
        return this
    }

    companion object {
        /**
         * Returns null for null, blank or undecodable input instead of throwing.
         */
        fun parseError(body: String?): ApiError? =
            if (body.isNullOrBlank()) null else try {
                // It builds its own lenient Json, since the companion can't reach the instance's
                // json field.
                Json { ignoreUnknownKeys = true }.decodeFromString(ApiError.serializer(), body)
            } catch (_: Exception) {
                // Any Exception is caught, so non-JSON bodies such as HTML error pages also yield
                // null.
                null
            }
    }
}
