/*
 * Resolves a spoken place to coordinates and turns them into a place-reminder order. Phrases
 * meaning "here" use the device's last known location, and anything else is geocoded off the main
 * thread, biased toward that location. Lookup errors are swallowed, so every failure ends as null
 * coordinates, which asks the user for an address and keeps place and text in pendingFollowUp for
 * the next turn.
 */
package app.assistant

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.util.regex.Pattern

import org.json.JSONObject
import app.assistant.JarvisAssistant as AppState
import app.assistant.IntentParser.normalizeText
import app.assistant.SkillHandlers.getLastKnownLocation

class PlaceReminder(
        private val place: String,
        private val region: String?,
        private val reminderText: String
    ) {
    suspend operator fun invoke() {
        AppState.setLocked(true)
        AppState.state.value = AppState.state.value.copy(phase = AssistantState.PIENSA)
        var coords: Pair<Double, Double>? = null
        // The pattern is anchored, so only the whole phrase counts: "donde estoy" matches, "cerca
        // de donde estoy" does not.
        val isHere = Pattern.compile("^(aqui|donde estoy|este lugar|acá|aca)$").matcher(
            normalizeText(place)
        ).matches()
        try {
            if (isHere) {
                val loc = getLastKnownLocation(AppState.getAppContext())
                if (loc != null) coords = Pair(loc.latitude, loc.longitude)
            } else {
                val ctx = AppState.getAppContext()
                // A region, when given, replaces the place name as the geocoding query.
                val query = region ?: place
                val lastLoc = JarvisUtils.lastKnownLocation(
                                AppState.getAppContext()
                            )
                val bias = lastLoc?.let { Pair(it.latitude, it.longitude) }
                coords = withContext(Dispatchers.IO) {
                    geocodeLookup(query, ctx, bias)
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (ignore: Exception) {}
        AppState.setLocked(false)
        AppState.state.value = AppState.state.value.copy(phase = AssistantState.ESCUCHA)
        if (coords == null) {
            AppState.pendingFollowUp = Pair(place, reminderText)
            AppState.say(
                if (region == null) "¿Dónde queda ${place}? Dime la dirección, o colonia y ciudad."
                else "No encontré esa dirección. Dímela con calle, colonia y ciudad, o di «cancela».",
                low = false
            )
            return
        }
        val order = JSONObject()
            .put("accion", "lugar-recordatorio")
            .put("params", JSONObject()
                .put("lugar", place)
                .put("texto", reminderText)
                .put("lat", coords.first)
                .put("lon", coords.second))
        AppState.executeOrder(order)
    }
}
