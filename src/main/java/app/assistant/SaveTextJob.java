package app.assistant;

public final class SaveTextJob extends N1.j_2 implements T1.e_2 {
    public final String texto;

    public SaveTextJob(String str, L1.d_2 continuation) {
        super(2, continuation);
        this.texto = str;
    }

    @Override
    public final L1.d_2 n(L1.d_2 continuation, Object obj) {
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
        SaveTextJob saveTextJob = (SaveTextJob) n((L1.d_2) obj2, (d2.x_2) obj);
        H1.o_2 unit = H1.o_2.a;
        saveTextJob.p(unit);
        return unit;
    }
}
