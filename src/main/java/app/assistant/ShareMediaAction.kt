/*
 * Shares the current song, video or image. It reuses the cached pendingShare triple of uri, MIME
 * type and kind when the kind matches. Otherwise it downloads or saves the media on the IO
 * dispatcher and caches the result. It then fires an ACTION_SEND intent, first at two fixed app
 * packages when autoSend is set, and otherwise, or if both fail, through the system chooser. The
 * outcome is spoken.
 */
package app.assistant

import android.content.Intent

/**
 * Comparte un archivo (imagen/canción/video): usa el pendiente si es del mismo tipo o lo prepara, abre WhatsApp
 * (si se pide) o el selector del sistema con el archivo y avisa por voz cómo salió.
 */
@Suppress("UNUSED_VALUE")
internal suspend fun app.assistant.JarvisAssistant.shareMediaAction(kind: String, chat: String, autoSend: Boolean) {
        // The cached triple's third slot holds the normalized kind, so only an entry prepared for
        // the same kind is reused.
        var m = pendingShare?.takeIf { it.third == kind }
        if (m == null) {
            val s = state.value
            val ctx = JarvisAssistant.getAppContext()
            val uri = when (kind) {
                "cancion" -> { val url = s.song?.url; if (s.song == null || url == null) null
                    else kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { MediaDownloader(url, "audio", s.song.title, ctx) } }
                "video" -> { val url = s.video?.url; if (s.video == null || url == null) null
                    else kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { MediaDownloader(url, "video", s.video.title, ctx) } }
                else -> { val url = s.images.firstOrNull() ?: s.photoPath; if (url == null) null
                    else kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { ImageSaver(ctx, url, "JARVIS") } }
            }
            m = uri?.let {
                Triple(it, if (kind == "video") "video/mp4" else if (kind == "cancion") "audio/*" else "image/*",
                    if (kind == "video") "video" else if (kind == "cancion") "cancion" else "imagen")
            }
            if (m != null) { pendingShare = m; if (kind == "cancion") alarmRingtone = m.first }  // la canción queda también como tono
        }
        if (m == null) {
            say(when (kind) {
                "cancion" -> "No tengo una canción lista para mandar."
                "video" -> "No tengo un video listo para mandar."
                else -> "No tengo una imagen lista para mandar."
            }, false); return
        }
        val ctx = JarvisAssistant.getAppContext()
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = m.second
        intent.putExtra(Intent.EXTRA_STREAM, m.first)
        val caption = ""
        if (caption.isNotBlank()) intent.putExtra(Intent.EXTRA_TEXT, caption)
        // Without this read grant the receiving app could not open the content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // primero WhatsApp, luego WhatsApp Business; si ninguno abre, cae al selector del sistema
        val viaWhatsapp: CommandResult? = if (autoSend) {
            // setPackage pins the intent to one app. If startActivity throws because that app
            // can't take it, the catch retries with the next package.
            intent.setPackage("com.whatsapp")
            try {
                ctx.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                CommandResult(true, "Te abrí WhatsApp con el archivo; elige el chat y dale enviar.")
            } catch (_: Exception) {
                intent.setPackage("com.whatsapp.w4b")
                try {
                    ctx.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    CommandResult(true, "Te abrí WhatsApp con el archivo; elige el chat y dale enviar.")
                } catch (_: Exception) {
                    // Clearing the package before the fallback lets the chooser list every app
                    // that accepts the MIME type.
                    intent.setPackage(null)
                    null
                }
            }
        } else null
        // The chooser runs only when the direct attempt was skipped or both packages failed.
        val r = viaWhatsapp ?: run {
            val chooser = Intent.createChooser(intent, "Compartir").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                ctx.startActivity(chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                CommandResult(true, "¿Por dónde lo mando? Elige en pantalla.")
            } catch (_: Exception) {
                CommandResult(false, "No pude compartirlo.")
            }
        }
        logLine("compartir $kind → ${if (r.ok) "OK" else "FALLÓ"}")
        // On success with a chat name, that name is inserted into the phrase, so chat "Trabajo"
        // turns "elige el chat" into "elige el chat de Trabajo". The chooser phrase lacks that
        // text and is spoken unchanged.
        say(if (r.ok && chat.isNotBlank()) r.phrase.replace("elige el chat", "elige el chat de $chat") else r.phrase, true)
    }
