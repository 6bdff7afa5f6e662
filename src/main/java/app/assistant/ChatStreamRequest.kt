package app.assistant

import android.content.Context
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray

/**
 * El chat streaming (`/api/chat-stream`): la respuesta llega en deltas
 * mientras se genera, y el evento `done` puede traer la respuesta final.
 *
 * Parsea el stream a mano: las líneas de un evento se juntan hasta la
 * línea vacía que lo cierra. Si el stream termina sin `answer`, la
 * respuesta es lo acumulado.
 */
internal suspend fun requestChatStream(
    message: String,
    agent: String,
    historyJson: String,
    foto: Foto?,
    pdfs: List<String>?,
    context: Context,
    onDelta: (String) -> Unit,
    onStatus: (String) -> Unit
): String {
    val body = org.json.JSONObject()
        .put("message", message)
        .put("agent", agent)
        .put("origen", "jarvis")
        .put("history", JSONArray(historyJson))
    ApiClient.addImage(body, foto)
    if (!pdfs.isNullOrEmpty()) body.put("pdfs", JSONArray(pdfs))
    val token = ApiClient.fetchIdToken(context)
    val request = ApiClient
        .buildRequest("https://assistant.example/api/chat-stream", token)
        .post(body.toString().toRequestBody(ApiClient.JSON_MEDIA_TYPE))
        .build()
    return ApiClient.CLIENT.newCall(request).execute().use { resp ->
        if (!resp.isSuccessful) {
            // An unparseable error body becomes an empty object, so the message falls back to
            // "stream" plus the code.
            val err = try {
                org.json.JSONObject(resp.body?.string() ?: "{}")
            } catch (_: Exception) {
                org.json.JSONObject()
            }
            throw Exception(err.optString("detail", "stream ${resp.code}"))
        }
        val reader = resp.body!!.source()
        var final: String? = null
        val acumulado = StringBuilder()
        val datas = StringBuilder()
        // The loop ends at end of stream. A last event not closed by an empty line is never
        // processed.
        while (true) {
            val line = reader.readUtf8Line() ?: break
            if (line.isEmpty()) {
                // fin del evento: procesar el payload y limpiar
                val ev = app.assistant.IntentParser
                    .parseJsonData(datas.toString())
                // Payloads that don't parse are skipped without error.
                if (ev != null) {
                    // Only one key counts per event, in this order, so an event with both delta
                    // and done is treated as a delta.
                    when {
                        ev.has("delta") -> {
                            val d = ev.optString("delta")
                            acumulado.append(d)
                            onDelta(d)
                        }

                        ev.has("error") -> {
                            // An error event aborts the whole call and discards the text received
                            // so far.
                            throw Exception(ev.optString("error"))
                        }

                        ev.has("done") -> {
                            // If done comes without an answer, final stays null and the
                            // accumulated deltas are returned.
                            if (ev.has("answer")) final = ev.optString("answer")
                        }

                        ev.has("status") -> {
                            val s = ev.optString("status")
                            onStatus(s)
                        }
                    }
                }
                datas.setLength(0)
            } else {
                // Lines of one event are joined with newlines until the empty line.
                datas.append(line).append('\n')
            }
        }
        final ?: acumulado.toString()
    }
}
