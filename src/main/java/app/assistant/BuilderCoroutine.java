package app.assistant;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;

/**
 * Coroutine body that pushes a StateChange built from the stored StringBuilder. The builder is
 * held by reference, not copied here.
 */
public final class BuilderCoroutine extends N1.j_2 implements T1.e_2 {
    public final StringBuilder builder;

    public BuilderCoroutine(StringBuilder sb, Continuation continuation) {
        super(2, continuation);
        this.builder = sb;
    }

    @Override
    public final Object f(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        BuilderCoroutine coroutine = (BuilderCoroutine) n((Continuation) continuation, coroutineScope);
        Unit unit = Unit.INSTANCE;
        coroutine.p(unit);
        return unit;
    }

    @Override
    public final Continuation n(Continuation continuation, Object obj) {
        // Each new instance is bound to the given continuation and shares the same builder.
        return new BuilderCoroutine(this.builder, continuation);
    }

    @Override
    public final Object p(Object obj) {
        u2.d_2.Q(obj);
        JarvisAssistant jarvisAssistant = JarvisAssistant.INSTANCE;
        JarvisAssistant.updateState(new DictationUpdater(this.builder, 4));
        return H1.o_2.a;
    }
}
