package app.assistant;

import android.media.MediaPlayer;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        PlayerState.playing = false;
        PlayerState.resumable = false;
        JarvisAssistant jarvisAssistant = JarvisAssistant.INSTANCE;
        JarvisAssistant.updateState(new ActionEvent(4));
        JarvisAssistant.say("¿Qué tal? Di «guárdala» y la tengo en tu música, o «ponla otra vez».", false);
    }
}
