/*
 * Coroutine task that calls GreetingBuilder.callTool with the held ActionRunner, the tool name
 * "clima" and an empty JSON object, and returns whatever that call gives. invoke builds a fresh
 * copy through create and runs it.
 */
package app.assistant;

import org.json.JSONObject;
import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class WeatherRequest extends SuspendLambda implements Function2<Object, Object, Object> {
    public final kotlin.jvm.functions.Function1 source;

    public WeatherRequest(ActionRunner actionHandler, Continuation continuation) {
        super(2, continuation);
        this.source = actionHandler;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((WeatherRequest) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The cast holds because the constructor accepts only an ActionRunner.
        return new WeatherRequest((ActionRunner) this.source, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // A new empty object is built on each run, so no arguments carry over between calls.
        JSONObject jSONObject = new JSONObject();
        return GreetingBuilder.callTool(this.source, "clima", jSONObject);
    }
}
