/*
 * Runs one blocking GET for url, appended to a fixed base address, on the shared ApiClient.CLIENT
 * and returns the body as a JSONObject, or null when the request throws, the status is not
 * successful, or reading, parsing or closing fails. invoke builds a fresh instance through create,
 * carrying only url, and runs it at once with Unit.
 */
package app.assistant;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class FetchJsonCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final String url;

    public FetchJsonCoroutine(String path, Continuation completion) {
        super(2, completion);
        this.url = path;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((FetchJsonCoroutine) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new FetchJsonCoroutine(this.url, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        JSONObject jsonObject = null;
        Response response;
        try {
            Request.Builder requestBuilder = new Request.Builder();
            // The current time in milliseconds goes in as t, so requests made in different
            // milliseconds never share a URL.
            requestBuilder.url("https://assistant.example" + this.url + "?t=" + System.currentTimeMillis());
            requestBuilder.header("User-Agent", "JarvisApp/2.7.4 (nativa; Android)");
            Request request = requestBuilder.build();
            response = ApiClient.CLIENT.newCall(request).execute();
        } catch (Exception unused) {
            return jsonObject;
        }
        JSONObject parsed;
        try {
            ResponseBody responseBody;
            // A non-2xx status yields null without reading the body; a missing body parses as
            // "{}", giving an empty object rather than null.
            parsed = !response.isSuccessful() ? null : new JSONObject((responseBody = response.body()) != null ? responseBody.string() : "{}");
        } catch (Throwable error) {
            try {
                throw error;
            } catch (Throwable rethrown) {
                // On a read or parse error the response is closed with that error attached, and
                // the rethrow is caught so the method still returns null.
                try {
                    CloseableKt.closeFinally(response, error);
                    throw rethrown;
                } catch (Exception unused) {
                    return jsonObject;
                }
            }
        }
        try {
            CloseableKt.closeFinally(response, null);
            jsonObject = parsed;
        } catch (Exception unused) {
            // the response is dropped and null is returned
        }
        return jsonObject;
    }
}
