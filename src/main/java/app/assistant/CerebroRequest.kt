package app.assistant

import android.content.Context
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * `/api/cerebro` de un golpe, no streaming. Lanza con el `detail` del
 * servidor adentro si la respuesta no es exitosa.
 */
internal suspend fun requestCerebro(pregunta: String, context: Context): org.json.JSONObject {
    val body = org.json.JSONObject()
        .put("message", pregunta)
        .put("origen", "jarvis")
        .toString()
    val token = ApiClient.fetchIdToken(context)
    val request = ApiClient
        .buildRequest("https://assistant.example/api/cerebro", token)
        .post(body.toRequestBody(ApiClient.JSON_MEDIA_TYPE))
        .build()
    // An empty body reads as {}. A non-JSON body throws while parsing, before the status is
    // checked.
    return ApiClient.CLIENT.newCall(request).execute().use { resp ->
        val data = org.json.JSONObject(resp.body?.string() ?: "{}")
        if (!resp.isSuccessful) {
            // Without a detail field, the message is "cerebro" plus the HTTP code.
            throw Exception(data.optString("detail", "cerebro ${resp.code}"))
        }
        data
    }
}
