/*
 * Posts the acknowledgement string as JSON to the server with an ID token attached; any failure,
 * including fetching the token or building the request, is silently dropped.
 */
package app.assistant

import android.content.Context
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/** Devuelve el acuse al servidor. */
class AckSender(private val context: Context, private val ack: String) {
    suspend fun send() {
        try {
            val url = "https://server.example/cuartel/recibido"
            val token = ApiClient.fetchIdToken(context)
            val builder = ApiClient.buildRequest(url, token)
            builder.post(
                JSONObject().put("acuse", ack).toString()
                    .toRequestBody(ApiClient.JSON_MEDIA_TYPE)
            )
            val req = builder.build()
            // The response is closed right away, so the connection is released and nothing from
            // the reply is read.
            ApiClient.CLIENT.newCall(req).execute().close()
        } catch (e: Exception) {
            // Si falla, se ignora.
        }
    }
}
