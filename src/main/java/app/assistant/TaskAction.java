/*
 * DEFERRED ACTION THAT PASSES ONE STRING TO JarvisAssistant: KIND 0 GOES TO onSharedText, KIND 1
 * TO saveImage AS A URL, AND ANY OTHER KIND TO onRecognized ON THE INSTANCE.
 */
package app.assistant;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

public final class TaskAction implements Function0 {
    public final int kind;
    public final String arg;

    public TaskAction(String str, int i) {
        this.kind = i;
        this.arg = str;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        String str = this.arg;
        switch (this.kind) {
            case 0:
                JarvisAssistant.onSharedText(str);
                break;
            case 1:
                // ONLY THE URL CASE REJECTS A NULL ARGUMENT UP FRONT, THROWING BEFORE saveImage
                // RUNS.
                Intrinsics.checkNotNullParameter(str, "url");
                JarvisAssistant.saveImage(str);
                break;
            default:
                JarvisAssistant.INSTANCE.onRecognized(str);
                break;
        }
        return unit;
    }
}
