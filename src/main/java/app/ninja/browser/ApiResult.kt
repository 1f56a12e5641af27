package app.ninja.browser

/**
 * Outcome of one backend call: the decoded body, an HTTP error status with the server's error
 * body if it could be parsed, or a failure to reach the server or read its answer.
 */
sealed class ApiResult<out T> {
    data class Ok<out T>(val value: T) : ApiResult<T>()
    data class HttpError(val code: Int, val apiError: ApiError?) : ApiResult<Nothing>()
    data class NetworkError(val message: String) : ApiResult<Nothing>()
}
