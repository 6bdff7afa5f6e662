/*
 * Zero-argument supplier that reads the downloading field of a captured AppState at each call, not
 * once at construction.
 */
package app.jarvis.screen;

import app.assistant.AppState;

import kotlin.jvm.functions.Function0;

/**
 * Returns state.downloading for every kind. The unboxing throws when it is null.
 */
public final class FieldValueSupplier implements Function0 {

    public final int kind;

    /**
     * Captured at construction; every call keeps reading this same object.
     */
    public final AppState state;

    public FieldValueSupplier(AppState appState, int kind) {
        this.kind = kind;
        this.state = appState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Float k = this.state.downloading;
                k.floatValue();
                return k;
            default:
                Float k2 = this.state.downloading;
                k2.floatValue();
                return k2;
        }
    }
}
