/*
 * Two-argument callback that re-runs one of two composables with captured arguments. Kind 0 calls
 * OrbVisual.SiriOrb with an AssistantState and a Modifier; other kinds call
 * JarvisScreens.AppContent with an AppState and an Action. SiriOrb registers it as its recompose
 * scope's block and passes its own incoming flags, so the orb restarts with the same phase and
 * modifier.
 */
package app.jarvis.screen;

import assistant.AppState;
import assistant.AssistantState;

import base.Unit;

import functions.Action;
import functions.BiCallback;

import runtime.ComposeRuntime;

import ui.Modifier;

import androidx.compose.runtime.Composer;

public final class ComposeLambdaWrapper implements BiCallback {

    public final int kind;

    public final Object firstArg;

    public final Object secondArg;

    /**
     * These are the flags the composable originally received; bit 0 is forced on before
     * updateChangedFlags runs.
     */
    public final int changedFlags;

    public ComposeLambdaWrapper(int changedFlags, int kind, Object firstArg, Object secondArg) {
        this.kind = kind;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        Integer changed = (Integer) changedArg;
        switch (this.kind) {
            case 0:
                // The changed argument is only dereferenced here, so a null value throws before
                // the orb is redrawn.
                changed.getClass();
                int i = ComposeRuntime.updateChangedFlags(this.changedFlags | 1);
                OrbVisual.SiriOrb((AssistantState) this.firstArg, (Modifier) this.secondArg, composer, i);
                return Unit.INSTANCE;
            default:
                changed.intValue();
                int i2 = ComposeRuntime.updateChangedFlags(this.changedFlags | 1);
                JarvisScreens.AppContent((AppState) this.firstArg, (Action) this.secondArg, composer, i2);
                return Unit.INSTANCE;
        }
    }
}
