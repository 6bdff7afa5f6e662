/*
 * Supplies the content lambda of a button, picking one of four renderings by variant and a label
 * by the adjusting flag. Compose calls invoke with the row receiver, the Composer and the changed
 * flags. Each branch first checks that the receiver is non-null, skips when the flags and the
 * composer allow it, and otherwise hands a label and the composer to K0_2.a. Variants 0, 1 and 2
 * show "Ajuste" or "Activar" in JarvisScreensKt.colorGold, and every other variant shows
 * "ENTRANDO…" or "ENTRAR".
 */
package app.jarvis.screen;

import C.K0_2;

import C0.l_2;

import I1.x_2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;

import androidx.compose.foundation.layout.RowScope;

import kotlin.jvm.functions.Function3;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

public final class ActionButtonComposable implements Function3 {
    /**
     * Picks the label within a branch: true selects "Ajuste" or "ENTRANDO…", and false selects
     * "Activar" or "ENTRAR".
     */
    public final boolean adjusting;
    /**
     * Selects the switch branch in invoke; 0, 1 and 2 give the gold text-button label, and any
     * other value, negative ones included, falls to the default branch.
     */
    public final int variant;

    public ActionButtonComposable(int i, boolean z) {
        this.variant = i;
        this.adjusting = z;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (variant) {
            case 0: {
                Object obj4 = obj2;
                Object obj5 = obj3;
                int $changed = ((Number) obj5).intValue();
                Intrinsics.checkNotNullParameter((RowScope) obj, "$this$TextButton");
                // Skip path: the branch leaves its previous output in place through skipToGroupEnd
                // only when the masked flags equal 16 and the composer reports skipping; otherwise
                // it recomposes.
                if (($changed & 17) == 16) {
                    Composer composer = (Composer) obj4;
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    if (composerImpl.getSkipping()) {
                        composerImpl.skipToGroupEnd();
                        return Unit.INSTANCE;
                    }
                }
                // Example: variant 1 with adjusting false renders "Activar", and with adjusting
                // true it renders "Ajuste".
                K0_2.a(adjusting ? "Ajuste" : "Activar", null, JarvisScreensKt.colorGold, x_2.B(12), null, l_2.l, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, (Composer) obj4, 200064, 0, 131026);
                return Unit.INSTANCE;
            }
            case 1: {
                Object obj6 = obj2;
                Object obj7 = obj3;
                int $changed2 = ((Number) obj7).intValue();
                Intrinsics.checkNotNullParameter((RowScope) obj, "$this$TextButton");
                if (($changed2 & 17) == 16) {
                    Composer composer2 = (Composer) obj6;
                    ComposerImpl composerImpl2 = (ComposerImpl) composer2;
                    if (composerImpl2.getSkipping()) {
                        composerImpl2.skipToGroupEnd();
                        return Unit.INSTANCE;
                    }
                }
                K0_2.a(adjusting ? "Ajuste" : "Activar", null, JarvisScreensKt.colorGold, x_2.B(12), null, l_2.l, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, (Composer) obj6, 200064, 0, 131026);
                return Unit.INSTANCE;
            }
            case 2: {
                Object obj8 = obj2;
                Object obj9 = obj3;
                int $changed3 = ((Number) obj9).intValue();
                Intrinsics.checkNotNullParameter((RowScope) obj, "$this$TextButton");
                if (($changed3 & 17) == 16) {
                    Composer composer3 = (Composer) obj8;
                    ComposerImpl composerImpl3 = (ComposerImpl) composer3;
                    if (composerImpl3.getSkipping()) {
                        composerImpl3.skipToGroupEnd();
                        return Unit.INSTANCE;
                    }
                }
                K0_2.a(adjusting ? "Ajuste" : "Activar", null, JarvisScreensKt.colorGold, x_2.B(12), null, l_2.l, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, (Composer) obj8, 200064, 0, 131026);
                return Unit.INSTANCE;
            }
            default: {
                Object obj10 = obj2;
                Object obj11 = obj3;
                int $changed4 = ((Number) obj11).intValue();
                // The receiver name differs here because this lambda belongs to a Button rather
                // than a TextButton; the check behaves the same.
                Intrinsics.checkNotNullParameter((RowScope) obj, "$this$Button");
                if (($changed4 & 17) == 16) {
                    Composer composer4 = (Composer) obj10;
                    ComposerImpl composerImpl4 = (ComposerImpl) composer4;
                    if (composerImpl4.getSkipping()) {
                        composerImpl4.skipToGroupEnd();
                        return Unit.INSTANCE;
                    }
                }
                // Unlike the other branches, this call passes 0L where they pass colorGold, and it
                // uses l_2.m and x_2.B(16).
                K0_2.a(adjusting ? "ENTRANDO…" : "ENTRAR", null, 0L, x_2.B(16), null, l_2.m, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, (Composer) obj10, 199680, 0, 131030);
                return Unit.INSTANCE;
            }
        }
    }
}
