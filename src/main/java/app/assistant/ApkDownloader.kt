/*
 * Downloads the update file into the app cache while publishing progress in the shared state, then
 * hands the file to the widget callback if one is set. The downloading field is non-null only
 * while a download is running.
 */
package app.assistant

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.assistant.JarvisAssistant.appContext
import app.assistant.JarvisAssistant.downloadFile
import app.assistant.JarvisAssistant.onWidgetAction
import app.assistant.JarvisAssistant.say
import app.assistant.JarvisAssistant.state

/** Baja la actualización (APK) a la caché de la app y la entrega al
 *  callback. */
class ApkDownloader(private val url: String?) {
    suspend fun run() {
        val s = state
        try {
            s.value = s.value.copy(downloading = 0f)
            val cache = File(appContext.cacheDir, "jarvis-nueva.apk")
            withContext(Dispatchers.IO) {
                downloadFile(url!!, cache) { p -> state.value = state.value.copy(downloading = p) }
            }
            s.value = s.value.copy(downloading = null)
            onWidgetAction?.invoke(cache)
        } catch (e: Exception) {
            // Progress is cleared on both paths, so the display never stays stuck partway through
            // a download.
            s.value = s.value.copy(downloading = null)
            say("No se pudo bajar la actualización. Luego lo intentamos.", false)
        }
    }
}
