/*
 * Asks the backend for a video from a prompt, optionally with a photo. It never calls setLocked,
 * so the mic stays free during the long wait. Both the success and failure paths tag the state
 * update with chatId.
 */
package app.assistant

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import app.assistant.JarvisAssistant.appContext
import app.assistant.JarvisAssistant.logLine
import app.assistant.JarvisAssistant.say
import app.assistant.JarvisAssistant.updateState

// Estudio: video con xAI vía el backend (/api/xai/video), con foto opcional.
suspend fun generateVideoJob(cmd: String, image: Photo?, chatId: String) {
    // El video no bloquea el micrófono.
    updateState(StatusUpdate(chatId, 1))
    logLine(
        "estudio: video xai \u2192 ${cmd.take(60)}${if (image != null) " +foto" else ""}"
    )
    say(
        "Va, lo estoy haciendo. Tarda unos minutos; sigue en lo tuyo y te aviso.", false
    )
    try {
        // Example body: {"prompt": cmd, "images": [{"data": base64, "mime": "image/jpeg"}]}. The
        // "images" array is added only when a photo is given.
        val body = JSONObject().put("prompt", cmd)
        if (image != null) {
            body.put(
                "images",
                JSONArray().put(
                    JSONObject()
                        .put("data", image.base64)
                        .put("mime", "image/jpeg")
                )
            )
        }
        val ctx = appContext
        val resp = withContext(Dispatchers.IO) {
            postJsonRequest("/api/xai/video", ctx, body)
        }
        val url = resp.optString("url", "")
        // A missing or blank url becomes an exception. It is then logged and spoken like any
        // network failure.
        if (url.isBlank()) throw Exception("el server no devolvi\u00f3 el video")
        // Only the last 50 characters of the url are logged.
        logLine("estudio: video LISTO ${url.takeLast(50)}")
        updateState(ResultBuilder(5, chatId, url))
        say(
            "\u00a1Ya est\u00e1 tu video! Est\u00e1 en pantalla: dale play, y si te gusta di \u00abgu\u00e1rd" +
                "alo\u00bb.", true
        )
    } catch (e: Exception) {
        logLine("estudio video fall\u00f3: ${(e.message ?: "?").take(80)}")
        // The failure update carries chatId, the exception and code 0.
        updateState(StateUpdater(chatId, e, 0))
        say("No sali\u00f3 el video: ${e.message?.take(120) ?: "algo tron\u00f3"}", true)
    }
}
