/*
 * Posts the confirmed song data to the create endpoint. When a job id comes back, it shows the
 * recording overlay and hands the job's status path to SongStudio polling. Any failure, including
 * a blank job id, unlocks, returns to listening and speaks the error.
 */
package app.assistant

import org.json.JSONObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Manda a grabar la canción con los datos ya confirmados. */
suspend fun JarvisAssistant.executeSongCreateTask(d: SongData, duracion: String) {
    locked = true
    state.value = state.value.copy(mode = AssistantState.PIENSA, label = "ESTUDIO")
    try {
        val resp = withContext(Dispatchers.IO) {
            PostJsonRequest(
                "/api/musica/crear",
                getAppContext(),
                JSONObject().put("letra", d.lyrics).put("idea", d.idea).put("genero", d.genre)
                    .put("voz", d.voice).put("duracion", duracion).put("titulo", d.title)
            ) as JSONObject
        }
        val jobId = resp.optString("job_id", "")
        if (jobId.isBlank()) throw Exception("el estudio no devolvió el trabajo")
        // The cost is logged as -1 when the reply has no costo.
        logLine("estudio: grabando job=$jobId (${duracion}, costo ${resp.optInt("costo", -1)})")
        updateOverlay { BgState.recording(d) }
        say("Va, la estoy grabando. Tarda unos minutos; sigue en lo tuyo y te aviso cuando esté.", false)
        // The lock is released before polling so other commands can run while the song records.
        locked = false
        SongStudio.pollStudioStatus("/api/musica/estado/$jobId", d.title, isVideo = false)
    } catch (e: Exception) {
        locked = false
        state.value = state.value.copy(mode = AssistantState.ESCUCHA)
        logLine("estudio crear falló: ${e.message?.take(80) ?: "?"}")
        say("No pude mandar a grabar: ${e.message?.take(100) ?: "algo tronó"}", false)
    }
}
