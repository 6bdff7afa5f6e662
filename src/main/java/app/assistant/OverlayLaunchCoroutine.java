package app.assistant;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;

/**
 * Coroutine that pushes the builder's accumulated text into the assistant state through a
 * DeltaListener in mode 2.
 */
public final class OverlayLaunchCoroutine extends N1.j_2 implements T1.e_2 {
    public final StringBuilder builder;

    public OverlayLaunchCoroutine(StringBuilder builder, Continuation continuation) {
        super(2, continuation);
        this.builder = builder;
    }

    @Override
    public final Object f(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        OverlayLaunchCoroutine overlayLaunchCoroutine = (OverlayLaunchCoroutine) n((Continuation) continuation, coroutineScope);
        Unit unit = Unit.INSTANCE;
        // The result of p is discarded, and f always returns unit itself.
        overlayLaunchCoroutine.p(unit);
        return unit;
    }

    @Override
    public final Continuation n(Continuation continuation, Object value) {
        return new OverlayLaunchCoroutine(builder, continuation);
    }

    @Override
    public final Object p(Object result) {
        u2.d_2.Q(result);
        JarvisAssistant jarvisAssistant = JarvisAssistant.INSTANCE;
        StringBuilder sb = this.builder;
        JarvisAssistant.updateState(new DictationUpdater(sb, 2));
        return H1.o_2.a;
    }
}
