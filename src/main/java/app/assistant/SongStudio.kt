/*
 * Holds shared state for song and video generation and for music playback: the MediaPlayer with
 * its playing and resumable flags, the genre and lyrics handoffs, and a poller for studio jobs.
 * The flags form a small state machine: stopPlayer clears both, pausePlayer moves playing to
 * resumable, and resumePlayback restarts a paused player or replays the last song URL from app
 * state. The genre and lyrics handoffs are set elsewhere and read by submitGenre and sendLyrics,
 * which launch the next task on the app scope.
 */
package app.assistant

import android.media.MediaPlayer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject
import app.assistant.JarvisAssistant as AppState

object SongStudio {

    private val durations = JSONObject().put("corta", 25).put("completa", 45)
        .put("letra", 3)
    private var songList: JSONArray? = null
    @JvmField @Volatile var ready = false

    @JvmField var player: MediaPlayer? = null
    @JvmField @Volatile var playing = false
    @JvmField var resumable = false // pausada a mano; se puede reanudar
    /**
     * Stop and release are wrapped separately so a failing stop still lets release run, and the
     * flags are reset either way.
     */
    @JvmStatic fun stopPlayer() {
        try { player?.stop() } catch (e: Exception) {}
        try { player?.release() } catch (e: Exception) {}
        player = null
        playing = false
        resumable = false
    }
    /** Pausa la canción en curso. Devuelve si había algo que pausar. */
    @JvmStatic fun pausePlayer(): Boolean {
        val p = player ?: return false
        // A player that exists but is not playing, because it is already paused or has finished,
        // reports nothing to pause.
        if (!playing) return false
        try { p.pause() } catch (e: Exception) {}
        playing = false
        resumable = true
        AppState.updateState(AvatarState(AvatarState.PAUSADO))
        return true
    }
    @JvmStatic fun resumePlayback(): Boolean {
        val p = player
        // Already playing: nothing to resume.
        if (p != null && playing) return false
        // A restart happens only after a manual pause; if start throws, control falls through to
        // replaying from the URL.
        if (p != null && resumable) {
            try { p.start(); playing = true; resumable = false
                AppState.updateState(AvatarState(AvatarState.MUSICA)); return true
            } catch (e: Exception) {}
        }
        // Sin player en vivo: si la última canción sigue cargada, a reproducir de nuevo.
        val url = AppState.state.value.song?.url
        // Replay is launched asynchronously, so true means playback was requested, not that it
        // started.
        if (url != null) { AppState.scope.launch { playSong(url) }; return true }
        return false
    }

    // Esperando a que el usuario diga el género de la canción.
    @Volatile private var awaitingGenre = false
    @Volatile private var generating = false
    private var pendingGenreParams: Map<String, String>? = null
    private var pendingLyrics: SongData? = null

    fun isAwaitingGenre() = awaitingGenre
    fun isGenerating() = generating

    fun clearPendingGenre() { awaitingGenre = false; pendingGenreParams = null }
    fun clearPendingLyrics() { generating = false; pendingLyrics = null }

    /**
     * The flag is cleared first so the next utterance is not taken as a genre even when nothing is
     * pending; the spoken genre is added to, or overrides, any earlier "genero" in the params.
     */
    fun submitGenre(dicho: String) {
        awaitingGenre = false
        val base = pendingGenreParams
        if (base == null) return
        pendingGenreParams = null
        val params = if (base.isEmpty()) mapOf("genero" to dicho) else base + ("genero" to dicho)
        AppState.scope.launch { AppState.executeLyricsTask(params) }
    }

    /**
     * Clears the generating flag but leaves pendingLyrics set, so the same body stays available
     * until clearPendingLyrics runs.
     */
    fun sendLyrics(letra: String) {
        generating = false
        val body = pendingLyrics
        if (body == null) {
            AppState.say("Ya no tengo la letra; pídeme la canción otra vez.", low = false)
            return
        }
        AppState.scope.launch { AppState.executeSongCreateTask(body, letra) }
    }

    /**
     * Sondea un job de estudio cada 8 s, hasta 15 min, y reacciona: rellena
     * tarjeta, sube la fase si es canción y avisa en voz. Al terminar una
     * canción arranca la reproducción; los videos no se auto-reproducen:
     * quedan en pantalla (dale play).
     */
    suspend fun pollStudioStatus(endpoint: String, tema: String?, isVideo: Boolean) {
        val start = System.currentTimeMillis()
        // The deadline is checked before each wait, and elapsed time includes network time; at 8 s
        // a round that allows about 113 polls at most.
        while (System.currentTimeMillis() - start < 15L * 60_000) {
            delay(8000)
            val r = try {
                val ctx = AppState.getAppContext()
                withContext(Dispatchers.IO) { ApiClient.run { fetchJsonGet(endpoint, ctx) } }
            } catch (e: Exception) {
                AppState.logLine("estudio estado: ${(e.message ?: "?").take(40)}")
                // A network or parse error only skips this round; polling continues until the
                // deadline.
                continue
            }
            // Any other status, including a missing one, counts as still running.
            when (r.optString("status")) {
                "listo" -> {
                    val url = r.optString("url", "")
                    AppState.logLine("estudio: LISTO ${url.takeLast(50)}")
                    if (isVideo) {
                        AppState.updateState(AvatarState(AvatarState.VIDEO, tema = tema,
                            song = SongPayload(url = url)))
                        AppState.say("¡Ya está tu video! Está en pantalla: dale play, y si te gusta di «guárdalo».", low = true)
                    } else {
                        AppState.updateState(AvatarState(AvatarState.CANCION, tema = tema,
                            song = SongPayload(url = url)))
                        AppState.say("¡Ya está tu canción! La pongo.", low = true)
                        AppState.scope.launch { playSong(url) }
                    }
                    return
                }
                "error" -> {
                    val det = r.optString("detail", "no salió")
                    AppState.logLine("estudio: ERROR ${det.take(80)}")
                    AppState.updateState(AvatarState(
                        if (isVideo) AvatarState.VIDEO_ERROR else AvatarState.CANCION_ERROR,
                        tema = tema, texto = det))
                    AppState.say((if (isVideo) "No salió el video: " else "No salió la canción: ")
                        + det.take(120), low = true)
                    return
                }
            }
            // Only songs report progress: a non-blank fase is mapped by SongFlow.fasePct into the
            // steps of the CREANDO state.
            if (!isVideo) {
                val fase = r.optString("fase", "")
                if (fase.isNotBlank()) AppState.updateState(AvatarState(AvatarState.CREANDO,
                    pasos = SongFlow.fasePct(fase)))
            }
        }
        // Se pasó de los 15 min: avisa y deja de sondear.
        AppState.say("Se está tardando más de la cuenta; si llega, te aviso.", low = true)
    }

    suspend fun playSong(url: String) = playAudioJob(url)
}
