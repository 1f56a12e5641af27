// The start. Robolectric is the host program here: this launches MainActivity as the launcher
// does, with the stand-ins in place and the licence stand-in on 127.0.0.1, and prints what the
// screen shows. Run it with the README's start command.
package app.ninja.browser.stubs

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ninja.browser.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        LicenseServerStub().use {
            val context = RuntimeEnvironment.getApplication()
            val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val activity = Class.forName(launch.component!!.className) as Class<Activity>
            val controller = Robolectric.buildActivity(activity, launch).setup()
            shadowOf(Looper.getMainLooper()).idle()
            println("Screen of ${launch.component!!.shortClassName}:")
            // The overlay, when shown, covers the whole screen.
            val overlay = controller.get().findViewById<View>(R.id.overlay)!!
            val shown = if (overlay.isShown) overlay else controller.get().window.decorView
            screenText(shown).forEach { println("  $it") }
            controller.pause().stop().destroy()
        }
    }

    companion object {
        /** The texts a person sees: each shown TextView's text, or its hint when it is empty. */
        fun screenText(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is ViewGroup -> (0 until view.childCount).flatMap { screenText(view.getChildAt(it)) }
            view is TextView -> listOfNotNull(view.text.ifEmpty { view.hint }?.toString()?.takeIf { it.isNotBlank() })
            else -> emptyList()
        }
    }
}
