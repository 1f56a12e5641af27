package app.ninja.browser

import java.util.concurrent.Executor

// Runs each task directly on the calling thread.
internal object DirectExecutor : Executor {
    /**
     * Callers block until the task finishes; its exceptions reach the caller.
     */
    override fun execute(runnable: Runnable) {
        runnable.run()
    }
}
