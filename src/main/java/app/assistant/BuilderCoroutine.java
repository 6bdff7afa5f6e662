/*
 * Runs as a two-argument coroutine body with no suspension point. invoke builds a fresh instance
 * through create, bound to the same StringBuilder and the given continuation, and runs
 * invokeSuspend once. That call pushes a JarvisAssistant state update built from the builder and
 * returns Unit.
 */
package app.assistant;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class BuilderCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final StringBuilder builder;

    public BuilderCoroutine(StringBuilder sb, Continuation continuation) {
        super(2, continuation);
        this.builder = sb;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        BuilderCoroutine coroutine = (BuilderCoroutine) create(coroutineScope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new BuilderCoroutine(this.builder, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows the failure carried by the resume value, if any, before any work is done.
        ResultKt.throwOnFailure(obj);
        JarvisAssistant.updateState(new DictationUpdater(this.builder, 4));
        return Unit.INSTANCE;
    }
}
