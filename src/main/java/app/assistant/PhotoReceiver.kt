/*
 * Turns a photo into the assistant's current image. PhotoResizer runs on the IO dispatcher, and
 * the result is stored in lastImage and shown in the UI state. FileCleaner is queued for two
 * seconds later, and then any pending question goes to followUpVision.
 */
package app.assistant

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * =====================================================================
 * RECIBIR LA FOTO.
 * =====================================================================
 */
suspend fun receivePhoto() {
    val photo = withContext(Dispatchers.IO) { PhotoResizer() }
    // A null result stops here with a spoken retry prompt, and no state changes.
    if (photo == null) {
        JarvisAssistant.logLine("foto: no se pudo leer")
        JarvisAssistant.say("No pude leer la foto. Inténtalo otra vez.", false)
        return
    }
    JarvisAssistant.lastImage = photo
    JarvisAssistant.logLine("foto lista: ${photo.base64.length / 1024} KB en base64")
    val value = JarvisAssistant.state.value
    // Copying keeps every other state field, and panelOpen is false in voice-only mode.
    JarvisAssistant.state.value = value.copy(
        assistantSaid = "📷 Ya tengo tu foto.",
        panelOpen = !value.voiceOnly,
        photoThumbnail = photo.path,
        hasPhoto = true
    )
    // Sigue en segundo plano con la foto ya leída.
    JarvisAssistant.scope.launch {
        kotlinx.coroutines.delay(2000)
        FileCleaner(photo)
    }
    val q = JarvisAssistant.pendingPhotoQuestion.orEmpty()
    // The question is cleared right after reading, so it is used only once.
    JarvisAssistant.pendingPhotoQuestion = null
    if (q.isBlank()) {
        // No dijo qué quería: se queda esperando la respuesta y se pregunta.
        JarvisAssistant.awaitingPhotoChoice = true
        JarvisAssistant.say("Ya la tengo. ¿Qué quieres que vea?", false)
    } else {
        JarvisAssistant.followUpVision(q)
    }
}
