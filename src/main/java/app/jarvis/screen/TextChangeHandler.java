/*
 * One-argument text-change callback that stores each new string into its MutableState. All four
 * branches do the same thing, so kind changes nothing about the result.
 */
package app.jarvis.screen;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

import androidx.compose.runtime.MutableState;

public final class TextChangeHandler implements Function1 {

    public final int kind;

    public final MutableState state;

    public TextChangeHandler(MutableState mutableBooleanState, int kind) {
        this.kind = kind;
        this.state = mutableBooleanState;
    }

    @Override
    public final Object invoke(Object arg) {
        String text = (String) arg;
        switch (this.kind) {
            case 0:
                // A null string is rejected with an exception before the write, so this handler
                // never stores null into the state.
                Intrinsics.checkNotNullParameter(text, "it");
                this.state.setValue(text);
                return Unit.INSTANCE;
            case 1:
                Intrinsics.checkNotNullParameter(text, "it");
                this.state.setValue(text);
                return Unit.INSTANCE;
            case 2:
                Intrinsics.checkNotNullParameter(text, "it");
                this.state.setValue(text);
                return Unit.INSTANCE;
            default:
                Intrinsics.checkNotNullParameter(text, "it");
                this.state.setValue(text);
                return Unit.INSTANCE;
        }
    }
}
