/*
 * Function that returns a modified copy of an AppState; kind selects the change. Kind 0 turns the
 * Exception in value into an ErrorMessage labelled with text. Any other kind renders value, a
 * List, as a titled log panel.
 */
package app.assistant;

import java.util.List;
import java.util.Locale;
import kotlin.jvm.functions.Function1;
import kotlin.collections.CollectionsKt;

public final class StateUpdater implements Function1 {
    public final int kind;
    public final String text;
    public final Object value;

    public StateUpdater(String str, Object obj, int i) {
        this.kind = i;
        this.text = str;
        this.value = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        AppState appState = (AppState) obj;
        switch (i) {
            case 0: {
                String message = ((Exception) this.value).getMessage();
                // A null exception message is shown as empty text.
                String str = message == null ? "" : message;
                String str2 = this.text;
                return AppState.copy(appState, false, null, null, null, null, null, false, null, null, false, null, false, false, false, 0, false, false, null, null, null, 0, null, false, null, new ErrorMessage(str2, "error", null, str, 4), false, false, 117440511);
            }
            default: {
                // The title is upper-cased with Locale.ROOT so locale rules such as the Turkish
                // dotted i don't change it. Only the last 80 list entries are joined, one per
                // line.
                String upperCase = this.text.toUpperCase(Locale.ROOT);
                return AppState.copy(appState, false, null, null, null, null, "📜 " + upperCase + "\n\n" + CollectionsKt.joinToString(CollectionsKt.takeLast((List) this.value, 80), "\n", "", "", -1, "...", null), !appState.voiceOnly, null, null, false, null, false, false, false, 0, false, false, null, null, null, 0, null, false, null, null, false, false, 134217631);
            }
        }
    }
}
