package app.assistant;

import org.json.JSONObject;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

/**
 * Runs the "clima" tool through the action handler with an empty argument object and yields
 * whatever callTool returns.
 */
public final class WeatherRequest extends N1.j_2 implements T1.e_2 {
    public final kotlin.jvm.functions.Function1 source;

    public WeatherRequest(ActionRunner actionHandler, Continuation continuation) {
        super(2, continuation);
        this.source = actionHandler;
    }

    @Override
    public final Object f(Object scope, Object continuation) {
        return ((WeatherRequest) n((Continuation) continuation, (CoroutineScope) scope)).p(H1.o_2.a);
    }

    @Override
    public final Continuation n(Continuation continuation, Object value) {
        // The cast holds because the constructor accepts only an ActionRunner.
        return new WeatherRequest((ActionRunner) this.source, continuation);
    }

    @Override
    public final Object p(Object result) {
        u2.d_2.Q(result);
        JSONObject jSONObject = new JSONObject();
        return GreetingBuilder.callTool(this.source, "clima", jSONObject);
    }
}
