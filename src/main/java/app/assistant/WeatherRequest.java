package app.assistant;

import org.json.JSONObject;

/**
 * Runs the "clima" tool through the action handler with an empty argument object and yields
 * whatever callTool returns.
 */
public final class WeatherRequest extends N1.j_2 implements T1.e_2 {
    public final T1.c_2 source;

    public WeatherRequest(ActionHandler actionHandler, L1.d_2 continuation) {
        super(2, continuation);
        this.source = actionHandler;
    }

    @Override
    public final Object f(Object scope, Object continuation) {
        return ((WeatherRequest) n((L1.d_2) continuation, (d2.x_2) scope)).p(H1.o_2.a);
    }

    @Override
    public final L1.d_2 n(L1.d_2 continuation, Object value) {
        // The cast holds because the constructor accepts only an ActionHandler.
        return new WeatherRequest((ActionHandler) this.source, continuation);
    }

    @Override
    public final Object p(Object result) {
        u2.d_2.Q(result);
        JSONObject jSONObject = new JSONObject();
        return GreetingBuilder.callTool(this.source, "clima", jSONObject);
    }
}
