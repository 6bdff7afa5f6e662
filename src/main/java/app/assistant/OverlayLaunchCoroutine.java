package app.assistant;

/**
 * Coroutine that pushes the builder's accumulated text into the assistant state through a
 * DeltaListener in mode 2.
 */
public final class OverlayLaunchCoroutine extends N1.j_2 implements T1.e_2 {
    public final StringBuilder builder;

    public OverlayLaunchCoroutine(StringBuilder builder, L1.d_2 continuation) {
        super(2, continuation);
        this.builder = builder;
    }

    @Override
    public final Object f(Object scope, Object continuation) {
        d2.x_2 coroutineScope = (d2.x_2) scope;
        OverlayLaunchCoroutine overlayLaunchCoroutine = (OverlayLaunchCoroutine) n((L1.d_2) continuation, coroutineScope);
        H1.o_2 unit = H1.o_2.a;
        // The result of p is discarded, and f always returns unit itself.
        overlayLaunchCoroutine.p(unit);
        return unit;
    }

    @Override
    public final L1.d_2 n(L1.d_2 continuation, Object value) {
        return new OverlayLaunchCoroutine(builder, continuation);
    }

    @Override
    public final Object p(Object result) {
        u2.d_2.Q(result);
        JarvisAssistant jarvisAssistant = JarvisAssistant.INSTANCE;
        StringBuilder sb = this.builder;
        JarvisAssistant.updateState(new DeltaListener(sb, 2));
        return H1.o_2.a;
    }
}
