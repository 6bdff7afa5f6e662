/*
 * Zero-argument action over one MutableState: kind 0 submits the text held in the state to
 * JarvisAssistant and clears it, kind 1 sets the state to true, and any other kind sets it to
 * false.
 */
package app.jarvis.screen;

import app.assistant.JarvisAssistant;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import androidx.compose.runtime.MutableState;

import kotlin.text.StringsKt;

public final class StateToggleAction implements Function0 {

    public final int kind;

    public final MutableState state;

    public StateToggleAction(MutableState mutableBooleanState, int kind) {
        this.kind = kind;
        this.state = mutableBooleanState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                MutableState input = this.state;
                // Blank or whitespace-only input is ignored and left in the field; otherwise
                // leading and trailing whitespace is stripped before the text is submitted, so "
                // hola " sends "hola".
                if (!StringsKt.isBlank((String) input.getValue())) {
                    JarvisAssistant.INSTANCE.submitText(StringsKt.trim((String) input.getValue()).toString());
                    input.setValue("");
                }
                return Unit.INSTANCE;
            case 1:
                this.state.setValue(true);
                return Unit.INSTANCE;
            default:
                this.state.setValue(false);
                return Unit.INSTANCE;
        }
    }
}
