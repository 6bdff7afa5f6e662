package app.assistant

import kotlinx.coroutines.delay

/** Tras 2 min, JARVIS vuelve a estar dormido. */
internal suspend fun JarvisAssistant.delayedStateReset() {
        // The state is reset after two minutes even if JARVIS was woken again meanwhile. Other
        // fields are kept.
        delay(120_000L)
        state.value = state.value.copy(awake = false)
    }
