/*
 * Downloads a finished video job off the main thread and logs the outcome. Only on success does it
 * keep the uri as a video/mp4 share.
 */
package app.assistant

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun JarvisAssistant.executeSaveVideoTask(jobId: String, v: VideoItem) {
    val uri = withContext(Dispatchers.IO) {
        MediaDownloader(jobId, "video", v.title, getAppContext())
    }
    logLine("guardar video → ${uri?.let { "OK" } ?: "FALLÓ"}")
    if (uri != null) pendingShare = Triple(uri, "video/mp4", "video")
    say(if (uri != null) "Guardado en tus videos, en la carpeta JARVIS." else "No pude guardarlo.", true)
}
