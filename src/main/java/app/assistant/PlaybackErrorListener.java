/*
 * On a player error, clears SongStudio's playback flags, updates state with ActionDispatcher kind
 * 2, logs both error codes and says it could not play.
 */
package app.assistant;

import android.media.MediaPlayer;

public final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        SongStudio.playing = false;
        SongStudio.resumable = false;
        JarvisAssistant.updateState(new ActionDispatcher(2));
        JarvisAssistant.logLine("reproductor error " + i + "/" + i2);
        JarvisAssistant.say("No pude reproducirla aquí; te dejé los botones en pantalla.", false);
        // Returning true marks the error handled, so MediaPlayer does not also call the completion
        // listener.
        return true;
    }
}
