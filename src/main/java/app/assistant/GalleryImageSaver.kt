package app.assistant

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Guarda la imagen en la galería (carpeta JARVIS) y la deja como lo
 * último compartido (pendingShare).
 */
suspend fun saveImage(fileName: String) {
    val ctx = JarvisAssistant.getAppContext()
    val uri: Uri? = withContext(Dispatchers.IO) { ImageSaver(ctx, fileName, "JARVIS") }
    // On failure the previous pendingShare stays. The result is spoken aloud either way.
    if (uri != null) JarvisAssistant.pendingShare = Triple(uri, "image/*", "imagen")
    JarvisAssistant.say(
        if (uri != null) "Guardada en tu galería." else "No pude guardarla en la galería.",
        true)
}
