/*
 * Renders the text of an outlined button for the link stored in $u. Variant 0 shows the link text
 * unchanged in gold. Any other variant works on the lowercased link, picks a kind from its file
 * extension, and appends a shortened name taken from the original link, all in
 * JarvisScreensKt.colorAmber. Both branches skip recomposition when the changed flags and the
 * composer allow it.
 */
package app.jarvis.screen;

import C.K0_2;

import I1.x_2;

import app.assistant.LinkLabels;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;

import androidx.compose.foundation.layout.RowScope;

import kotlin.jvm.functions.Function3;

import kotlin.Unit;

import util.RegexUtils;

import kotlin.jvm.internal.Intrinsics;

import c2.k_2;

import c2.r_2;

import java.util.Locale;

public final class LinkButtonComposable implements Function3 {
    /**
     * The link text, read on every recomposition; showing a different link needs a new instance.
     */
    public final String $u;
    /**
     * 0 shows the raw link; any other value takes the classifying default branch.
     */
    public final int variant;

    public LinkButtonComposable(String str, int i) {
        this.variant = i;
        this.$u = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (variant) {
            case 0: {
                Object obj4 = obj2;
                Object obj5 = obj3;
                int $changed = ((Number) obj5).intValue();
                Intrinsics.checkNotNullParameter((RowScope) obj, "$this$OutlinedButton");
                if (($changed & 17) == 16) {
                    Composer composer = (Composer) obj4;
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    if (composerImpl.getSkipping()) {
                        composerImpl.skipToGroupEnd();
                        return Unit.INSTANCE;
                    }
                }
                K0_2.a(this.$u, null, JarvisScreensKt.colorGold, x_2.B(14), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, (Composer) obj4, 3456, 0, 131058);
                return Unit.INSTANCE;
            }
            default: {
                Object obj6 = obj2;
                Object obj7 = obj3;
                int $changed2 = ((Number) obj7).intValue();
                Intrinsics.checkNotNullParameter((RowScope) obj, "$this$OutlinedButton");
                if (($changed2 & 17) == 16) {
                    Composer composer2 = (Composer) obj6;
                    ComposerImpl composerImpl2 = (ComposerImpl) composer2;
                    if (composerImpl2.getSkipping()) {
                        composerImpl2.skipToGroupEnd();
                        return Unit.INSTANCE;
                    }
                }
                // reading the field makes sure LinkLabels is initialized
                c2.h_2 pattern = LinkLabels.PATTERN;
                Intrinsics.checkNotNullParameter(this.$u, "u");
                // Locale.ROOT keeps the lowercasing the same on every device locale. Because the
                // regexes below are lowercase and case-sensitive, this lets a name like "CLIP.MOV"
                // match the video pattern.
                String lowerCase = this.$u.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                // The extension tests below run on this result rather than on lowerCase.
                String strSubstringBefore$default = k_2.G0(lowerCase, '?', lowerCase);
                // The tests run in order and the first match wins: ".pdf", then doc/docx, xls/xlsx
                // and ppt/pptx, then audio, video and image extensions, each anchored to the end
                // by $. A string that matches none falls back to "↗ Abrir link". For example, a
                // string ending in "song.m4a" gives "🎵 Abrir audio".
                String str = r_2.V(strSubstringBefore$default, ".pdf", false) ? "📄 Abrir PDF" : RegexUtils.containsMatch("\\.(docx?|xlsx?|pptx?)$", "compile(...)", strSubstringBefore$default) ? "📄 Abrir documento" : RegexUtils.containsMatch("\\.(mp3|wav|m4a)$", "compile(...)", strSubstringBefore$default) ? "🎵 Abrir audio" : RegexUtils.containsMatch("\\.(mp4|webm|mov)$", "compile(...)", strSubstringBefore$default) ? "🎬 Abrir video" : RegexUtils.containsMatch("\\.(png|jpe?g|webp|gif)$", "compile(...)", strSubstringBefore$default) ? "\ud83d\uddbc\ufe0f Abrir imagen" : "↗ Abrir link";
                String str2 = this.$u;
                // Taken from this.$u and not from lowerCase, so the displayed name keeps its
                // original case.
                String strSubstringAfterLast$default = k_2.F0(str2, '/', str2);
                // The label joins the kind and the name with "  ·  "; before it is appended, the
                // name goes through k_2.G0 on '?' and then k_2.J0 with 28.
                K0_2.a(str + "  \u00b7  " + k_2.J0(k_2.G0(strSubstringAfterLast$default, '?', strSubstringAfterLast$default), 28), null, JarvisScreensKt.colorAmber, x_2.B(13), null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null, null, (Composer) obj6, 3456, 3072, 122866);
                return Unit.INSTANCE;
            }
        }
    }
}
