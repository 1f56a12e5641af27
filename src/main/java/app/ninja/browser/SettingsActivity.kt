/*
 * Builds the settings screen: a back button, an auto-rotate interval picker whose choice is saved
 * in LicenseStore, a read-only block of license details, and a reactivate button. Every displayed
 * value is read from the same LicenseStore instance. Reactivation clears that store and finishes
 * with RESULT_OK plus EXTRA_REACTIVATE set to true, so the launching activity can tell it apart
 * from a plain back press.
 */
package app.ninja.browser

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsControllerCompat
import app.ninja.browser.databinding.ActivitySettingsBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

class SettingsActivity : AppCompatActivity() {

    private lateinit var b: ActivitySettingsBinding
    private lateinit var store: LicenseStore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(b.root)

        b.root.padForSystemBars()

        // The store must exist before refreshRotateUi and the license text below read it, since
        // the lateinit property throws if it is read unset.
        store = LicenseStore(this)

        b.btnBack.setOnClickListener { finish() }

        b.rotateRow.setOnClickListener { showRotateDialog() }
        refreshRotateUi()

        window.statusBarColor = getColor(R.color.primary)
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false

        // A missing expiry shows as "—"; a present one goes through formatIso.
        val expires = store.expiresAt?.let { formatIso(it) } ?: "—"
        val country = store.country
        val flag = CountryFlags.flagEmoji(country)
        b.licenseInfo.text = "License: ${store.licenseId ?: "—"}\n" +
            "${getString(R.string.settings_expires, expires)}\n" +
            "Quốc gia: $flag $country\n" +
            "${getString(R.string.settings_device, store.deviceId)}\n" +
            "${getString(R.string.settings_version, BuildConfig.VERSION_NAME)}\n"

        b.btnReactivate.setOnClickListener {
            // The store is cleared before the result is set, so the caller receives the reactivate
            // flag only after the stored license data is gone.
            store.clear()
            setResult(RESULT_OK, Intent().putExtra(EXTRA_REACTIVATE, true))
            finish()
        }
    }

    /**
     * Parses an ISO-8601 instant and shows it in Asia/Ho_Chi_Minh time, which is seven hours ahead
     * of UTC. Unparseable input is returned unchanged instead of throwing.
     */
    private fun formatIso(iso: String): String = try {
        DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm")
            .withZone(ZoneId.of("Asia/Ho_Chi_Minh"))
            .format(Instant.parse(iso))
    } catch (_: Exception) {
        iso
    }

    private fun refreshRotateUi() {
        b.rotateValue.text = getString(R.string.settings_auto_rotate_value, rotateLabel(store.rotateMinutes))
    }

    /**
     * The order must match rotateValues index for index, because the dialog's selected position is
     * used directly as an index into rotateValues.
     */
    private fun rotateLabels(): Array<String> = arrayOf(
        getString(R.string.rotate_30m),
        getString(R.string.rotate_1h),
        getString(R.string.rotate_2h),
        getString(R.string.rotate_6h),
        getString(R.string.rotate_12h),
        getString(R.string.rotate_1d),
        getString(R.string.rotate_3d),
        getString(R.string.rotate_never)
    )

    /**
     * Any minute count outside the eight listed values is labeled as 6 hours, which matches the
     * dialog's fallback selection.
     */
    private fun rotateLabel(minutes: Int): String = when (minutes) {
        30 -> getString(R.string.rotate_30m)
        60 -> getString(R.string.rotate_1h)
        120 -> getString(R.string.rotate_2h)
        360 -> getString(R.string.rotate_6h)
        720 -> getString(R.string.rotate_12h)
        1440 -> getString(R.string.rotate_1d)
        4320 -> getString(R.string.rotate_3d)
        0 -> getString(R.string.rotate_never)
        else -> getString(R.string.rotate_6h)
    }

    private fun showRotateDialog() {
        // indexOf returns -1 for an unlisted value, which falls back to index 3 (360 minutes). For
        // example, a stored 90 preselects the 6-hour entry.
        val checked = rotateValues.indexOf(store.rotateMinutes).let { if (it < 0) 3 else it }
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.settings_rotate_dialog)
            .setSingleChoiceItems(rotateLabels(), checked) { dialog, which ->
                store.rotateMinutes = rotateValues[which]
                refreshRotateUi()
                dialog.dismiss()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    companion object {
        const val EXTRA_REACTIVATE = "reactivate"

        /**
         * Minutes per choice; 0 is the entry labeled never.
         */
        private val rotateValues = intArrayOf(30, 60, 120, 360, 720, 1440, 4320, 0)
    }
}
