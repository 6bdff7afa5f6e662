/*
 * COROUTINE BODY THAT PASSES ONE TEXT TO JarvisUtils.logLine TOGETHER WITH
 * JarvisAssistant.getAppContext().
 */
package app.assistant;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SaveTextJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String texto;

    public SaveTextJob(String str, Continuation continuation) {
        super(2, continuation);
        this.texto = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // ONLY THE TEXT IS CARRIED INTO THE NEW INSTANCE; obj IS IGNORED.
        return new SaveTextJob(this.texto, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A FAILED RESULT PASSED IN ON RESUME IS RETHROWN HERE, BEFORE ANY LOGGING.
        ResultKt.throwOnFailure(obj);
        // AN Exception FROM THE LOG WRITE IS SWALLOWED; THE JOB THEN RETURNS Unit.INSTANCE AS IT DOES
        // ON SUCCESS.
        try {
            JarvisUtils.logLine(JarvisAssistant.getAppContext(), this.texto);
        } catch (Exception unused) {
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // invoke RUNS A FRESH COPY TO COMPLETION ON THE CALLING THREAD, SINCE THE BODY NEVER
        // SUSPENDS, AND RETURNS Unit.
        SaveTextJob saveTextJob = (SaveTextJob) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        saveTextJob.invokeSuspend(unit);
        return unit;
    }
}
