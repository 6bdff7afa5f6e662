/*
 * Starts a lyric-video job on the backend from an idea, then hands the returned job id to
 * SongStudio's poller, which tells the user when the job ends. The assistant is locked under the
 * ESTUDIO agent only until the job is accepted, and the lock is released before the long poll so
 * the user can keep talking.
 */
package app.assistant

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import app.assistant.JarvisAssistant as AppState

@Suppress("SpellCheckingInspection")
class LyricVideoJob(private val idea: String, private val sessionId: String) {
    suspend operator fun invoke() {
        AppState.setLocked(true)
        AppState.state.value = AppState.state.value.copy(phase = AssistantState.PIENSA, agent = "ESTUDIO")
        try {
            val ctx = AppState.getAppContext()
            val body = JSONObject().put("idea", idea)
            val res = withContext(Dispatchers.IO) {
                ApiClient.run { postJson("/api/video-letras", ctx, body) }
            }
            val jobId = res.optString("job_id", "")
            // A blank or missing job_id becomes an exception so the catch block reports it like a
            // network failure.
            if (jobId.isBlank()) throw Exception("no devolvió el trabajo")
            AppState.logLine("estudio: video-letras job=$jobId")
            AppState.updateState(StatusUpdate(sessionId, AppState.PHASE_HACE))
            AppState.say("Va, estoy haciendo tu video con letra. Tarda unos minutos; sigue en lo tuyo y te aviso.", low = false)
            AppState.setLocked(false)
            // Suspends for up to 15 minutes; isVideo true means the finished video is shown but
            // not auto-played.
            SongStudio.pollStudioStatus("/api/video-letras/estado/$jobId", sessionId, true)
        } catch (e: Exception) {
            AppState.setLocked(false)
            AppState.state.value = AppState.state.value.copy(phase = AssistantState.ESCUCHA)
            AppState.logLine("estudio video-letras falló: ${(e.message ?: "?").take(80)}")
            AppState.say("No pude mandar el video: ${(e.message ?: "algo tronó").take(100)}", low = false)
        }
    }
}
