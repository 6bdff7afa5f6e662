/*
 * Reacts after the accessibility or notification-access setting may have been changed, by reading
 * whether that setting is now on. When it is off, it logs and tells the user so. When it is on, it
 * waits about four seconds, may switch on the background microphone, and speaks a confirmation. If
 * a JSON order was supplied, it then runs that order through executeOrder.
 */
package app.assistant

import kotlinx.coroutines.delay
import org.json.JSONObject
import app.assistant.JarvisAssistant.executeOrder
import app.assistant.JarvisAssistant.getAppContext
import app.assistant.JarvisAssistant.logLine
import app.assistant.JarvisAssistant.say
import app.assistant.JarvisAssistant.enableBackgroundMic

class FeatureActivator(
    private val feature: String,
    private val data: JSONObject?
) {
    suspend fun activate() {
        // Only the exact string "accesibilidad" selects the accessibility check; any other feature
        // value is treated as the notification listener.
        val enabled = if (feature == "accesibilidad")
            JarvisUtils.isAccessibilityEnabled(getAppContext())
        else
            JarvisUtils.isNotificationListenerEnabled(getAppContext())
        if (!enabled) {
            logLine("$feature: el ajuste sigue apagado")
            say(
                if (feature == "accesibilidad")
                    "Sin ese permiso no puedo ver tu pantalla. Cuando quieras, me lo vuelves a pedir."
                else
                    "Sin ese permiso no puedo leerte lo que te llega. Cuando quieras, me lo vuelves a pedir."
            )
            return
        }
        // Each delay is a suspension point, so cancelling the calling coroutine ends the wait
        // partway.
        for (i in 0 until 16) { // ~4 seg de espera
            delay(250)
        }
        logLine("$feature: ajuste activo")
        var extra = ""
        // The background mic is enabled only when shared state says it is not already active, and
        // only then does the spoken confirmation gain the extra sentence.
        if (feature == "accesibilidad" && !BaseAssistantState.value.backgroundActive) {
            enableBackgroundMic(getAppContext())
            logLine("accesibilidad: prendí el oído de fondo solo")
            extra = " Y ya te oigo desde cualquier app, aunque JARVIS esté cerrada."
        }
        if (feature == "accesibilidad" && data == null) {
            say(
                "Listo, ya puedo ver tu pantalla." + extra +
                    " Ve a la app que quieras y dime «mira la pantalla»."
            )
            return
        }
        // Only the notification feature reaches this point with null data, because accessibility
        // with null data returned just above.
        if (data == null) {
            say("Listo, ya veo tus notificaciones. Pregúntame «¿qué me llegó?» cuando quieras.")
            return
        }
        say(
            if (feature == "accesibilidad")
                "Listo, ya puedo ver tu pantalla.$extra"
            else
                "Listo, ya veo tus notificaciones."
        )
        // The confirmation is spoken first, then data is handed unchanged to executeOrder.
        executeOrder(data)
    }
}
