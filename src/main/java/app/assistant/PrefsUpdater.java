/*
 * STATE UPDATER THAT RETURNS A COPY OF AppState SET TO ESCUCHA, CARRYING THE GIVEN continuo AND
 * rate PLUS TWO FLAGS READ FROM SharedPreferences.
 */
package app.assistant;

import android.content.SharedPreferences;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;

public final class PrefsUpdater implements Function1 {
    public final SharedPreferences sp;
    public final boolean continuo;
    public final int rate;

    public PrefsUpdater(SharedPreferences sharedPreferences, boolean continuo, int rate) {
        this.sp = sharedPreferences;
        this.continuo = continuo;
        this.rate = rate;
    }

    @Override
    public final Object invoke(Object obj) {
        AppState appState = (AppState) obj;
        Intrinsics.checkNotNullParameter(appState, "it");
        AssistantState assistantState = AssistantState.ESCUCHA;
        // THE PREFERENCES ARE READ ON EACH invoke, NOT IN THE CONSTRUCTOR, SO A CHANGE SAVED AFTER
        // THIS OBJECT IS BUILT IS STILL PICKED UP; A MISSING KEY READS AS false.
        boolean anunciar = this.sp.getBoolean("anunciar", false);
        boolean letraGrande = this.sp.getBoolean("letraGrande", false);
        return AppState.copy(appState, true, assistantState, null, null, null, null, false, null, null, false,
                null, false, true, this.continuo, this.rate, false, false, null, null, null, 0, null, false, null,
                null, anunciar, letraGrande, 33492988);
    }
}
