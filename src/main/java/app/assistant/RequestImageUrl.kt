package app.assistant

import android.content.Context
import org.json.JSONObject
import app.assistant.ApiClient.CLIENT
import app.assistant.ApiClient.JSON_MEDIA_TYPE
import app.assistant.ApiClient.buildRequest
import app.assistant.ApiClient.fetchIdToken
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Pide al backend una imagen a partir de un prompt y devuelve su URL.
 * POST {path} {prompt}. Respuesta: { "url": "https://..." }.
 * Lanza excepción si el server falla o no devuelve URL.
 */
internal suspend fun requestImageUrl(context: Context, path: String, prompt: String): String {
    val url = "https://assistant.example" + path
    val token = fetchIdToken(context)
    val body = JSONObject().put("prompt", prompt).toString()
    val req = buildRequest(url, token).post(body.toRequestBody(JSON_MEDIA_TYPE)).build()
    CLIENT.newCall(req).execute().use { res ->
        val bodyStr = try { res.body?.string() ?: "{}" } catch (_: Exception) { "{}" }
        val json = try { JSONObject(bodyStr) } catch (_: Exception) { JSONObject() }
        if (!res.isSuccessful) {
            // The message uses detail, then error, then "imagen <code>", e.g. "imagen 500".
            throw Exception(json.optString("detail", json.optString("error", "imagen ${res.code}")))
        }
        // A blank or missing url is a failure even on a successful status.
        return json.optString("url", "").ifBlank { throw Exception("el server no devolvio imagen") }
    }
}
