package app.ninja.browser

import kotlinx.coroutines.CoroutineScope

// Task awaited by connect: a blocking connect with default arguments.
internal fun MainActivity.connectOutcome(): suspend CoroutineScope.() -> MainActivity.Outcome =
    { connectBlocking() }
