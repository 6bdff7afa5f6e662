// Stand-in for the sign-in service (Firebase Auth REST): accounts:signInWithPassword against cuentas.json and the
// securetoken refresh; remembers the tokens it issued so the backend routes can check the Bearer token.
package servidor;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class Acceso {
    private final ServidorSuplente servidor;
    /** idToken → uid, y refreshToken → cuenta. */
    private final Map<String, String> idTokens = new ConcurrentHashMap<>();
    private final Map<String, Map<?, ?>> refrescos = new ConcurrentHashMap<>();

    Acceso(ServidorSuplente servidor) {
        this.servidor = servidor;
    }

    String uidDe(String autorizacion) {
        if (autorizacion == null || !autorizacion.startsWith("Bearer ")) return null;
        return idTokens.get(autorizacion.substring(7).trim());
    }

    boolean atiende(Peticion p) throws IOException {
        if (!p.metodo.equals("POST")) return false;
        if (p.ruta.equals("/v1/accounts:signInWithPassword")) {
            for (Object o : (List<?>) Json.lee(servidor.dato("cuentas.json"))) {
                Map<?, ?> cuenta = (Map<?, ?>) o;
                if (p.campo("email").equalsIgnoreCase((String) cuenta.get("email"))
                        && p.campo("password").equals(cuenta.get("password"))) {
                    String refresco = "rt-" + UUID.randomUUID();
                    refrescos.put(refresco, cuenta);
                    p.responde(200, Json.obj("idToken", emite(cuenta), "refreshToken", refresco, "expiresIn", "3600",
                            "localId", cuenta.get("uid"), "email", cuenta.get("email")));
                    return true;
                }
            }
            p.responde(400, Json.obj("error", Json.obj("code", 400L, "message", "INVALID_LOGIN_CREDENTIALS")));
            return true;
        }
        if (p.ruta.equals("/v1/token")) {
            Map<String, String> form = Peticion.form(p.texto());
            Map<?, ?> cuenta = "refresh_token".equals(form.get("grant_type")) ? refrescos.get(form.get("refresh_token")) : null;
            if (cuenta == null) {
                p.responde(400, Json.obj("error", Json.obj("code", 400L, "message", "INVALID_REFRESH_TOKEN")));
            } else {
                // The refresh reply leaves out access_token, token_type and project_id, which the
                // securetoken endpoint also returns.
                p.responde(200, Json.obj("id_token", emite(cuenta), "refresh_token", form.get("refresh_token"),
                        "expires_in", "3600", "user_id", cuenta.get("uid")));
            }
            return true;
        }
        return false;
    }

    private String emite(Map<?, ?> cuenta) {
        // Tokens are random strings that never lapse here, although the reply says 3600; Firebase
        // issues signed JWT ID tokens that expire after an hour.
        String token = "id-" + UUID.randomUUID();
        idTokens.put(token, (String) cuenta.get("uid"));
        return token;
    }
}
