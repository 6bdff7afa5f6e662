package app.assistant

import com.velvitec.jarvis.MainActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Entra con correo y contraseña; si el servicio lo rechaza, su error queda en pantalla. */
class LoginCoroutine(
    private val activity: MainActivity, private val email: String, private val password: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            ApiClient.signIn(activity, email, password)
            activity.requestPermissions()
        } catch (e: Exception) {
            activity.lastError.value = e.message ?: "RED"
            activity.setMicEnabled(false)
        }
    }
}
