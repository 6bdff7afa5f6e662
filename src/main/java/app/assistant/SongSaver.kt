package app.assistant

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Guarda en Música/JARVIS, la deja lista para alarma, y queda como lo
 * último que se compartió (pendingShare).
 */
suspend fun saveSong(title: String, song: AudioSource) {
    val ctx = JarvisAssistant.getAppContext()
    val uri: Uri? = withContext(Dispatchers.IO) {
        MediaDownloader(title, "audio", song.title, ctx)
    }
    // The outcome is logged before anything is spoken.
    JarvisAssistant.logLine("guardar canción → ${if (uri != null) "OK" else "FALLÓ"}")
    if (uri != null) {
        // On failure, pendingShare and alarmRingtone keep whatever they held before.
        JarvisAssistant.pendingShare = Triple(uri, "audio/*", "cancion")
        // Sirve para «despiértame con mi canción».
        JarvisAssistant.alarmRingtone = uri
    }
    JarvisAssistant.say(
        if (uri != null) "Guardada en tu música, en la carpeta JARVIS. Di «mándasela a alguien» para compartirla, o «despiértame a las 6 con mi canción»."
        else "No pude guardarla.",
        true
    )
}
