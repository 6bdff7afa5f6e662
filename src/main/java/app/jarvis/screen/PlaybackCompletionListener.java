/*
 * Resets playback state when MediaPlayer reports the end of a track. It sets the Compose flag
 * passed in to false and clears SongStudio.playing. It then replaces the shared
 * JarvisAssistant.state value with a copy of the current AppState that passes
 * AssistantState.ESCUCHA as the state argument.
 */
package app.jarvis.screen;

import androidx.compose.runtime.MutableState;

import app.assistant.AppState;
import app.assistant.AssistantState;
import app.assistant.JarvisAssistant;
import app.assistant.SongStudio;

import android.media.MediaPlayer;

import kotlinx.coroutines.flow.MutableStateFlow;

import kotlin.jvm.internal.Intrinsics;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    /**
     * Receives Boolean.FALSE on completion; any composition that reads it recomposes with the new
     * value.
     */
    public final MutableState state;

    public PlaybackCompletionListener(MutableState state) {
        this.state = state;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        this.state.setValue(Boolean.FALSE);
        SongStudio.playing = false;
        MutableStateFlow stateHolder = JarvisAssistant.state;
        AppState value = (AppState) stateHolder.getValue();
        // The new AppState is built from the value just read; a null value makes
        // checkNotNullParameter throw before the flow is set.
        Intrinsics.checkNotNullParameter(value, "it");
        stateHolder.setValue(AppState.copy(value, false, AssistantState.ESCUCHA, null, null, null, null, false, null, null, false, null, false, false, false, 0, false, false, null, null, null, 0, null, false, null, null, false, false, 134217725));
    }
}
