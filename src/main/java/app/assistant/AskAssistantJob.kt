/*
 * Sends a follow-up question to the card's own agent and reports the reply on screen or by voice.
 * It locks, updates state with the card and speaks a wait line, then runs chatRequest on the IO
 * dispatcher. The lock is released before the reply is handled. Any failure other than
 * cancellation also releases it and speaks the error.
 */
package app.assistant

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.assistant.JarvisAssistant.appContext
import app.assistant.JarvisAssistant.say
import app.assistant.JarvisAssistant.setLocked
import app.assistant.JarvisAssistant.state
import app.assistant.JarvisAssistant.updateState

// Pregunta de seguimiento sobre una tarjeta: va al agente de la tarjeta y la respuesta
//  se muestra en pantalla o se dice en voz.
suspend fun askAssistantJob(live: LiveCard, text: String) {
    setLocked(true)
    updateState(ActionRunner(4, live))
    say("Va, dame un momento.", false)
    try {
        val ctx = appContext
        val ag = live.agent
        val res = withContext(Dispatchers.IO) { chatRequest(ctx, text, ag) }
        setLocked(false)
        // Reads "answer" first, then "mensaje", then an empty string.
        val answer = res.optString("answer", res.optString("mensaje", ""))
        val answerText = IntentParser.stripActions(answer)
        // Rich text goes to state with code 6 and only a short notice is spoken. A blank plain
        // answer is spoken as "Ya quedó."
        val answerSpeech = if (IntentParser.isRichText(answerText)) {
            updateState(StatusUpdate(answerText, 6))
            "Ya qued\u00f3, est\u00e1 en pantalla."
        } else answerText.ifBlank { "Ya qued\u00f3." }
        say(answerSpeech, false)
    } catch (e: CancellationException) {
        // Rethrown so that cancellation ends the coroutine instead of being spoken as an error.
        throw e
    } catch (e: Exception) {
        setLocked(false)
        say("No se pudo: ${e.message?.take(120) ?: "algo tron\u00f3"}", false)
    }
    state.value = state.value.copy(assistantState = AssistantState.ESCUCHA, activePopupText = "JARVIS")
}
