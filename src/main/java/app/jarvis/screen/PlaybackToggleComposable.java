/*
 * Serves three composable lambdas chosen by variant, and each one reads the shared $s as a
 * different type. Variant 0 is AnimatedVisibility content that passes $s as an AppState to
 * JarvisScreensKt.ResponseCard. Variant 1 labels a text button from NowPlaying.playing, and any
 * other variant labels one from the Boolean held by an h0_2. The two button branches skip
 * recomposition under the changed-flag check, while variant 0 always delegates.
 */
package app.jarvis.screen;

import C.K0_2;

import C0.l_2;

import androidx.compose.runtime.ComposerImpl;

import F.h0_2;

import app.assistant.AppState;
import app.assistant.NowPlaying;

import androidx.compose.runtime.Composer;

import androidx.compose.animation.AnimatedVisibilityScope;

import androidx.compose.foundation.layout.RowScope;

import kotlin.jvm.functions.Function3;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

public final class PlaybackToggleComposable implements Function3 {
    /**
     * Its runtime type must match variant: AppState for 0, NowPlaying for 1, and otherwise an h0_2
     * holding a Boolean. A mismatch throws ClassCastException in invoke.
     */
    public final Object $s;
    public final int variant;

    public PlaybackToggleComposable(int i, Object obj) {
        this.variant = i;
        this.$s = obj;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (variant) {
            case 0:
                Object obj4 = obj2;
                Object obj5 = obj3;
                ((Number) obj5).intValue();
                // The changed flags are read but not used, so this branch has no skip check of its
                // own and always calls ResponseCard.
                Intrinsics.checkNotNullParameter((AnimatedVisibilityScope) obj, "$this$AnimatedVisibility");
                // Passes 0 as the changed flags for ResponseCard.
                JarvisScreensKt.ResponseCard((AppState) this.$s, (Composer) obj4, 0);
                return Unit.INSTANCE;
            case 1:
                Object obj6 = obj2;
                Object obj7 = obj3;
                int $changed = ((Number) obj7).intValue();
                Intrinsics.checkNotNullParameter((RowScope) obj, "$this$TextButton");
                if (($changed & 17) == 16) {
                    Composer composer = (Composer) obj6;
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    if (composerImpl.getSkipping()) {
                        composerImpl.skipToGroupEnd();
                        return Unit.INSTANCE;
                    }
                }
                // Example: a NowPlaying with playing true shows "⏸ Pausa", and with playing false
                // it shows "▶ Ponla".
                K0_2.a(((NowPlaying) this.$s).playing ? "⏸ Pausa" : "▶ Ponla", null, JarvisScreensKt.colorGold, 0L, null, l_2.l, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, (Composer) obj6, 196992, 0, 131034);
                return Unit.INSTANCE;
            default:
                Object obj8 = obj2;
                Object obj9 = obj3;
                int $changed2 = ((Number) obj9).intValue();
                Intrinsics.checkNotNullParameter((RowScope) obj, "$this$TextButton");
                if (($changed2 & 17) == 16) {
                    Composer composer2 = (Composer) obj8;
                    ComposerImpl composerImpl2 = (ComposerImpl) composer2;
                    if (composerImpl2.getSkipping()) {
                        composerImpl2.skipToGroupEnd();
                        return Unit.INSTANCE;
                    }
                }
                // The Boolean from h0_2.getValue picks "⏸ Pausa" when true and "▶ Play" when
                // false; the idle wording differs from the "▶ Ponla" of variant 1.
                K0_2.a(((Boolean) ((h0_2) this.$s).getValue()).booleanValue() ? "⏸ Pausa" : "▶ Play", null, JarvisScreensKt.colorGold, 0L, null, l_2.l, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, (Composer) obj8, 196992, 0, 131034);
                return Unit.INSTANCE;
        }
    }
}
