/*
 * Generates an image from cmd and prompt through ApiClient.refreshSession and passes the returned
 * data and the prompt to updateState. The mic lock is held only while the request runs. Success or
 * failure, the job ends back in ESCUCHA with the "JARVIS" popup.
 */
package app.assistant

import app.assistant.JarvisAssistant.appContext
import app.assistant.JarvisAssistant.logLine
import app.assistant.JarvisAssistant.say
import app.assistant.JarvisAssistant.setLocked
import app.assistant.JarvisAssistant.state
import app.assistant.JarvisAssistant.updateState

// Genera una imagen con el prompt y la muestra en pantalla.
suspend fun generateImageJob(cmd: String, prompt: String) {
    setLocked(true)
    state.value = state.value.copy(assistantState = AssistantState.PIENSA, activePopupText = "IMAGEN")
    say("Va, generando tu imagen. Dame unos segundos.", false)
    // Only the first 60 characters of the prompt are logged.
    logLine("imagen \u2192 $cmd: ${prompt.take(60)}")
    try {
        val ctx = appContext
        val jsonData = ApiClient.refreshSession(ctx, cmd, prompt)
        setLocked(false)
        updateState(ResultBuilder(8, jsonData, prompt))
        say("Ya qued\u00f3 tu imagen, est\u00e1 en pantalla. Si te gusta, dime \u00abgu\u00e1rdala\u00bb.", false)
    } catch (e: Exception) {
        setLocked(false)
        // Uses "?" when the exception has no message, and keeps at most 80 characters.
        logLine("imagen fall\u00f3: ${(e.message ?: "?").take(80)}")
        say("No sali\u00f3 la imagen: ${e.message?.take(100) ?: "algo tron\u00f3"}", false)
    }
    state.value = state.value.copy(assistantState = AssistantState.ESCUCHA, activePopupText = "JARVIS")
}
