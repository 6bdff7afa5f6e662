/*
 * Re-invokes one of five status composables for a captured AppState: kind 0 calls
 * AssistantStatusPanel, 1 calls BackgroundMicStatus, 2 calls ResponseCard, 3 calls UpdateCard, and
 * any other kind calls IncompleteInstallNotice. The state field is already typed as AppState, so
 * only the composer argument needs a cast.
 */
package app.jarvis.screen;

import assistant.AppState;

import base.Unit;

import functions.BiCallback;

import runtime.ComposeRuntime;

import androidx.compose.runtime.Composer;

public final class ComposeSectionWrapper implements BiCallback {

    public final int kind;

    /**
     * The reference is fixed at construction, and each re-run passes this same object.
     */
    public final AppState state;

    public final int flags;

    public ComposeSectionWrapper(AppState state, int flags, int kind) {
        this.kind = kind;
        this.state = state;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        switch (this.kind) {
            case 0:
                // Every branch adds bit 0 to the flags before updateChangedFlags; the second
                // invoke argument is unboxed but not otherwise used.
                int i = ComposeRuntime.updateChangedFlags(this.flags | 1);
                JarvisScreens.AssistantStatusPanel(this.state, composer, i);
                return Unit.INSTANCE;
            case 1:
                int i2 = ComposeRuntime.updateChangedFlags(this.flags | 1);
                JarvisScreens.BackgroundMicStatus(this.state, composer, i2);
                return Unit.INSTANCE;
            case 2:
                int i3 = ComposeRuntime.updateChangedFlags(this.flags | 1);
                JarvisScreens.ResponseCard(this.state, composer, i3);
                return Unit.INSTANCE;
            case 3:
                int i4 = ComposeRuntime.updateChangedFlags(this.flags | 1);
                JarvisScreens.UpdateCard(this.state, composer, i4);
                return Unit.INSTANCE;
            default:
                int i5 = ComposeRuntime.updateChangedFlags(this.flags | 1);
                JarvisScreens.IncompleteInstallNotice(this.state, composer, i5);
                return Unit.INSTANCE;
        }
    }
}
