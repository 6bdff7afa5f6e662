/*
 * Starts playback once the MediaPlayer is prepared, marks SongStudio as playing and not resumable,
 * updates state and logs the last 30 characters of the title.
 */
package app.assistant;

import android.media.MediaPlayer;
import kotlin.text.StringsKt;

public final class SongPreparedListener implements MediaPlayer.OnPreparedListener {
    public final String title;

    public SongPreparedListener(String title) {
        this.title = title;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        String str = this.title;
        mediaPlayer.start();
        SongStudio.playing = true;
        SongStudio.resumable = false;
        JarvisAssistant.updateState(new ActionDispatcher(3));
        JarvisAssistant.logLine("suena: " + StringsKt.takeLast(str, 30));
    }
}
