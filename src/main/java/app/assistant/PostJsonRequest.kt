/*
 * Posts the given JSON object to a backend path with an ID token and returns the parsed reply. A
 * non-success status throws instead, with a message drawn from the reply body.
 */
package app.assistant

import android.content.Context
import org.json.JSONObject
import app.assistant.ApiClient.CLIENT
import app.assistant.ApiClient.JSON_MEDIA_TYPE
import app.assistant.ApiClient.buildRequest
import app.assistant.ApiClient.fetchIdToken
import okhttp3.RequestBody.Companion.toRequestBody

/** POST JSON → JSON. Lanza excepción si no-ok, con mensaje limpio del detail. */
internal suspend fun postJsonRequest(
    path: String, context: Context, body: JSONObject
): JSONObject {
    val url = "https://assistant.example" + path
    val token = fetchIdToken(context)
    val req = buildRequest(url, token)
        .post(body.toString().toRequestBody(JSON_MEDIA_TYPE))
        .build()
    CLIENT.newCall(req).execute().use { res ->
        val bodyStr = try { res.body?.string() ?: "{}" } catch (_: Exception) { "{}" }
        val json = try { JSONObject(bodyStr) } catch (_: Exception) { JSONObject() }
        if (!res.isSuccessful) {
            // has() chooses the key by presence alone, so a present but empty detail gives an
            // empty message instead of falling through to error or to the path and code.
            val msg: String = when {
                json.has("detail") -> json.optString("detail")
                json.has("error") -> json.optString("error")
                else -> "$path ${res.code}"
            }
            throw Exception(msg.take(160))
        }
        return json
    }
}
