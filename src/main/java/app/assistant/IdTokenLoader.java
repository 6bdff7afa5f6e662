/*
 * Coroutine body that returns an ID token. It returns the cached token from the "jarvis"
 * preferences while it is still unexpired. Otherwise it trades the stored refresh token for a new
 * token at the secure token endpoint and saves the result through ApiClient.saveTokens. invoke
 * builds a fresh instance through create and runs it, so only the captured context carries over
 * between calls. A blank result means no usable token was found or obtained.
 */
package app.assistant;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.regex.Pattern;

import org.json.JSONObject;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class IdTokenLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;

    public IdTokenLoader(Context context, Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        return ((IdTokenLoader) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new IdTokenLoader(context, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            ResultKt.throwOnFailure(result);
            Context context = this.context;
            SharedPreferences prefs = context.getSharedPreferences("jarvis", Context.MODE_PRIVATE);
            String string = prefs.getString("idToken", "");
            if (string == null) {
                string = "";
            }
            // exp is compared with System.currentTimeMillis, so it holds an absolute time in epoch
            // milliseconds; the 0 default makes a missing entry count as expired.
            long expiresAt = prefs.getLong("exp", 0L);
            // The cached token is still valid
            if (!StringsKt.isBlank(string) && System.currentTimeMillis() < expiresAt) {
                return string;
            }
            String refreshToken = prefs.getString("refreshToken", "");
            if (refreshToken != null && !StringsKt.isBlank(refreshToken)) {
                Request.Builder builder = new Request.Builder();
                builder.url("https://securetoken.googleapis.com/v1/token?key=YOUR_API_KEY");
                String formBody = "grant_type=refresh_token&refresh_token=".concat(refreshToken);
                builder.post(RequestBody.create(formBody, MediaType.get("application/x-www-form-urlencoded")));
                Request request = builder.build();
                // execute is synchronous and blocks this thread; network errors leave through the
                // rethrow path below.
                Response response = ApiClient.CLIENT.newCall(request).execute();
                String str = "";
                try {
                    if (response.isSuccessful()) {
                        ResponseBody responseBody = response.body();
                        JSONObject json = new JSONObject(responseBody != null ? responseBody.string() : "{}");
                        String newIdToken = json.optString("id_token", "");
                        Intrinsics.checkNotNull(newIdToken);
                        if (!StringsKt.isBlank(newIdToken)) {
                            // If the response has no new refresh token, the old one is saved
                            // again.
                            String newRefreshToken = json.optString("refresh_token", refreshToken);
                            Intrinsics.checkNotNullExpressionValue(newRefreshToken, "optString(...)");
                            // expires_in is read as a string and defaults to 3600; a non-numeric
                            // value makes Long.parseLong throw, so nothing is saved.
                            String expiresIn = json.optString("expires_in", "3600");
                            Intrinsics.checkNotNullExpressionValue(expiresIn, "optString(...)");
                            ApiClient.saveTokens(Long.parseLong(expiresIn), context, newIdToken, newRefreshToken);
                        }
                        // A blank id_token is returned without being saved, so the caller gets a
                        // blank result, just as for a failed request.
                        str = newIdToken;
                    }
                } catch (Throwable e) {
                    // The response is closed on the exception path here and on the normal path
                    // below, as a Kotlin use block would do.
                    CloseableKt.closeFinally(response, e);
                    throw e;
                }
                CloseableKt.closeFinally(response, null);
                return str;
            }
            return "";
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Throws any Throwable unchecked, so checked exceptions such as IOException can leave
     * invokeSuspend without a throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
