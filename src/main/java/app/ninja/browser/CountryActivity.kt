/*
 * Shows a list of countries fetched with the stored license token and saves the one the user taps.
 * onCreate must assign the binding and the store before load runs, because load reads both. load
 * fetches on the IO dispatcher, then hides the progress view and either hands the list to render
 * or shows an error message. A tap in the adapter writes the chosen code to the store, returns
 * RESULT_OK and closes the screen.
 */
package app.ninja.browser

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.ninja.browser.databinding.ActivityCountryBinding
import app.ninja.browser.databinding.ItemCountryBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CountryActivity : AppCompatActivity() {
    private lateinit var b: ActivityCountryBinding
    private lateinit var store: LicenseStore
    private val client = LicenseClient()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityCountryBinding.inflate(layoutInflater)
        setContentView(b.root)
        b.root.padForSystemBars()
        store = LicenseStore(this)
        load()
    }

    private fun load() {
        val token = store.token
        // Without a token no request is made, and the message is the one lockReason gives for code
        // 401, the same as a rejected session.
        if (token == null) {
            b.progress.visibility = View.GONE
            b.errorText.text = ErrorMessages.lockReason(401, null)
            b.errorText.visibility = View.VISIBLE
            return
        }
        b.progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            // The network call runs off the main thread; the rest of the coroutine resumes on the
            // lifecycle scope's main dispatcher, so the view updates below happen there, and the
            // work is cancelled when the activity is destroyed.
            val result = withContext(Dispatchers.IO) { client.countries(token) }
            b.progress.visibility = View.GONE
            when (result) {
                is ApiResult.Ok -> render(result.value.countries)
                is ApiResult.HttpError -> {
                    b.errorText.text = ErrorMessages.lockReason(result.code, result.apiError)
                    b.errorText.visibility = View.VISIBLE
                }
                is ApiResult.NetworkError -> {
                    b.errorText.text = ErrorMessages.networkError()
                    b.errorText.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun render(countries: List<Country>) {
        // An empty list shows a message instead of an empty list view.
        if (countries.isEmpty()) {
            b.errorText.text = getString(R.string.country_empty)
            b.errorText.visibility = View.VISIBLE
            return
        }
        // The stored country is passed in so that its row can show the check mark.
        b.listCountries.adapter = CountryAdapter(countries, store.country) { picked ->
            store.country = picked.code
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private class CountryAdapter(
        private val items: List<Country>,
        private val selected: String,
        private val onPick: (Country) -> Unit,
    ) : BaseAdapter() {
        override fun getCount(): Int = items.size
        override fun getItem(position: Int): Country = items[position]
        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses the recycled row's views when the list offers one; otherwise it inflates a
            // new row without attaching it to the parent.
            val binding = convertView?.let { ItemCountryBinding.bind(it) }
                ?: ItemCountryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            val country = items[position]
            binding.flagText.text = CountryFlags.flagEmoji(country.code)
            binding.nameText.text = country.name
            // Only the row whose code equals the stored country exactly shows the check, and the
            // comparison is case-sensitive.
            binding.checkText.visibility =
                if (country.code == selected) View.VISIBLE else View.GONE
            // The listener is set again on every bind, so a recycled row always picks the country
            // now at its position.
            binding.root.setOnClickListener { onPick(country) }
            return binding.root
        }
    }
}
