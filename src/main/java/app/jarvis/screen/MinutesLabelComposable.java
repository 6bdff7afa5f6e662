/*
 * Composes a label for a minutes setting: zero or a negative count reads "nunca", any other count
 * reads "<n> min", and the colour depends on $extending.
 */
package app.jarvis.screen;

import C.K0_2;

import app.assistant.CommandParser;

import Y.K_2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class MinutesLabelComposable implements Function2 {
    public final boolean $extending;
    public final int $minutes;

    public MinutesLabelComposable(int i, boolean z) {
        this.$minutes = i;
        this.$extending = z;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer $composer = (Composer) obj;
        // When the masked changed flags equal 2 and the composer is skipping, the previous output
        // is kept and the label is not rebuilt.
        if ((((Number) obj2).intValue() & 3) == 2) {
            ComposerImpl composerImpl = (ComposerImpl) $composer;
            if (composerImpl.getSkipping()) {
                composerImpl.skipToGroupEnd();
                return Unit.INSTANCE;
            }
        }
        // reading the field makes sure CommandParser is initialized
        c2.h_2 pattern = CommandParser.PATTERN;
        // Example: minutes 30 gives "30 min", and minutes 0 or -5 gives "nunca". When $extending
        // is true, the K_2.c colour replaces colorPaleYellow.
        K0_2.a(this.$minutes <= 0 ? "nunca" : this.$minutes + " min", null, this.$extending ? K_2.c(4279898624L) : JarvisScreensKt.colorPaleYellow, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer, 0, 0, 131066);
        return Unit.INSTANCE;
    }
}
