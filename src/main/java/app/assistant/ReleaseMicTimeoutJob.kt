package app.assistant

import kotlinx.coroutines.delay
import app.assistant.JarvisAssistant.locked
import app.assistant.JarvisAssistant.lockedSince
import app.assistant.JarvisAssistant.logLine
import app.assistant.JarvisAssistant.state

// Que nunca se me quede el micro colgado: si en 90 s nadie soltó el candado, lo libero yo.
suspend fun releaseMicTimeoutJob() {
    // Checks once at 90 s without reading lockedSince, so a freshly taken lock is released too.
    delay(90_000)
    if (locked) {
        locked = false
        lockedSince = 0L
        logLine("candado: 90 s ocupado sin soltar — lo solté yo, el micrófono vuelve")
        state.value = state.value.copy(
            assistantState = AssistantState.ESCUCHA
        )
    }
}
