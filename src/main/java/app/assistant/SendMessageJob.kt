package app.assistant

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.assistant.JarvisAssistant.agentLabel
import app.assistant.JarvisAssistant.appContext
import app.assistant.JarvisAssistant.executeOrder
import app.assistant.JarvisAssistant.pendingChoice
import app.assistant.JarvisAssistant.pendingList
import app.assistant.JarvisAssistant.randomAck
import app.assistant.JarvisAssistant.say
import app.assistant.JarvisAssistant.setLocked
import app.assistant.JarvisAssistant.state
import app.assistant.JarvisAssistant.updateState

// El diálogo: manda el mensaje, lee la respuesta entera, la procesa.
//  · Las órdenes que trae la respuesta se ejecutan al final.
suspend fun sendMessageJob(cmd: String, ag: String, atts: Photo?, prior: List<Photo>) {
    setLocked(true)
    state.value = state.value.copy(
        assistantState = AssistantState.PIENSA,
        activePopupText = agentLabel(ag)
    )
    // The user turn goes into the history before the request, so it is included in the JSON sent
    // and is trimmed with the rest.
    pendingList.add(Pair("user", cmd))
    // El historial guarda solo los últimos 24 mensajes.
    if (pendingList.size > 24) pendingList = pendingList.takeLast(24).toMutableList()

    val full = StringBuilder()
    try {
        // toList() sends a copy of the history as it stands now.
        val priorJson = IntentParser.toMessagesJson(pendingList.toList())
        val ctx = appContext
        val lastShow = DictationUpdater(full, 3)
        val lastOrder = ActionDispatcher(14)
        val reply = withContext(Dispatchers.IO) {
            chatStreamRequest(
                cmd = cmd,
                ag = ag,
                msgs = priorJson,
                atts = atts,
                attachName = prior,
                ctx = ctx,
                onText = lastShow,
                isDictation = lastOrder
            )
        }
        // The reply is stored with its action markup, so the history can briefly reach 25 entries
        // until the next message trims it.
        pendingList.add(Pair("assistant", reply))

        val answer = IntentParser.stripActions(reply)
        val sal = state.value.pinnedAgent

        if (IntentParser.isRichText(answer)) {
            // La respuesta va en la tarjeta y por voz solo se dice un acuse.
            val talkable = !state.value.voiceOnly
            state.value = state.value.copy(
                activePopupText = agentLabel(ag),
                cardText = answer,
                cardSpeak = talkable
            )
            say(randomAck(), false)
        } else {
            // Si no, la respuesta se dice en voz.
            updateState(StatusUpdate(sal, 5))
            if (answer.isNotBlank()) say(answer, false)
        }
        // Unlocked before the orders run; an order that throws lands in the catch, which unlocks
        // again and offers a retry.
        setLocked(false)

        // Las órdenes que trae la respuesta.
        for (order in IntentParser.parseActions(reply)) executeOrder(order)
    } catch (e: Exception) {
        setLocked(false)
        state.value = state.value.copy(
            assistantState = AssistantState.ESCUCHA,
            activePopupText = "JARVIS"
        )
        // Keeps the agent and command for the retry question.
        pendingChoice = Pair(ag, cmd)
        say("Se ator\u00f3 la entrega. \u00bfLo intento de nuevo?", false)
    }
}
