/*
 * Uploads a PDF, or reuses the cached id, then hands that id to askAgent as an attachment. The
 * lock covers only the upload. On failure the job unlocks, returns to ESCUCHA and suggests sending
 * a screenshot instead.
 */
package app.assistant

import java.io.File
import app.assistant.JarvisAssistant.appContext
import app.assistant.JarvisAssistant.askAgent
import app.assistant.JarvisAssistant.followUpContext
import app.assistant.JarvisAssistant.followUpTime
import app.assistant.JarvisAssistant.logLine
import app.assistant.JarvisAssistant.pendingFile
import app.assistant.JarvisAssistant.say
import app.assistant.JarvisAssistant.setLocked
import app.assistant.JarvisAssistant.state

// Sube el PDF (o reusa el id si es el mismo archivo y tiene menos de 5 minutos) y se lo pasa
//  al agente fijado, o a «veloz».
suspend fun uploadPdfJob(file: File, chatId: String) {
    setLocked(true)
    state.value = state.value.copy(assistantState = AssistantState.PIENSA)
    try {
        val cached = followUpContext
        // Reuse needs three things: a cached id, the very same File instance as pendingFile
        // (compared by identity), and less than 300000 ms since the last record. For example,
        // 299999 ms later the id is reused, but at 300000 ms the file is uploaded again.
        val useCached = cached != null && pendingFile === file &&
            System.currentTimeMillis() - followUpTime < 300_000
        val id = if (useCached) cached!! else ApiClient.uploadPdf(file, appContext)
        followUpContext = id
        // The time is refreshed even on reuse, so each reuse extends the window.
        followUpTime = System.currentTimeMillis()
        setLocked(false)
        logLine("pdf subido: ${id.take(30)}")
        val mine = state.value.pinnedAgent
        // The pinned agent is used only if it is one of the seven listed. A null or any other name
        // falls back to "veloz".
        val agent = if (mine != null && mine in listOf(
                "veloz", "titan", "atlas", "centinela", "grok", "supergrok", "cuartel"
            )
        ) mine else "veloz"
        // The id travels as the second argument of a Photo in the attachment list.
        askAgent(agent, chatId, null, listOf(Photo("", id, 0L)))
    } catch (e: Exception) {
        setLocked(false)
        state.value = state.value.copy(assistantState = AssistantState.ESCUCHA)
        logLine("pdf falló: ${e.message?.take(80) ?: "?"}")
        say(
            "No pude subir el PDF: ${e.message?.take(100) ?: "algo tron\u00f3"}. " +
                "M\u00e1ndame una captura de la p\u00e1gina y la leo.",
            false
        )
    }
}
