/*
 * Produces AppState updaters that capture a title and an alt string and, by kind, place them into
 * a copy of the state passed to invoke: media status records, lyrics or a message draft for
 * display, a log line, or an image. Branches that show content pass the negation of voiceOnly
 * alongside it; the others leave that argument false.
 */
package app.assistant;

import java.util.List;
import java.util.Locale;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class ResultBuilder implements Function1 {
    public final int kind;
    public final String title;
    public final String alt;

    public ResultBuilder(int i, String str, String str2) {
        this.kind = i;
        this.title = str;
        this.alt = str2;
    }

    @Override
    public final Object invoke(Object obj) {
        AppState it = (AppState) obj;
        switch (this.kind) {
            case 0:
                String str = this.title;
                // Kinds 0 and 5 build the same state: a ready ErrorMessage record, with the title
                // shown after a fixed prefix.
                ErrorMessage ready = new ErrorMessage(str, "listo", this.alt, null, 8);
                return AppState.copy(it, false, null, null, null, null, "\ud83c\udfac ".concat(str), !it.voiceOnly, null, null, false, null, false, false, false, 0, false, false, null, null, null, 0, null, false, null, ready, false, false, 117440415);
            case 1:
                // Records the title as a NowPlaying list entry, with alt as its second text.
                NowPlaying list = new NowPlaying(this.title, "lista", this.alt, null, 24);
                return AppState.copy(it, false, null, null, null, null, null, !it.voiceOnly, null, null, false, null, false, false, false, 0, false, false, null, null, null, 0, null, false, list, null, false, false, 125829055);
            case 2:
                String obj3 = this.alt;
                // Kinds 2 and 3 need a non-null alt, which becomes the error detail; a null alt
                // makes checkNotNull throw.
                Intrinsics.checkNotNull(obj3);
                return AppState.copy(it, false, null, null, null, null, null, false, null, null, false, null, false, false, false, 0, false, false, null, null, null, 0, null, false, null, new ErrorMessage(this.title, "error", null, obj3, 4), false, false, 117440511);
            case 3:
                String obj4 = this.alt;
                Intrinsics.checkNotNull(obj4);
                return AppState.copy(it, false, null, null, null, null, null, false, null, null, false, null, false, false, false, 0, false, false, null, null, null, 0, null, false, new NowPlaying(this.title, "error", null, obj4, 12), null, false, false, 125829119);
            case 4:
                // Locale.ROOT keeps uppercasing independent of the device language.
                String obj5 = this.title.toUpperCase(Locale.ROOT);
                return AppState.copy(it, false, null, "ESTUDIO", null, null, "🎵 " + obj5 + "\n\n" + this.alt, !it.voiceOnly, null, null, false, null, false, false, false, 0, false, false, null, null, null, 0, null, false, new NowPlaying(this.title, "letra lista", null, null, 28), null, false, false, 125829019);
            case 5:
                String str5 = this.title;
                ErrorMessage ready2 = new ErrorMessage(str5, "listo", this.alt, null, 8);
                return AppState.copy(it, false, null, null, null, null, "\ud83c\udfac ".concat(str5), !it.voiceOnly, null, null, false, null, false, false, false, 0, false, false, null, null, null, 0, null, false, null, ready2, false, false, 117440415);
            case 6:
                String line = this.title + " " + this.alt;
                // Appends "title alt" and keeps only the newest 40 lines: a 40-line log grows to
                // 41, and takeLast drops the oldest.
                return AppState.copy(it, false, null, null, null, null, null, false, null, null, false, null, false, false, false, 0, false, false, CollectionsKt.takeLast(CollectionsKt.plus(it.log, line), 40), null, null, 0, null, false, null, null, false, false, 134086655);
            case 7:
                String obj7 = this.title.toUpperCase(Locale.ROOT);
                return AppState.copy(it, false, null, null, null, null, "✉️ PARA " + obj7 + "\n\n" + this.alt, !it.voiceOnly, null, null, false, null, false, false, false, 0, false, false, null, null, null, 0, null, false, null, null, false, false, 134217631);
            default:
                // Every kind other than 0 to 7 lands here, using title as the only image reference
                // and alt as its caption.
                List images = CollectionsKt.listOf(this.title);
                return AppState.copy(it, false, null, "IMAGEN", null, null, "Tu imagen: " + this.alt, !it.voiceOnly, null, null, false, null, false, false, false, 0, false, false, null, null, images, 0, null, false, null, null, false, false, 131596187);
        }
    }
}
