package app.assistant

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * El Cuartel: manda una orden al Cuartel del servidor y regresa el resumen
 * de lo que se hizo.
 */
suspend fun JarvisAssistant.executeHeadquartersTask(
    pregunta: String,
    requestContext: RequestContext?,
    history: List<Photo>
) {
    locked = true
    state.value = state.value.copy(mode = AssistantState.PIENSA, label = "CUARTEL")
    // Each chunk is appended, and the overlay shows all text received so far.
    val parcial = StringBuilder()
    try {
        val resp = withContext(Dispatchers.IO) {
            CuartelChatRequest(
                pregunta, requestContext,
                sessionId = prefs.getString("cuartelSesion", null),
                pdfs = history.map { it.path },
                context = getAppContext(),
                onDelta = { texto ->
                    // El resumen llega poco a poco; lo mostramos en el overlay sin tocar la voz.
                    parcial.append(texto)
                    state.value = state.value.copy(overlayText = parcial.toString())
                },
                onStatus = { ActionDispatcher(15)(it) }
            ).send()
        }
        // Se guarda la sesión que devolvió el Cuartel.
        resp.session?.let { prefs.edit().putString("cuartelSesion", it).apply() }

        // El sello se manda antes de mostrar el resumen.
        resp.ack?.let { withContext(Dispatchers.IO) { AckSender(getAppContext(), it).send() } }

        val respuesta = resp.answer
        // Returned files are listed one per line, as bullets, after a blank line.
        val fullReply = respuesta + if (resp.files.isNotEmpty())
            "\n\n" + resp.files.joinToString("\n") { "• $it" } else ""
        logLine("cuartel → ${ParserHelpers.toPlainText(respuesta).take(70)}${if (resp.partial) " (parcial)" else ""}")

        // Speech has directives stripped, while the overlay shows the raw answer.
        val mensajeVoz = ParserHelpers.toSpeech(ParserHelpers.stripDirectives(respuesta))
        // Las opciones que propone el Cuartel se anuncian en voz cuando el reporte es largo.
        val pingajos = ParserHelpers.extractOptions(respuesta)
        var opciones = ""
        if (pingajos.isNotEmpty()) {
            // Example: ["a","b","c"] gives " Opciones: a, b o c."
            opciones = " Opciones: " + (if (pingajos.size == 1) pingajos[0]
                else pingajos.dropLast(1).joinToString(", ") + " o " + pingajos.last()) + "."
        }
        // Un reporte corto y sin opciones solo se dice; si no, también va en el overlay.
        if (!ParserHelpers.needsOverlay(fullReply) && pingajos.isEmpty()) {
            say(if (mensajeVoz.isBlank()) "El Cuartel no contestó nada." else mensajeVoz, false)
        } else {
            val actual = state.value
            // The overlay is raised only if it is not already shown.
            state.value = actual.copy(label = "CUARTEL", overlayText = fullReply, showOverlay = !actual.voiceOnly)
            // Over 400 characters, speech is replaced by a random acknowledgement plus the
            // options.
            say(if (mensajeVoz.length > 400) JarvisAssistant.randomAck() + opciones else mensajeVoz, false)
        }
        // The lock is released before the extracted orders run one after another.
        locked = false
        for (orden in ParserHelpers.extractActions(respuesta)) executeOrder(orden)
    } catch (e: Exception) {
        locked = false
        logLine("cuartel falló: ${e.message?.take(80) ?: "?"}")
        state.value = state.value.copy(mode = AssistantState.ESCUCHA)
        say("El Cuartel no respondió: ${e.message?.take(90) ?: "se cortó"}", false)
    }
}
