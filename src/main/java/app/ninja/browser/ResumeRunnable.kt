package app.ninja.browser

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

// Resumes the waiting coroutine with Unit, unless it is no longer active.
internal class ResumeRunnable(
    private val cont: CancellableContinuation<Unit>
) : Runnable {
    override fun run() {
        // Guards against resuming twice; a second resume throws IllegalStateException.
        if (cont.isActive) cont.resume(Unit)
    }
}
