/*
 * Fetches the version manifest off the main thread and returns quietly if it cannot be read. It
 * raises a forced pending update when any update type is detected and no install has been prompted
 * yet.
 */
package app.assistant

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.assistant.JarvisAssistant.installPrompted
import app.assistant.JarvisAssistant.logLine
import app.assistant.IntentParser.detectUpdateType

class LiteModuleChecker {
    suspend fun check() {
        val manifest = withContext(Dispatchers.IO) {
            FetchJsonCoroutine("/jarvis-version.json").fetch()
        } ?: return
        if (detectUpdateType(manifest) != null && !installPrompted) {
            logLine("lite: módulo completo disponible (vc ${manifest.optInt("versionCode")})")
            BaseAssistantState.value =
                BaseAssistantState.value.copy(pendingUpdate = manifest, forcedUpdate = true)
        }
    }
}
