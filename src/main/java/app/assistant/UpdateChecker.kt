/*
 * Reads the version manifest and acts on the update type that detectUpdateType reports. The "voz"
 * component answers aloud for every outcome. Other components announce at most once per
 * versionCode, tracked through the shared retryCount. Forced updates set forcedUpdate, banner
 * updates only set pendingUpdate, and a "voz" banner starts the download at once.
 */
package app.assistant

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.assistant.JarvisAssistant.downloadUpdate
import app.assistant.JarvisAssistant.installPrompted
import app.assistant.JarvisAssistant.logLine
import app.assistant.JarvisAssistant.retryCount
import app.assistant.JarvisAssistant.say
import app.assistant.IntentParser.detectUpdateType

class UpdateChecker(private val component: String) {
    suspend fun check() {
        val manifest = withContext(Dispatchers.IO) {
            FetchJsonCoroutine("/jarvis-version.json").fetch()
        } ?: run {
            logLine("actualización ($component): no pude leer la versión del VPS")
            // A failed fetch is spoken about only for "voz"; other components just log.
            if (component == "voz") say("No pude revisar ahorita; checa tu internet.")
            return
        }
        // Missing fields default to -1 and an empty name, which then appear as-is in logs and
        // speech.
        val vc = manifest.optInt("versionCode", -1)
        val vn = manifest.optString("versionName", "")
        when (detectUpdateType(manifest)) {
            "forzada" -> {
                logLine("actualización ($component): vc $vc OBLIGATORIA (tengo 37)")
                // When an install was already prompted and the request is not "voz", forcedUpdate
                // is left at its current value.
                if (installPrompted && component != "voz") {
                    BaseAssistantState.value = BaseAssistantState.value.copy(pendingUpdate = manifest)
                } else {
                    BaseAssistantState.value =
                        BaseAssistantState.value.copy(pendingUpdate = manifest, forcedUpdate = true)
                }
                // Example: on the first check for vc 40, retryCount becomes 40 and the message is
                // spoken; later checks for vc 40 return silently.
                if (retryCount == vc) return
                retryCount = vc
                say(
                    "Te falta completar JARVIS: esta es la básica. Toca COMPLETAR JARVIS, o dime «complétate», y en un toque tienes todo.",
                    true
                )
            }
            "banner" -> {
                logLine("actualización ($component): vc $vc disponible (tengo 37)")
                BaseAssistantState.value = BaseAssistantState.value.copy(pendingUpdate = manifest)
                // The "voz" path skips the retryCount check, so asking aloud always announces the
                // update and downloads it.
                if (component == "voz") {
                    say("Hay una versión nueva, la $vn. La bajo.")
                    downloadUpdate()
                } else {
                    if (retryCount == vc) return
                    retryCount = vc
                    say("Hay una versión nueva de JARVIS, la $vn. Di «actualiza» o toca BAJARLA.", true)
                }
            }
            else -> {
                // Any result other than "forzada" or "banner", including null, is treated as up to
                // date.
                logLine("actualización ($component): al día (vc 37, VPS vc $vc)")
                if (component == "voz") say("Estás al día: JARVIS 2.7.4 básica.")
            }
        }
    }
}
