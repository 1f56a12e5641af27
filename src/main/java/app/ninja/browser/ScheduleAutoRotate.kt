package app.ninja.browser

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Waits, then rotates only if still connected and no connect or rotation is in progress.
internal fun MainActivity.scheduleAutoRotateTask(waitMs: Long): suspend CoroutineScope.() -> Unit = {
    delay(waitMs)
    if (connState == MainActivity.ConnState.CONNECTED && !connecting && !rotating) {
        // Conditions are checked after the delay, since state may change while waiting.
        autoRotate()
    }
}
