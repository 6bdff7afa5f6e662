package app.assistant

import kotlinx.coroutines.delay

/** Tras 2 min, la tarjeta se limpia si no llegó otra más nueva. */
internal suspend fun JarvisAssistant.clearStaleMedia(expected: Photo?) {
        // This is an identity check: if a newer Photo replaced lastImage, the announce flag is
        // kept.
        delay(120_000L)
        // si NO llegó una imagen/canción más nueva en ese lapso, limpiar
        if (lastImage === expected) state.value = state.value.copy(announce = false)
    }
