/*
 * Sends an authenticated GET to a backend path and returns the parsed JSON body. A failed status
 * throws with a message taken from the body's detail, then error, and otherwise the path plus the
 * status code.
 */
package app.assistant

import android.content.Context
import org.json.JSONObject
import app.assistant.ApiClient.CLIENT
import app.assistant.ApiClient.buildRequest
import app.assistant.ApiClient.fetchIdToken

/** GET → JSON. Lanza excepción con mensaje si no-ok. */
internal suspend fun fetchJsonGet(context: Context, path: String): JSONObject {
    val url = "https://assistant.example" + path
    val token = fetchIdToken(context)
    val req = buildRequest(url, token).get().build()
    CLIENT.newCall(req).execute().use { res ->
        val bodyStr = try { res.body?.string() ?: "{}" } catch (_: Exception) { "{}" }
        // An unreadable or non-JSON body becomes an empty object, so the error branch still builds
        // a message.
        val json = try { JSONObject(bodyStr) } catch (_: Exception) { JSONObject() }
        if (!res.isSuccessful) {
            val msg: String = json.optString("detail",
                json.optString("error", "$path ${res.code}"))
            // The message is capped at 160 characters.
            throw Exception(msg.take(160))
        }
        return json
    }
}
