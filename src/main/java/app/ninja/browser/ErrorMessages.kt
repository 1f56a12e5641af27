/*
 * Turns an HTTP status and an optional parsed server error into a user-facing message for each
 * flow: activation, license checks, server requests and network failures. serverError handles two
 * server-specific cases and otherwise defers to lockReason, so both give the same messages for
 * 401, 403, 404 and 410.
 */
package app.ninja.browser

/**
 * Maps license-server error codes to Vietnamese, actionable UI messages.
 */
object ErrorMessages {

    /**
     * The status picks the message, and the error field only refines 403 and 409. Unknown codes
     * show the server's message when it is non-blank; otherwise they show a generic message naming
     * the code, so 500 with no message includes "HTTP 500".
     */
    fun activationError(code: Int, err: ApiError?): String = when (code) {
        400 -> "Yêu cầu không hợp lệ. Kiểm tra lại key."
        403 -> if (err?.error == "LICENSE_REVOKED") "Key đã bị thu hồi. Liên hệ đại lý."
        else "Key không hợp lệ. Liên hệ đại lý."
        404 -> "Không tìm thấy key. Kiểm tra lại hoặc liên hệ đại lý."
        410 -> "Key đã hết hạn. Liên hệ đại lý để gia hạn."
        // With a deviceLimit of 3 the message names 3 devices; a null error or a null limit falls
        // back to the text without a number.
        409 -> err?.deviceLimit?.let { limit ->
            "Key đã đạt giới hạn $limit thiết bị. Liên hệ đại lý để được hỗ trợ."
        } ?: "Key đã đạt giới hạn thiết bị. Liên hệ đại lý."
        else -> if (err?.message.isNullOrBlank()) "Lỗi máy chủ (HTTP $code). Thử lại sau."
        else err.message
    }

    fun lockReason(code: Int, err: ApiError?): String = when (code) {
        401 -> "Phiên license không hợp lệ. Vui lòng kích hoạt lại."
        // For 403 the error field tells revoked apart from expired; any other or null value gets
        // the generic invalid-license text.
        403 -> when (err?.error) {
            "LICENSE_REVOKED" -> "License đã bị thu hồi. Liên hệ đại lý."
            "LICENSE_EXPIRED" -> "License đã hết hạn. Liên hệ đại lý để gia hạn."
            else -> "License không hợp lệ. Liên hệ đại lý."
        }
        410 -> "License đã hết hạn. Liên hệ đại lý để gia hạn."
        404 -> "Không tìm thấy license. Vui lòng kích hoạt lại."
        else -> "Lỗi license (HTTP $code). Thử lại sau."
    }

    fun serverError(code: Int, err: ApiError?): String = when {
        // Each special case needs both the status and the error code to match; 404 without NO_NODE
        // falls through to lockReason's not-found text.
        code == 404 && err?.error == "NO_NODE" ->
            "Quốc gia này tạm thời chưa có node khả dụng. Chọn quốc gia khác."
        code == 409 && err?.error == "PROVISION_FAILED" ->
            "Không cấp được kết nối cho license. Thử lại sau."
        else -> lockReason(code, err)
    }

    fun networkError(): String =
        "Không kết nối được máy chủ license. Kiểm tra mạng và thử lại."
}
