package app.ninja.browser

import kotlinx.coroutines.CoroutineScope

// Task awaited by autoRotate: a blocking connect with rotation forced.
internal fun MainActivity.autoRotateOutcome(): suspend CoroutineScope.() -> MainActivity.Outcome =
    { connectBlocking(true) }
