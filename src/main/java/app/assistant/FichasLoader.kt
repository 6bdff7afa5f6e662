package app.assistant

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Baja `/jarvis-fichas.json` del servidor y, si llega, reemplaza las
 * fichas; si no, quedan las que había.
 */
internal suspend fun loadFichas() {
    val fresca = withContext(Dispatchers.IO) {
        ApiClient.fetchJson("/jarvis-fichas.json")
    }
    // A null fetch keeps the previous catalog instead of clearing it.
    if (fresca != null) JarvisAssistant.actionCatalog = fresca
}
