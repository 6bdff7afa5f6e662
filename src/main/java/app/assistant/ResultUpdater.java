/*
 * STATE UPDATER THAT PUTS A NEW LiveCard INTO A COPY OF AppState, BUILT FROM A TYPE KEY, A JSON
 * OBJECT, TWO MUTABLE REFS, A BUTTON LIST AND A CANCEL FLAG.
 */
package app.assistant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;

public final class ResultUpdater implements Function1 {
    public final String tipoKey;
    public final JSONObject json;
    public final Ref.IntRef opts;
    public final Ref.ObjectRef tipo;
    public final List btn;
    public final boolean cancela;

    public ResultUpdater(String tipoKey, JSONObject json, Ref.IntRef opts, Ref.ObjectRef tipo, ArrayList btn, boolean cancela) {
        this.tipoKey = tipoKey;
        this.json = json;
        this.opts = opts;
        this.tipo = tipo;
        this.btn = btn;
        this.cancela = cancela;
    }

    @Override
    public final Object invoke(Object obj) {
        AppState appState = (AppState) obj;
        Intrinsics.checkNotNullParameter(appState, "it");
        // A MISSING titulo FALLS BACK TO tipoKey.
        String title = this.json.optString("titulo", this.tipoKey);
        Intrinsics.checkNotNullExpressionValue(title, "optString(...)");
        // BOTH REFS ARE READ WHEN invoke RUNS, SO VALUES WRITTEN TO THEM AFTER CONSTRUCTION ARE
        // USED; tipo MUST HOLD A NON-NULL String OR THE CHECK AND CAST BELOW THROW.
        int i = this.opts.element;
        Object element = this.tipo.element;
        Intrinsics.checkNotNullExpressionValue(element, "element");
        return AppState.copy(appState, false, null, null, null, null, null, false,
                new LiveCard(this.tipoKey, title, i, (String) element, (ArrayList) this.btn, this.cancela), null,
                false, null, false, false, false, 0, false, false, null, null, null, 0, null, false, null, null,
                false, false, 134217599);
    }
}
