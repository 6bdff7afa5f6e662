/*
 * Builds a spoken greeting from several tool calls: the time, the weather, today's agenda and the
 * reminders list. While it gathers them the assistant is locked and in PIENSA mode; afterwards it
 * is unlocked and set to ESCUCHA. Any part that fails, throws or reports not ok is simply left
 * out. The greeting word is then chosen by the current hour.
 */
package app.assistant

import java.util.Calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import app.assistant.JarvisAssistant.say
import app.assistant.JarvisAssistant.setLocked

class GreetingBuilder(private val callback: ActionRunner) {
    suspend fun build() {
        setLocked(true)
        BaseAssistantState.value = BaseAssistantState.value.copy(mode = AssistantMode.PIENSA)
        val partes = mutableListOf<String>()
        // Tool results are added in call order, so the spoken order is time, weather, agenda,
        // reminders.
        callTool(callback, "hora", JSONObject())?.let { if (it.ok) partes.add(it.phrase) }
        try {
            withContext(Dispatchers.IO) {
                runJob<ActionResult?>(WeatherRequest(callback, null))
            }?.let { if (it.ok) partes.add(it.phrase) }
        } catch (e: Exception) {}
        callTool(callback, "leer-agenda", JSONObject().put("enDias", 0))
            ?.let { if (it.ok) partes.add(it.phrase.replaceFirstChar { c -> c.uppercase() }) }
        callTool(callback, "recordatorios-lista", JSONObject())?.let {
            // A reminders phrase starting with "No tienes" is dropped, so an empty list adds
            // nothing.
            if (it.ok && !it.phrase.startsWith("No tienes")) partes.add(it.phrase)
        }
        setLocked(false)
        BaseAssistantState.value = BaseAssistantState.value.copy(mode = AssistantMode.ESCUCHA)
        val hora = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        // Example: hour 11 gives "Buenos días", 18 gives "Buenas tardes", and 19 through 23 give
        // "Buenas noches".
        val saludo = when {
            hora < 12 -> "Buenos días."
            hora < 19 -> "Buenas tardes."
            else -> "Buenas noches."
        }
        say("$saludo ${partes.joinToString(" ")}")
    }

    companion object {
        /**
         * Wraps the tool name and params as {"accion": tool, "params": params}. Any exception,
         * including a failed cast of the callback's result to ActionResult, yields null.
         */
        @JvmStatic fun callTool(
            callback: (JSONObject) -> Any?,
            tool: String,
            params: JSONObject
        ): ActionResult? {
            return try {
                val call = JSONObject().put("accion", tool).put("params", params)
                callback(call) as ActionResult?
            } catch (e: Exception) { null }
        }
    }
}
