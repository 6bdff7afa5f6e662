/*
 * Composables that show a chat picture from a local file or from a URL. Both load the bitmap on
 * the IO dispatcher through produceState and hand it to ShownImage. ShownImage draws it with
 * rounded corners, and draws nothing while the bitmap is still null.
 */
package app.jarvis.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.foundation.Image
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp
import app.assistant.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import java.io.File

/** Foto local, reducida al leerla. */
@Composable
fun ChatImage(file: File, modifier: Modifier) {
    // Keyed on the modification time too, so a new photo under the same name is read again.
    val bitmap by produceState<Bitmap?>(null, file, file.lastModified()) {
        value = withContext(Dispatchers.IO) {
            val bounds = BitmapFactory.Options()
            bounds.inJustDecodeBounds = true
            // This decode only fills in the image dimensions and allocates no pixels, so its
            // return value is ignored.
            BitmapFactory.decodeFile(file.path, bounds)
            // Power-of-two sample size that keeps both sides within 1280 px.
            var sample = 1
            // Example: for a 4000×3000 photo, sizes 1 and 2 leave 4000 and 2000, both over 1280.
            // Size 4 gives 1000, so the photo is decoded at about 1000×750.
            while (bounds.outWidth / sample > 1280 || bounds.outHeight / sample > 1280) {
                sample *= 2
            }
            val options = BitmapFactory.Options()
            options.inSampleSize = sample
            BitmapFactory.decodeFile(file.path, options)
        }
    }
    ShownImage(bitmap, modifier)
}

/** Imagen de la red (o data: URI). Mientras carga, o si falla, no se muestra nada. */
@Composable
fun ChatImage(url: String, modifier: Modifier) {
    // Keyed only on url, so a new url restarts the load and shows nothing until it finishes.
    val bitmap by produceState<Bitmap?>(null, url) {
        value = withContext(Dispatchers.IO) {
            try {
                val bytes = if (url.startsWith("data:")) {
                    // Only the text after the first comma is decoded, as base64 with the default
                    // flags. A malformed payload throws and is caught below as null.
                    Base64.decode(url.substringAfter(','), 0)
                } else {
                    val req = Request.Builder().url(url).header("User-Agent", "JarvisApp/2.7.4 (nativa; Android)").build()
                    // A non-success status or a missing body gives null. Network errors throw into
                    // the catch. `use` closes the response either way.
                    ApiClient.CLIENT.newCall(req).execute().use { res -> if (res.isSuccessful) res.body?.bytes() else null }
                }
                bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            } catch (e: Exception) {
                null
            }
        }
    }
    ShownImage(bitmap, modifier)
}

@Composable
private fun ShownImage(bitmap: Bitmap?, modifier: Modifier) {
    if (bitmap != null) {
        Image(bitmap.asImageBitmap(), contentDescription = null, modifier = modifier.clip(RoundedCornerShape(12.dp)))
    }
}
