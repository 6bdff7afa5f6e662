/*
 * Wraps one call of an ActionRunner on payload as a coroutine body and returns whatever the runner
 * returns. The runner is stored as a Function1 and cast back in create, so each instance made by
 * create keeps the same runner and payload.
 */
package app.assistant;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class LoadStateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final Function1 source;

    public final JSONObject payload;

    public LoadStateCoroutine(ActionRunner runner, JSONObject payload, Continuation completion) {
        super(2, completion);
        this.source = runner;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((LoadStateCoroutine) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        JSONObject payload = this.payload;
        return new LoadStateCoroutine((ActionRunner) this.source, payload, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result delivered on resumption is thrown here, before the runner is called.
        ResultKt.throwOnFailure(result);
        return this.source.invoke(this.payload);
    }
}
