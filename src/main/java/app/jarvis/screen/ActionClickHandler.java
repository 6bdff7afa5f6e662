package app.jarvis.screen;

import assistant.AppState;
import assistant.AssistantState;
import app.assistant.FormField;
import app.assistant.JarvisAssistant;
import app.assistant.SongStudio;
import app.assistant.VideoItem;

import base.Unit;

import checks.Intrinsics;

import clipboard.AndroidClipboardHandle;
import clipboard.ClipboardHandle;

import collections.CollectionJoiner;

import flow.StateHolder;

import functions.Action;

import richtext.AnnotatedText;

import runtime.MutableBooleanState;
import runtime.ObservableValue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.VideoView;

/**
 * Click handler whose context and payload types depend on kind. A mismatched pair throws
 * ClassCastException.
 */
public final class ActionClickHandler implements Action {

    public final int kind;

    public final Object context;

    public final Object payload;

    public ActionClickHandler(Object context, int kind, Object payload) {
        this.kind = kind;
        this.context = context;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            // kind 0 copies the payload string to the clipboard and shows "Copiado.".
            case 0:
                AnnotatedText em2 = new AnnotatedText((String) this.payload, null, 6);
                ((AndroidClipboardHandle) (ClipboardHandle) this.context).setText(em2);
                JarvisAssistant assistant = JarvisAssistant.INSTANCE;
                JarvisAssistant.showMessage("Copiado.", false);
                return Unit.INSTANCE;
            case 1:
                Context linkContext = (Context) this.context;
                String link = (String) this.payload;
                // Launch failures, such as a bad link or no app to handle it, are swallowed so the
                // click cannot crash the UI.
                try {
                    linkContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } catch (Exception ignored) {
                }
                return Unit.INSTANCE;
            case 2:
                // A second click on the selected field clears the selection to null. A click on
                // any other field selects that field.
                MutableBooleanState selection = (MutableBooleanState) this.payload;
                String selected = (String) selection.getValue();
                FormField field = (FormField) this.context;
                selection.setValue(!Intrinsics.areEqual(selected, field.key) ? field.key : null);
                return Unit.INSTANCE;
            case 3:
                ObservableValue videoState = (MutableBooleanState) this.context;
                MutableBooleanState playingState = (MutableBooleanState) this.payload;
                VideoView videoView = (VideoView) videoState.getValue();
                // Nothing happens until the VideoView exists.
                if (videoView != null) {
                    // Play and pause keep playingState and SongStudio.playing in step with the
                    // view.
                    if (((Boolean) playingState.getValue()).booleanValue()) {
                        videoView.pause();
                        playingState.setValue(false);
                        JarvisAssistant pausedAssistant = JarvisAssistant.INSTANCE;
                        SongStudio pausedStudio = SongStudio.instance;
                        SongStudio.playing = false;
                        StateHolder stateFlow = JarvisAssistant.uiState;
                        AppState currentState = (AppState) stateFlow.getValue();
                        Intrinsics.checkNotNullParameter(currentState,
                                "it");
                        stateFlow.compareAndSet(null,
                                AppState.copy$default(currentState, false, AssistantState.ESCUCHA, null, null, null, null, false, null, null,
                                false, null, false, false, false, 0, false, false, null, null, null, 0, null, false,
                                null, null, false, false, 134217725));
                    } else {
                        videoView.start();
                        playingState.setValue(true);
                        JarvisAssistant resumedAssistant = JarvisAssistant.INSTANCE;
                        SongStudio resumedStudio = SongStudio.instance;
                        SongStudio.playing = true;
                    }
                }
                return Unit.INSTANCE;
            case 4:
                Context videoContext = (Context) this.context;
                VideoItem video = (VideoItem) this.payload;
                try {
                    videoContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(video.url)));
                } catch (Exception ignored) {
                }
                return Unit.INSTANCE;
            // Any other kind copies the whole log to the clipboard, one entry per line.
            default:
                AnnotatedText em = new AnnotatedText(
                        CollectionJoiner.joinToString$default(((AppState)
                                this.payload).log, "\n",
                                null, null, null, 62),
                        null,
                        6);
                ((AndroidClipboardHandle) (ClipboardHandle) this.context).setText(em);
                return Unit.INSTANCE;
        }
    }
}
