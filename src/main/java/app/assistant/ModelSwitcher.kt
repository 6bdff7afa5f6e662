/*
 * Sends two slash orders through the chat request one after the other, first the model and then
 * the effort, while input is locked and the phase shows thinking. On success it logs both replies,
 * each trimmed to 60 characters, and speaks a confirmation. On error it unlocks and speaks the
 * error message, trimmed to 80 characters. Either way it ends in the listening phase.
 */
package app.assistant

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.assistant.JarvisAssistant.appContext
import app.assistant.JarvisAssistant.logLine
import app.assistant.JarvisAssistant.prefs
import app.assistant.JarvisAssistant.say
import app.assistant.JarvisAssistant.setLocked
import app.assistant.JarvisAssistant.state

/** Cambia el modelo del Cuartel con una orden /modelo, pone el esfuerzo
 *  al máximo y lo anuncia. */
class ModelSwitcher(private val model: String) {
    suspend fun run() {
        setLocked(true)
        state.value = state.value.copy(phase = AssistantState.PIENSA, agent = "CUARTEL")
        try {
            val ctx = appContext
            val sesId = prefs.getString("cuartelSesion", null)
            val slash1 = withContext(Dispatchers.IO) {
                CuartelChatRequest(
                    "/modelo $model", null, sesId,
                    onDelta = {}, onStatus = {}, context = ctx
                ).send()
            }
            // This runs only after the first send returns, and it reads the session id from
            // preferences again instead of reusing sesId.
            val slash2 = withContext(Dispatchers.IO) {
                CuartelChatRequest(
                    "/esfuerzo max", null, prefs.getString("cuartelSesion", null),
                    onDelta = {}, onStatus = {}, context = appContext
                ).send()
            }
            setLocked(false)
            // Maps the model code to its spoken name; any unrecognized code is announced with the
            // last, default name.
            val nombre = when (model) {
                "opus48" -> "Opus 4.8"
                "opus5" -> "Opus 5"
                "haiku" -> "Haiku"
                else -> "Sonnet"
            }
            logLine("cuartel dijo: ${slash1.answer.take(60)} | ${slash2.answer.take(60)}")
            say("Listo, Comandante: el Cuartel trabaja con $nombre y esfuerzo al máximo. Dime qué hacemos.", false)
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation is not reported to the user as a failure.
            throw e
        } catch (e: Exception) {
            setLocked(false)
            logLine("cuartel modelo falló: ${(e.message ?: "?").take(80)}")
            say("No pude cambiar el modelo del Cuartel: ${(e.message ?: "se cortó").take(80)}", false)
        }
        state.value = state.value.copy(phase = AssistantState.ESCUCHA)
    }
}
