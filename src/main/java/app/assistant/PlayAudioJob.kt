package app.assistant

import app.assistant.JarvisAssistant.notifier
import app.assistant.JarvisAssistant.logLine
import app.assistant.JarvisAssistant.say

/** Reproduce el audio de [url] por el altavoz. */
suspend fun playAudioJob(url: String) {
    // Espera a que termine lo que está sonando: hasta 40 × 300 ms (unos 12 s).
    var i = 0
    // With no notifier the loop is skipped; after 40 tries playback starts anyway.
    while (notifier?.isBusy() == true && i < 40) {
        kotlinx.coroutines.delay(300)
        i++
    }
    // Stops the previous player before building a new one.
    PlayerState.stopPlayer()
    try {
        val player = android.media.MediaPlayer()
        // Stored at once, so PlayerState holds it while it prepares and releases it if a step fails.
        PlayerState.player = player
        player.setAudioAttributes(
            android.media.AudioAttributes.Builder()
                .setUsage(android.media.AudioAttributes.USAGE_MEDIA)
                .setContentType(android.media.AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()
        )
        player.setDataSource(url)
        player.setOnPreparedListener(SongPreparedListener(url))
        player.setOnCompletionListener(PlaybackCompletionListener())
        player.setOnErrorListener(PlaybackErrorListener())
        player.prepareAsync()
    } catch (e: Exception) {
        PlayerState.stopPlayer()
        logLine("reproductor: ${e.message?.take(60) ?: "?"}")
        say("No pude reproducirla.", false)
    }
}
