/*
 * When a song ends, clears SongStudio's playing and resumable flags, posts a state update with
 * ActionDispatcher kind 4, and asks aloud whether to save it or play it again.
 */
package app.assistant;

import android.media.MediaPlayer;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        SongStudio.playing = false;
        SongStudio.resumable = false;
        JarvisAssistant.updateState(new ActionDispatcher(4));
        JarvisAssistant.say("¿Qué tal? Di «guárdala» y la tengo en tu música, o «ponla otra vez».", false);
    }
}
