/*
 * Takes a license key from the user and activates it for this device on a background thread. On
 * success it saves the returned token and license details, then finishes with RESULT_OK, which
 * makes MainActivity's activation launcher call connect. A failure leaves the screen open with an
 * error message and the button enabled again, so the user can retry.
 */
package app.ninja.browser

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.ninja.browser.databinding.ActivityActivationBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ActivationActivity : AppCompatActivity() {
    private lateinit var b: ActivityActivationBinding
    private lateinit var store: LicenseStore
    private val client = LicenseClient()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityActivationBinding.inflate(layoutInflater)
        setContentView(b.root)
        b.root.padForSystemBars()
        store = LicenseStore(this)
        // A null text is sent as an empty key rather than skipped; the server decides whether it
        // is valid.
        b.btnActivate.setOnClickListener { activate(b.keyInput.text?.toString().orEmpty()) }
    }

    private fun activate(key: String) {
        b.errorText.visibility = View.GONE
        b.progress.visibility = View.VISIBLE
        // The button stays disabled while the request runs, so only one activation is in flight at
        // a time.
        b.btnActivate.isEnabled = false
        lifecycleScope.launch {
            // The network call runs on the IO dispatcher; the rest of the block runs back on the
            // main thread, where the views can be touched.
            val result = withContext(Dispatchers.IO) { client.activate(key, store.deviceId) }
            b.progress.visibility = View.GONE
            // The button is re-enabled before the result is checked, so a failed attempt can be
            // retried at once.
            b.btnActivate.isEnabled = true
            when (result) {
                is ApiResult.Ok -> {
                    val license = result.value.license
                    // All four license fields are written before finish(), so the caller's connect
                    // reads the new token.
                    store.token = result.value.token
                    store.expiresAt = license.expiresAt
                    store.licenseId = license.id
                    store.deviceLimit = license.deviceLimit
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                is ApiResult.HttpError -> showError(ErrorMessages.activationError(result.code, result.apiError))
                is ApiResult.NetworkError -> showError(ErrorMessages.networkError())
            }
        }
    }

    private fun showError(message: String) {
        b.errorText.text = message
        b.errorText.visibility = View.VISIBLE
    }
}
