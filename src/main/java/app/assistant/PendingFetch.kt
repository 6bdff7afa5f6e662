package app.assistant

import android.content.Context

/**
 * Lee `/cuartel/pendiente`. Devuelve null si la respuesta no es exitosa
 * o si algo falla.
 */
internal suspend fun fetchPending(context: Context): org.json.JSONObject? = try {
    val token = ApiClient.fetchIdToken(context)
    val request = ApiClient
        .buildRequest("https://assistant.example/cuartel/pendiente", token)
        .method("GET", null)
        .build()
    // A non-success status gives null. Token, network or JSON errors are caught below and also
    // give null.
    ApiClient.CLIENT.newCall(request).execute().use { resp ->
        if (resp.isSuccessful) {
            val raw = resp.body?.string() ?: "{}"
            org.json.JSONObject(raw)
        } else null
    }
} catch (_: Exception) {
    null
}
