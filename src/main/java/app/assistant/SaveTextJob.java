package app.assistant;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;

public final class SaveTextJob extends N1.j_2 implements T1.e_2 {
    public final String texto;

    public SaveTextJob(String str, Continuation continuation) {
        super(2, continuation);
        this.texto = str;
    }

    @Override
    public final Continuation n(Continuation continuation, Object obj) {
        return new SaveTextJob(this.texto, continuation);
    }

    @Override
    public final Object p(Object obj) {
        u2.d_2.Q(obj);
        // AN Exception FROM THE LOG WRITE IS SWALLOWED; THE JOB THEN RETURNS H1.o_2.a AS IT DOES
        // ON SUCCESS.
        try {
            JarvisUtils.logLine(JarvisAssistant.getAppContext(), this.texto);
        } catch (Exception unused) {
        }
        return H1.o_2.a;
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        SaveTextJob saveTextJob = (SaveTextJob) n((Continuation) obj2, (CoroutineScope) obj);
        Unit unit = Unit.INSTANCE;
        saveTextJob.p(unit);
        return unit;
    }
}
