/*
 * Sends the user's text to the backend brain call, speaks its reply, runs any action orders marked
 * inside it, then either parks a pending choice or forwards the text to the chosen agent. The
 * assistant stays locked in the thinking phase during the call and is unlocked on success and on
 * ordinary failure.
 */
package app.assistant

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.assistant.JarvisAssistant as AppState
import app.assistant.IntentParser.parseActions
import app.assistant.IntentParser.stripActions as stripTags

class BrainReply(private val text: String) {
    suspend operator fun invoke() {
        AppState.setLocked(true)
        AppState.state.value = AppState.state.value.copy(phase = AssistantState.PIENSA)
        try {
            val ctx = AppState.getAppContext()
            val res = withContext(Dispatchers.IO) { ApiClient.run { cerebro(text, ctx) } }
            // A missing agent field falls back to "veloz", which is handled locally and never
            // forwarded to another agent.
            val agente = res.optString("agente", "veloz").lowercase()
            val mensaje = res.optString("mensaje", "")
            AppState.logLine("cerebro → $agente: ${stripTags(mensaje).take(70)}" +
                    if (mensaje.contains("[[ACCION]]")) " [+marca]" else "")
            if (mensaje.isNotBlank()) AppState.say(mensaje, low = false)
            // Ejecuta las órdenes marcadas dentro del mensaje.
            for (order in parseActions(mensaje)) AppState.executeOrder(order)
            AppState.setLocked(false)
            // When confirmation is required, the agent and original text are kept in pendingChoice
            // and nothing is forwarded this turn.
            if (res.optBoolean("necesita_confirmacion", false)) {
                AppState.pendingChoice = Pair(agente, text)
                return
            }
            if (agente == "veloz" || agente !in AppState.knownAgents) return
            AppState.askAgent(agente, text)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppState.setLocked(false)
            AppState.state.value = AppState.state.value.copy(phase = AssistantState.ESCUCHA)
            AppState.logLine("cerebro falló: ${(e.message ?: "?").take(80)}")
            AppState.say("Se me atoró la línea. Dímelo otra vez.", low = false)
        }
    }
}
