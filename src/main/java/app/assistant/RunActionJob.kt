package app.assistant

/**
 * Corre una acción en background con la fase "Pensando" y el lock puestos; al terminar los libera y entrega el
 * resultado a onActionResult. Si la acción truena, responde que no pudo.
 */
@Suppress("UNUSED_VALUE")
internal suspend fun JarvisAssistant.runActionJob(name: String?, args: org.json.JSONObject, type: ActionHandler) {
                // The lock and the PIENSA phase are set before the IO call. Both are reset
                // afterwards, whether or not the call threw.
                setLocked(true)
                state.value = state.value.copy(phase = AssistantState.PIENSA)
                val result = try {
                    kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { RunActionCall(type, args) }
                } catch (e: Exception) {
                    // A thrown action becomes a failed CommandResult, so onActionResult is still
                    // reached.
                    logLine("acción $name tronó: ${(e.message ?: "?").take(60)}"); CommandResult(false, "No pude con eso ahorita.")
                }
                setLocked(false); state.value = state.value.copy(phase = AssistantState.ESCUCHA)
                onActionResult(args, name!!, result)
            }
