package app.assistant

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.TimeUnit

data class Session(val uid: String, val correo: String)

/**
 * =====================================================================
 * CLIENTE HTTP COMPARTIDO — sesión, tokens y subida de PDF.
 * =====================================================================
 */
object ApiClient {
    val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
    /**
     * A write timeout of 0 means no limit, so large PDF uploads are never cut off mid-send. Reads
     * still fail after 15 s.
     */
    val CLIENT = OkHttpClient.Builder()
        .readTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(0, TimeUnit.SECONDS)
        .build()

    /** Añade la foto al cuerpo JSON, como lista de imágenes y como campos sueltos. */
    private fun attachImage(json: JSONObject, photo: ImageData?) {
        if (photo != null) {
            // A null photo leaves the JSON unchanged. Otherwise the same base64 goes both in the
            // "images" list and in loose fields, always labelled image/jpeg.
            val data = photo.base64
            json.put("images", JSONArray().put(JSONObject().put("data", data).put("mime", "image/jpeg")))
            json.put("image_base64", data).put("image_mime", "image/jpeg")
        }
    }

    /** Guarda los tokens; la caducidad se adelanta dos minutos respecto a la real. */
    private fun saveTokens(context: Context, idToken: String?, refreshToken: String?, expiresIn: Long) {
        context.getSharedPreferences("jarvis", Context.MODE_PRIVATE).edit()
            .putString("idToken", idToken)
            .putString("refreshToken", refreshToken)
            .putLong("exp", (expiresIn - 120) * 1000 + System.currentTimeMillis())
            .apply()
    }

    /** Petición con el User-Agent de la app y el idToken como Bearer. */
    private fun buildRequest(url: String, idToken: String): Request.Builder =
        Request.Builder()
            .url(url)
            .header("User-Agent", "JarvisApp/2.7.4 (nativa; Android)")
            .header("Authorization", "Bearer $idToken")

    /** Lee la sesión (uid + correo) guardada en SharedPrefs, o null si no hay sesión. */
    fun readSession(ctx: Context): Session? {
        val prefs = ctx.getSharedPreferences("jarvis", Context.MODE_PRIVATE)
        // A session exists only if a uid is stored. A missing correo becomes an empty string.
        val uid = prefs.getString("uid", null) ?: return null
        return Session(uid, prefs.getString("correo", "") ?: "")
    }

    /** Obtiene el idToken en segundo plano. */
    private suspend fun fetchIdToken(context: Context): String =
        withContext(Dispatchers.IO) { IdTokenLoader(context) }

    suspend fun signIn(context: Context, email: String, password: String): String =
        withContext(Dispatchers.IO) { SignInRequest(context, email, password) }

    /** Sube el PDF al backend y devuelve su ID. Lanza Exception ante cualquier error. */
    suspend fun uploadPdf(file: java.io.File, context: Context): String =
        withContext(Dispatchers.IO) {
            val boundary = java.util.UUID.randomUUID().toString()
            val body = MultipartBody.Builder(boundary)
                .setType(MultipartBody.FORM)
                .addFormDataPart(
                    "file",
                    file.name.ifBlank { "compartido.pdf" },
                    file.asRequestBody("application/pdf".toMediaType())
                ).build()
            val idToken = fetchIdToken(context)
            val request = buildRequest("https://backend.example/api/pdf-subir", idToken)
                .post(body).build()
            CLIENT.newCall(request).execute().use { r ->
                val j = try { JSONObject(r.body?.string() ?: "{}") } catch (_: Exception) { JSONObject() }
                // Prefers the server's "detail", else "pdf <code>". The message is capped at 160
                // characters.
                if (!r.isSuccessful) throw Exception(j.optString("detail", "pdf ${r.code}").take(160))
                // A successful response without a non-blank id is still treated as a failure.
                j.optString("id", "").ifBlank { throw Exception("el server no devolvió el id del PDF") }
            }
        }
}
