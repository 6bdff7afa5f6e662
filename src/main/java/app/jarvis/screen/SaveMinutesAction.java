/*
 * Saves a chosen minutes value. It first puts the value into the shared JarvisAssistant.state
 * AppState. It then writes the value to the private "jarvis" SharedPreferences, together with a
 * flag recording that a choice was made.
 */
package app.jarvis.screen;

import android.content.Context;
import android.content.SharedPreferences;

import app.assistant.AppState;
import app.assistant.JarvisAssistant;

import kotlinx.coroutines.flow.MutableStateFlow;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class SaveMinutesAction implements Function0 {
    public final int minutes;

    public SaveMinutesAction(int i) {
        this.minutes = i;
    }

    @Override
    public final Object invoke() {
        final int i = this.minutes;
        MutableStateFlow stateHolder = JarvisAssistant.state;
        AppState value = (AppState) stateHolder.getValue();
        Intrinsics.checkNotNullParameter(value, "it");
        // The state is updated before the preferences write, so the in-memory value changes even
        // if persisting fails.
        stateHolder.setValue(AppState.copy(value, false, null, null, null, null, null, false, null, null, false, null, false, false, false, i, false, false, null, null, null, 0, null, false, null, null, false, false, 134201343));
        try {
            // Any exception thrown while writing is caught and dropped, and the method returns
            // Unit either way.
            SharedPreferences.Editor edit = JarvisAssistant.getAppContext().getSharedPreferences("jarvis", Context.MODE_PRIVATE).edit();
            edit.putInt("fondoMinutos", i);
            // Records, next to "fondoMinutos", that a value was chosen.
            edit.putBoolean("minutosElegidos", true);
            // apply writes asynchronously and reports no failure, so a disk error is not seen
            // here.
            edit.apply();
            return Unit.INSTANCE;
        } catch (Exception unused) {
            return Unit.INSTANCE;
        }
    }
}
