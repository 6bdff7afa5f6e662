/*
 * Handles a MediaPlayer error in the same way as a completed track. It sets the Compose flag to
 * false and clears SongStudio.playing. It then sets JarvisAssistant.state to a copy of its current
 * AppState, with AssistantState.ESCUCHA passed as the state argument.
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

public final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    public final MutableState state;

    public PlaybackErrorListener(MutableState state) {
        this.state = state;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        this.state.setValue(Boolean.FALSE);
        SongStudio.playing = false;
        MutableStateFlow stateHolder = JarvisAssistant.state;
        AppState value = (AppState) stateHolder.getValue();
        Intrinsics.checkNotNullParameter(value, "it");
        stateHolder.setValue(AppState.copy(value, false, AssistantState.ESCUCHA, null, null, null, null, false, null, null, false, null, false, false, false, 0, false, false, null, null, null, 0, null, false, null, null, false, false, 134217725));
        // Returning true tells MediaPlayer the error was handled, so it does not go on to call the
        // completion listener for this failure.
        return true;
    }
}
