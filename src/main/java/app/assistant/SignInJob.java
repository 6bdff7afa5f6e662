/*
 * SIGNS IN WITH EMAIL AND PASSWORD AGAINST THE IDENTITY TOOLKIT signInWithPassword ENDPOINT,
 * STORES THE RETURNED TOKENS AND ACCOUNT DATA, AND RETURNS A Session. invoke BUILDS A FRESH JOB
 * THROUGH create AND RETURNS THE RESULT OF invokeSuspend DIRECTLY, SO THE CALLER GETS THE Session;
 * THE REQUEST BLOCKS THE CALLING THREAD. ERRORS, INCLUDING AppException FOR A REJECTED SIGN-IN,
 * REACH THE CALLER UNCHANGED THROUGH sneakyThrow.
 */
package app.assistant;

import android.content.Context;

import org.json.JSONObject;
import kotlin.coroutines.Continuation;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.RequestBody;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SignInJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final String email;
    public final String password;

    /**
     * THE CONTINUATION COMES FIRST HERE, UNLIKE THE ORDER OF THE FIELDS; create PASSES THE
     * ARGUMENTS IN THIS SAME ORDER.
     */
    public SignInJob(Continuation continuation, Context context, String str, String str2) {
        super(2, continuation);
        this.email = str;
        this.password = str2;
        this.context = context;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        String str = this.email;
        String str2 = this.password;
        return new SignInJob(continuation, this.context, str, str2);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            ResultKt.throwOnFailure(obj);
            String string = new JSONObject().put("email", this.email).put("password", this.password).put("returnSecureToken", true).toString();
            Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
            Request.Builder builder = new Request.Builder();
            builder.url("https://identitytoolkit.googleapis.com/v1/accounts:signInWithPassword?key=YOUR_API_KEY");
            builder.post(RequestBody.create(string, ApiClient.JSON_MEDIA_TYPE));
            Response response = ApiClient.CLIENT.newCall(builder.build()).execute();
            Session session;
            try {
                ResponseBody body = response.body();
                // A MISSING BODY READS AS AN EMPTY STRING, AND TEXT THAT IS NOT VALID JSON LEAVES
                // json AS AN EMPTY OBJECT, SO THE LOOKUPS BELOW NEVER SEE A NULL json.
                String text = body != null ? body.string() : "";
                JSONObject json = new JSONObject();
                try {
                    json = new JSONObject(text);
                } catch (Exception unused) {
                }
                if (!response.isSuccessful()) {
                    JSONObject error = json.optJSONObject("error");
                    // optString RETURNS AN EMPTY STRING, NOT NULL, WHEN message IS ABSENT, SO
                    // "RED" IS USED ONLY WHEN THE error OBJECT ITSELF IS MISSING, FOR EXAMPLE WHEN
                    // THE BODY WAS NOT JSON.
                    String message = error != null ? error.optString("message") : null;
                    if (message == null) {
                        message = "RED";
                    }
                    throw new AppException(message);
                }
                String idToken = json.optString("idToken");
                Intrinsics.checkNotNullExpressionValue(idToken, "optString(...)");
                String refreshToken = json.optString("refreshToken");
                Intrinsics.checkNotNullExpressionValue(refreshToken, "optString(...)");
                // expiresIn DEFAULTS TO 3600 WHEN ABSENT; A NON-NUMERIC VALUE MAKES parseLong
                // THROW NumberFormatException, WHICH CLOSES THE RESPONSE AND REACHES THE CALLER.
                String expiresIn = json.optString("expiresIn", "3600");
                Intrinsics.checkNotNullExpressionValue(expiresIn, "optString(...)");
                long j = Long.parseLong(expiresIn);
                Context context = this.context;
                // TOKENS ARE SAVED BEFORE uid AND correo ARE WRITTEN; WITH apply, A LATER READ OF
                // THE SAME SharedPreferences SEES THE NEW VALUES AT ONCE WHILE THE DISK WRITE
                // HAPPENS IN THE BACKGROUND.
                ApiClient.saveTokens(j, context, idToken, refreshToken);
                context.getSharedPreferences("jarvis", Context.MODE_PRIVATE).edit().putString("uid", json.optString("localId")).putString("correo", json.optString("email", this.email)).apply();
                String localId = json.optString("localId");
                Intrinsics.checkNotNullExpressionValue(localId, "optString(...)");
                // THE ACCOUNT EMAIL FALLS BACK TO THE TYPED EMAIL WHEN THE RESPONSE HAS NONE,
                // MATCHING THE VALUE STORED AS correo.
                String accountEmail = json.optString("email", this.email);
                Intrinsics.checkNotNullExpressionValue(accountEmail, "optString(...)");
                session = new Session(localId, accountEmail);
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    // THE RESPONSE IS PASSED TO closeFinally WITH THE ERROR HERE, AND WITH NULL BELOW
                    // ON SUCCESS.
                    CloseableKt.closeFinally(response, th);
                }
            }
            CloseableKt.closeFinally(response, null);
            return session;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SignInJob) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    /** RELANZA EXCEPCIONES VERIFICADAS SIN DECLARARLAS. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
