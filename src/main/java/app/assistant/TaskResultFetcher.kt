/*
 * Asks for a pending task result off the main thread. If there is none, it only says that work is
 * still running when "trabajando" is set. Otherwise it saves the session, acknowledges the result
 * and shows any answer in the panel.
 */
package app.assistant

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.assistant.JarvisAssistant.getAppContext
import app.assistant.JarvisAssistant.getPrefs
import app.assistant.JarvisAssistant.say

class TaskResultFetcher {
    suspend fun fetch() {
        val ctx = getAppContext()
        val pendiente = withContext(Dispatchers.IO) { fetchPending(ctx) } ?: return
        if (!pendiente.optBoolean("hay")) {
            if (pendiente.optBoolean("trabajando"))
                say("El Cuartel sigue trabajando en lo anterior.", true)
            return
        }
        val respuesta = pendiente.optString("respuesta", "")
        // org.json returns the text "null" for a JSON null, so that value is rejected along with
        // blanks.
        val sesion = pendiente.optString("sesion").takeIf { it.isNotBlank() && it != "null" }
        if (sesion != null) getPrefs().edit().putString("cuartelSesion", sesion).apply()
        val acuse = pendiente.optString("acuse").takeIf { it.isNotBlank() }
        if (acuse != null) {
            val actx = getAppContext()
            // The acknowledgement is sent before the blank check, so an empty answer is still
            // acknowledged.
            withContext(Dispatchers.IO) { AckSender(actx, acuse).send() }
        }
        if (respuesta.isBlank()) return
        val value = BaseAssistantState.value
        BaseAssistantState.value = value.copy(
            safeZone = "CUARTEL",
            panelText = respuesta,
            panelToggle = !value.panelToggle
        )
        say("El Cuartel dejó algo terminado mientras no estabas. Te lo puse en pantalla.", true)
    }
}
