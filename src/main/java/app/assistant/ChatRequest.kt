package app.assistant

import android.content.Context
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * El chat normal (`/api/chat`), de un golpe, no streaming. Lanza con el
 * `detail` del servidor adentro si la respuesta no es exitosa.
 */
internal suspend fun requestChat(msg: String, agent: String?, context: Context): org.json.JSONObject {
    val body = org.json.JSONObject()
        .put("message", msg)
        .put("agent", agent)
        .put("origen", "jarvis")
        .toString()
    val token = ApiClient.fetchIdToken(context)
    val request = ApiClient
        .buildRequest("https://assistant.example/api/chat", token)
        .post(body.toRequestBody(ApiClient.JSON_MEDIA_TYPE))
        .build()
    // The body is parsed before the status check. If it isn't JSON, the parse error is thrown
    // instead of the detail.
    return ApiClient.CLIENT.newCall(request).execute().use { resp ->
        val data = org.json.JSONObject(resp.body?.string() ?: "{}")
        if (!resp.isSuccessful) {
            throw Exception(data.optString("detail", "chat ${resp.code}"))
        }
        data
    }
}
