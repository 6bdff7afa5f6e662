// One HTTP exchange of the stand-in server: what came in, and the ways to answer (JSON, bytes, SSE).
package servidor;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps one HttpExchange. The constructor reads the method, path, decoded query and whole body up
 * front, and json() parses that body once on first use. A reply goes out either as one
 * fixed-length body through bytes or as a chunked SSE stream opened by abreSse and fed by evento
 * and ping.
 */
final class Peticion {
    final HttpExchange ex;
    final String metodo;
    final String ruta;
    final Map<String, String> query;
    final byte[] cuerpo;
    /** uid de la cuenta dueña del token Bearer, puesto por el servidor en las rutas con sesión. */
    String uid;
    private final String base;
    private Map<String, Object> json;

    Peticion(HttpExchange ex, String base) throws IOException {
        this.ex = ex;
        this.metodo = ex.getRequestMethod();
        this.ruta = ex.getRequestURI().getPath();
        this.query = form(ex.getRequestURI().getRawQuery());
        this.cuerpo = ex.getRequestBody().readAllBytes();
        String host = ex.getRequestHeaders().getFirst("Host");
        this.base = host != null ? "http://" + host : base;
    }

    /** Lee "a=1&b=2" (query o cuerpo form-urlencoded). */
    static Map<String, String> form(String crudo) {
        Map<String, String> m = new HashMap<>();
        if (crudo == null || crudo.isEmpty()) return m;
        for (String par : crudo.split("&")) {
            int k = par.indexOf('=');
            String clave = k < 0 ? par : par.substring(0, k);
            String valor = k < 0 ? "" : par.substring(k + 1);
            m.put(URLDecoder.decode(clave, StandardCharsets.UTF_8), URLDecoder.decode(valor, StandardCharsets.UTF_8));
        }
        return m;
    }

    String texto() {
        return new String(cuerpo, StandardCharsets.UTF_8);
    }

    String cabecera(String nombre) {
        return ex.getRequestHeaders().getFirst(nombre);
    }

    /** URL de este servidor, como la pidió el cliente. */
    String base() {
        return base;
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> json() {
        if (json == null) {
            try {
                json = cuerpo.length == 0 ? Collections.emptyMap() : (Map<String, Object>) Json.lee(texto());
            } catch (RuntimeException e) {
                throw new IllegalArgumentException("El cuerpo no es JSON válido.");
            }
        }
        return json;
    }

    String campo(String clave) {
        Object v = json().get(clave);
        return v == null ? "" : String.valueOf(v);
    }

    List<?> lista(String clave) {
        Object v = json().get(clave);
        return v instanceof List ? (List<?>) v : Collections.emptyList();
    }

    void responde(int codigo, Object json) throws IOException {
        bytes(codigo, "application/json; charset=utf-8", Json.escribe(json).getBytes(StandardCharsets.UTF_8));
    }

    void error(int codigo, String detalle) throws IOException {
        responde(codigo, Json.obj("detail", detalle));
    }

    void bytes(int codigo, String tipo, byte[] datos) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(codigo, datos.length == 0 ? -1 : datos.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(datos);
        }
    }

    // Transmisión SSE: respuesta por trozos; cada evento sale de inmediato.
    private OutputStream sse;

    void abreSse() throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(200, 0);
        sse = ex.getResponseBody();
    }

    /** Un evento; un JSON largo va partido en dos líneas data: sin blancos en el corte. */
    void evento(Object datos) throws IOException {
        String j = Json.escribe(datos);
        int corte = j.length() / 2;
        while (corte > 0 && (cortaMal(j.charAt(corte)) || cortaMal(j.charAt(corte - 1)))) corte--;
        String lineas = j.length() > 80 && corte > 0
                ? "data: " + j.substring(0, corte) + "\ndata: " + j.substring(corte) + "\n"
                : "data: " + j + "\n";
        escribeSse(lineas + "\n");
    }

    /** El cliente recorta cada línea data:, así que el corte no cae junto a un blanco ni parte un par suplente. */
    private static boolean cortaMal(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c) || Character.isSurrogate(c);
    }

    void ping() throws IOException {
        escribeSse(": ping\n\n");
    }

    void cierraSse() throws IOException {
        sse.close();
    }

    private void escribeSse(String s) throws IOException {
        sse.write(s.getBytes(StandardCharsets.UTF_8));
        sse.flush();
    }
}
