/*
 * Keeps license and rotation settings in encrypted preferences. Each property reads or writes its
 * own key on every access, with no copy held in fields. Writes use apply, so a read right after a
 * set sees the new value while the disk write happens later.
 */
package app.ninja.browser

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

class LicenseStore(context: Context) {

    /**
     * Renaming nb_license would open a new empty file, so values stored earlier would no longer be
     * read.
     */
    private val prefs: SharedPreferences = EncryptedSharedPreferences.create(
        context,
        "nb_license",
        MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )

    /**
     * ANDROID_ID can be null, and then every store on that device reports the same fixed fallback
     * id.
     */
    val deviceId: String = Settings.Secure.getString(
        context.contentResolver, Settings.Secure.ANDROID_ID
    ) ?: "unknown-device"

    /**
     * Assigning null removes the key, so hasToken turns false.
     */
    var token: String?
        get() = prefs.getString(KEY_TOKEN, null)
        set(value) = prefs.edit().putString(KEY_TOKEN, value).apply()

    var expiresAt: String?
        get() = prefs.getString(KEY_EXPIRES, null)
        set(value) = prefs.edit().putString(KEY_EXPIRES, value).apply()

    var licenseId: String?
        get() = prefs.getString(KEY_LICENSE_ID, null)
        set(value) = prefs.edit().putString(KEY_LICENSE_ID, value).apply()

    /**
     * Returns 3 when never set, the same default as LicenseInfo.
     */
    var deviceLimit: Int
        get() = prefs.getInt(KEY_DEVICE_LIMIT, 3)
        set(value) = prefs.edit().putInt(KEY_DEVICE_LIMIT, value).apply()

    // Country filter; falls back to DEFAULT_COUNTRY when unset.
    var country: String
        get() = prefs.getString(KEY_COUNTRY, null) ?: DEFAULT_COUNTRY
        set(value) = prefs.edit().putString(KEY_COUNTRY, value).apply()

    // Rotation interval, in minutes.
    var rotateMinutes: Int
        get() = prefs.getInt(KEY_ROTATE_MINUTES, DEFAULT_ROTATE_MINUTES)
        set(value) = prefs.edit().putInt(KEY_ROTATE_MINUTES, value).apply()

    // Timestamp of the last rotation. 0 = never.
    var lastRotateAt: Long
        get() = prefs.getLong(KEY_LAST_ROTATE_AT, 0L)
        set(value) = prefs.edit().putLong(KEY_LAST_ROTATE_AT, value).apply()

    /**
     * False for null, empty or whitespace-only tokens such as "  ".
     */
    fun hasToken(): Boolean = !token.isNullOrBlank()

    /**
     * Wipes every key, settings included: afterwards country reads VN, rotateMinutes reads 360 and
     * lastRotateAt reads 0.
     */
    fun clear() = prefs.edit().clear().apply()

    companion object {
        // These names are the keys stored on disk, so changing one leaves the old values unread.
        private const val KEY_TOKEN = "***"
        private const val KEY_EXPIRES = "expires_at"
        private const val KEY_LICENSE_ID = "license_id"
        private const val KEY_DEVICE_LIMIT = "device_limit"
        private const val KEY_COUNTRY = "country"
        private const val KEY_ROTATE_MINUTES = "rotate_minutes"
        private const val KEY_LAST_ROTATE_AT = "last_rotate_at"
        const val DEFAULT_COUNTRY = "VN"
        const val DEFAULT_ROTATE_MINUTES = 360  // 6 hours
    }
}
