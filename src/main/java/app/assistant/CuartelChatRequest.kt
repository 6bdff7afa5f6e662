/*
 * Sends one chat message to the server as an HTTP POST and reads the reply as a server-sent-event
 * stream. Text deltas and status lines are passed to the callbacks as they arrive. send() uses
 * OkHttp's synchronous execute, so it blocks its thread until the stream closes. The result is a
 * CuartelResponse built from the final "done" event, and when that event has no answer it falls
 * back to the concatenated deltas.
 */
package app.assistant

import android.content.Context
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

class CuartelChatRequest(
    private val message: String,
    private val extras: RequestContext?,
    private val sessionId: String?,
    private val pdfs: List<String>? = null,
    private val context: Context,
    private val onDelta: (String) -> Unit,
    private val onStatus: (String) -> Unit
) {
    /** Manda la orden al Cuartel y lee la transmisión (SSE): deltas de la
     *  respuesta, estados del trabajo y el evento final, con el acuse del
     *  servidor, los archivos publicados y la sesión. */
    suspend fun send(): CuartelResponse {
        val url = "https://server.example/cuartel/chat"
        // The body always carries the message and the "jarvis" origin; image, session and PDF list
        // are added only when present.
        val json = JSONObject()
            .put("message", message)
            .put("origen", "jarvis")
        ApiClient.addImage(json, extras)
        if (!sessionId.isNullOrBlank()) json.put("sesion", sessionId)
        if (!pdfs.isNullOrEmpty()) json.put("pdfs", JSONArray(pdfs))
        val token = ApiClient.fetchIdToken(context)
        val builder = ApiClient.buildRequest(url, token)
        builder.post(json.toString().toRequestBody(ApiClient.JSON_MEDIA_TYPE))
        val req = builder.build()
        return ApiClient.CLIENT.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) {
                // On a non-2xx reply, the body's "detail" field becomes the exception message; an
                // unparseable or detail-less body yields "cuartel <code>".
                val errJson = try { JSONObject(resp.body?.string() ?: "{}") } catch (e: Exception) { JSONObject() }
                throw Exception(errJson.optString("detail", "cuartel ${resp.code}"))
            }
            val source = resp.body!!.source()
            val answer = StringBuilder()
            val block = StringBuilder()   // bloque SSE en curso (registro `data`)
            var done: JSONObject? = null
            var errorMsg: String? = null
            while (true) {
                val line = source.readUtf8Line() ?: break
                // A blank line closes an SSE block. Lines left in the buffer when the stream ends
                // without a trailing blank line are never dispatched.
                if (line.isEmpty()) {
                    // fin de bloque: despachar el evento acumulado
                    val data = IntentParser.parseJsonData(block.toString())
                    // Only the first matching key is acted on, in the order delta, status, error,
                    // done, so an event carrying both delta and done counts only as a delta.
                    if (data != null) when {
                        data.has("delta") -> {
                            val d = data.optString("delta")
                            answer.append(d)
                            onDelta(d)
                        }
                        data.has("status") -> onStatus(data.optString("status"))
                        data.has("error") -> errorMsg = data.optString("error")
                        data.optBoolean("done") -> done = data
                    }
                    block.setLength(0)
                } else {
                    block.append(line).append('\n')
                }
            }
            // An error event fails the call only if no done event arrived; after a done, errors
            // are ignored.
            if (done == null && errorMsg != null) {
                throw Exception(errorMsg)
            }
            val files = mutableListOf<String>()
            done?.optJSONArray("archivos")?.let { arr ->
                for (i in 0 until arr.length()) {
                    val u = arr.optJSONObject(i)?.optString("url")
                    if (!u.isNullOrBlank()) files.add(u)
                }
            }
            // optString returns "" for a missing key, so ifBlank covers absence. For example,
            // deltas "Ho" and "la" with a done lacking "answer" give "Hola". The literal session
            // "null" is treated as no session.
            CuartelResponse(
                done?.optString("answer")?.ifBlank { answer.toString() } ?: answer.toString(),
                done?.optString("sesion")?.takeIf { it.isNotBlank() && it != "null" },
                done?.optString("acuse")?.takeIf { it.isNotBlank() },
                ArrayList(files),
                done?.optBoolean("parcial") == true
            )
        }
    }
}
