package app.assistant

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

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
            s.value = s.value.copy(downloading = null)
            say("No se pudo bajar la actualización. Luego lo intentamos.", false)
        }
    }
}
