/*
 * Zero-argument click callback whose behaviour is picked by kind, with context and payload cast to
 * different types in each branch. Kind 0 and the default branch copy text to a ClipboardManager:
 * kind 0 copies one string, the default copies the state log joined by newlines. Kinds 1 and 4
 * open a URL through an ACTION_VIEW intent. Kind 2 toggles a form-field selection, and kind 3
 * toggles playback of a VideoView and mirrors it into SongStudio.playing and the shared assistant
 * state. Each kind must be paired with the matching context and payload types, or the casts throw
 * ClassCastException.
 */
package app.jarvis.screen;

import app.assistant.AppState;
import app.assistant.AssistantState;
import app.assistant.FormField;
import app.assistant.JarvisAssistant;
import app.assistant.SongStudio;
import app.assistant.ErrorMessage;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import androidx.compose.ui.platform.ClipboardManager;

import kotlinx.coroutines.flow.MutableStateFlow;

import kotlin.jvm.functions.Function0;

import androidx.compose.ui.text.AnnotatedString;

import kotlin.collections.CollectionsKt;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.VideoView;

public final class ActionClickHandler implements Function0 {

    /**
     * Selects the branch in invoke; any value outside 0 to 4 falls through to the log-copy
     * default.
     */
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
            case 0:
                // Plain text with no span or paragraph styles; for this kind the payload must be a
                // String.
                AnnotatedString em2 = new AnnotatedString((String) this.payload, CollectionsKt.emptyList(), CollectionsKt.emptyList());
                ((ClipboardManager) this.context).setText(em2);
                JarvisAssistant assistant = JarvisAssistant.INSTANCE;
                JarvisAssistant.say("Copiado.", false);
                return Unit.INSTANCE;
            case 1:
                Context linkContext = (Context) this.context;
                String link = (String) this.payload;
                try {
                    // Uri.parse does not validate the string, so a malformed or unhandled link
                    // fails in startActivity, for example with ActivityNotFoundException; the
                    // exception is swallowed and the click does nothing.
                    linkContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } catch (Exception ignored) {
                }
                return Unit.INSTANCE;
            case 2:
                MutableState selection = (MutableState) this.payload;
                String selected = (String) selection.getValue();
                FormField field = (FormField) this.context;
                // Tapping the field that is already selected clears the selection to null, and
                // tapping any other field selects it; with "a" selected, tapping "a" gives null
                // and tapping "b" gives "b".
                selection.setValue(!Intrinsics.areEqual(selected, field.name) ? field.name : null);
                return Unit.INSTANCE;
            case 3:
                State videoState = (MutableState) this.context;
                MutableState playingState = (MutableState) this.payload;
                VideoView videoView = (VideoView) videoState.getValue();
                // Nothing happens until a VideoView has been stored in the state holder.
                if (videoView != null) {
                    if (((Boolean) playingState.getValue()).booleanValue()) {
                        videoView.pause();
                        playingState.setValue(false);
                        SongStudio.playing = false;
                        MutableStateFlow stateFlow = JarvisAssistant.state;
                        AppState currentState = (AppState) stateFlow.getValue();
                        Intrinsics.checkNotNullParameter(currentState,
                                "it");
                        // Pausing also pushes a copied AppState with AssistantState.ESCUCHA into
                        // JarvisAssistant.state, so observers of that flow see the change.
                        stateFlow.setValue(
                                AppState.copy(currentState, false, AssistantState.ESCUCHA, null, null, null, null, false, null, null,
                                false, null, false, false, false, 0, false, false, null, null, null, 0, null, false,
                                null, null, false, false, 134217725));
                    } else {
                        // Resuming only updates the local flag and SongStudio.playing; the shared
                        // state flow is left as it is.
                        videoView.start();
                        playingState.setValue(true);
                        SongStudio.playing = true;
                    }
                }
                return Unit.INSTANCE;
            case 4:
                Context videoContext = (Context) this.context;
                ErrorMessage video = (ErrorMessage) this.payload;
                try {
                    videoContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(video.url)));
                } catch (Exception ignored) {
                }
                return Unit.INSTANCE;
            default:
                // A limit of -1 means no truncation, so the "..." marker is never applied and
                // every log entry is copied, one per line.
                AnnotatedString em = new AnnotatedString(
                        CollectionsKt.joinToString(((AppState)
                                this.payload).log, "\n",
                                "", "", -1, "...", null),
                        CollectionsKt.emptyList(),
                        CollectionsKt.emptyList());
                ((ClipboardManager) this.context).setText(em);
                return Unit.INSTANCE;
        }
    }
}
