package app.ninja.browser

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Pads the view by the system bar insets and consumes them, so child views don't apply the same
 * insets again.
 */
internal fun View.padForSystemBars() = ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
    val s = insets.getInsets(WindowInsetsCompat.Type.systemBars())
    v.setPadding(s.left, s.top, s.right, s.bottom)
    WindowInsetsCompat.CONSUMED
}
