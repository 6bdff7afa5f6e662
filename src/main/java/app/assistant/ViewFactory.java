/*
 * Function object with two behaviours chosen by kind. Kind 0 takes an AppState and returns a copy
 * whose text is built from the strings in first, second and third. Any other kind takes a Context
 * and builds a VideoView whose source is the url of the ErrorMessage in first, wires its
 * completion and error listeners to the MutableState in second, and stores the view in the
 * MutableState in third.
 */
package app.assistant;

import android.content.Context;
import android.net.Uri;
import android.widget.VideoView;

import androidx.compose.runtime.MutableState;

import app.jarvis.screen.PlaybackCompletionListener;
import app.jarvis.screen.PlaybackErrorListener;

import java.util.Locale;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;

public final class ViewFactory implements Function1 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public ViewFactory(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                AppState updateState = (AppState) obj;
                // Locale.ROOT keeps the uppercase form independent of the device language, so "fr"
                // becomes "FR".
                String locale = ((String) this.first).toUpperCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(locale, "toUpperCase(...)");
                // The text is a header ending in the uppercased code, a blank line, second, a
                // blank line, then a dash and third; the boolean passed is the negation of the
                // current voiceOnly value.
                return AppState.copy(updateState, false, null, "TRADUCTOR", null, null, "\ud83c\udf10 EN " + locale + "\n\n" + ((String) this.second) + "\n\n— " + ((String) this.third), !updateState.voiceOnly, null, null, false, null, false, false, false, 0, false, false, null, null, null, 0, null, false, null, null, false, false, 134217627);
            default:
                Context c = (Context) obj;
                Intrinsics.checkNotNullParameter(c, "c");
                VideoView videoView = new VideoView(c);
                // first must hold an ErrorMessage with a non-null url, since Uri.parse rejects
                // null; setting the URI does not start playback.
                videoView.setVideoURI(Uri.parse(((ErrorMessage) this.first).url));
                MutableState playing = (MutableState) this.second;
                videoView.setOnCompletionListener(new PlaybackCompletionListener(playing));
                videoView.setOnErrorListener(new PlaybackErrorListener(playing));
                ((MutableState) this.third).setValue(videoView);
                return videoView;
        }
    }
}
