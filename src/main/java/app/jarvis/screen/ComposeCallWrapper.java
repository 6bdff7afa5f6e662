/*
 * Re-invokes a composable with captured arguments: kind 0 calls LoginScreen, and any other kind
 * calls TitledSection, each receiving the stored content, label and enabled values.
 */
package app.jarvis.screen;

import base.Unit;

import functions.BiCallback;

import runtime.ComposeRuntime;

import androidx.compose.runtime.Composer;

public final class ComposeCallWrapper implements BiCallback {

    public final int kind;

    public final BiCallback content;

    public final String label;

    public final boolean enabled;

    public final int flags;

    public ComposeCallWrapper(BiCallback content, String label, boolean enabled, int flags, int kind) {
        this.kind = kind;
        this.content = content;
        this.label = label;
        this.enabled = enabled;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        switch (this.kind) {
            case 0:
                // Bit 0 of the stored flags is set before updateChangedFlags adjusts them; the
                // changed argument passed to invoke is only unboxed, and its value is not used.
                int i = ComposeRuntime.updateChangedFlags(this.flags | 1);
                JarvisScreens.LoginScreen(this.content, this.label, this.enabled, composer, i);
                return Unit.INSTANCE;
            default:
                int i2 = ComposeRuntime.updateChangedFlags(this.flags | 1);
                JarvisScreens.TitledSection(this.content, this.label, this.enabled, composer, i2);
                return Unit.INSTANCE;
        }
    }
}
