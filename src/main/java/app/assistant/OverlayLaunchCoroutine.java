/*
 * Coroutine body that posts one state change through JarvisAssistant.updateState, passing the
 * captured StringBuilder in a DictationUpdater with mode 2. invoke creates a fresh copy through
 * create, runs it once, and always returns Unit, ignoring what invokeSuspend gives back.
 */
package app.assistant;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class OverlayLaunchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final StringBuilder builder;

    public OverlayLaunchCoroutine(StringBuilder builder, Continuation continuation) {
        super(2, continuation);
        this.builder = builder;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        OverlayLaunchCoroutine overlayLaunchCoroutine = (OverlayLaunchCoroutine) create(coroutineScope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        overlayLaunchCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new OverlayLaunchCoroutine(builder, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // If the coroutine was resumed with a failure, this throws before any state update is
        // posted.
        ResultKt.throwOnFailure(result);
        StringBuilder sb = this.builder;
        JarvisAssistant.updateState(new DictationUpdater(sb, 2));
        return Unit.INSTANCE;
    }
}
