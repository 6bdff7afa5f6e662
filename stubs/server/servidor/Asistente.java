// Stand-in for the AI backend's talking side (plain stand-in, no model): the brain (/api/cerebro), chat, chat
// stream, the Cuartel with its acknowledgements and files, and PDF upload. Every answer is built from the request.
package servidor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Asistente {
    /** id → {nombre, bytes} de los PDF subidos. */
    private final Map<String, Object[]> pdfs = new ConcurrentHashMap<>();
    /** uid → {modelo, esfuerzo} del Cuartel. */
    private final Map<String, String[]> ajustes = new ConcurrentHashMap<>();
    /** uid → acuse → respuesta del Cuartel sin acuse de recibo, la más vieja primero. */
    private final Map<String, Map<String, Map<String, Object>>> pendientes = new ConcurrentHashMap<>();
    private final Map<String, String> archivos = new ConcurrentHashMap<>();

    boolean atiende(Peticion p) throws IOException {
        String r = p.metodo + " " + p.ruta;
        switch (r) {
            case "POST /api/cerebro":
                String msg = p.campo("message").trim();
                // Routing is a fixed keyword match, so an empty message also passes through
                // agenteDe before the 400 is sent.
                String agente = agenteDe(msg);
                if (msg.isEmpty()) p.error(400, "Falta el mensaje.");
                else if (agente.equals("veloz")) p.responde(200, Json.obj("agente", "veloz", "mensaje", "Entendido: «" + msg + "».",
                        "necesita_confirmacion", false));
                else p.responde(200, Json.obj("agente", agente, "mensaje", agente.equals("cuartel")
                        ? "Eso es trabajo para el Cuartel. ¿Se lo paso?" : "Eso te lo contesta " + nombre(agente) + ".",
                        "necesita_confirmacion", agente.equals("cuartel")));
                return true;
            case "POST /api/chat":
                msg = p.campo("message").trim();
                if (msg.isEmpty()) p.error(400, "Falta el mensaje.");
                else p.responde(200, Json.obj("answer", nombre(p.campo("agent")) + " aquí. Sobre «" + msg + "»: entendido."));
                return true;
            case "POST /api/chat-stream":
                msg = p.campo("message").trim();
                List<?> historia = p.lista("history");
                String respuesta = nombre(p.campo("agent")) + " aquí. Me dijiste «" + msg + "». Van "
                        + historia.size() + " mensajes en la charla." + antes(historia) + adjuntos(p);
                transmite(p, msg, respuesta, Json.obj("done", true, "answer", respuesta));
                return true;
            case "POST /cuartel/chat":
                cuartel(p, p.campo("message").trim());
                return true;
            case "POST /cuartel/recibido":
                // An acknowledgement removes that pending Cuartel answer; an unknown acuse still
                // gets ok true.
                suyos(p).remove(p.campo("acuse"));
                p.responde(200, Json.obj("ok", true));
                return true;
            case "GET /cuartel/pendiente":
                // Returns the oldest unacknowledged answer; "trabajando" is never true, since
                // every job is finished the moment it is posted.
                Map<String, Object> viejo = suyos(p).values().stream().findFirst().orElse(null);
                p.responde(200, viejo == null ? Json.obj("hay", false, "trabajando", false) : viejo);
                return true;
            case "POST /api/pdf-subir":
                subePdf(p);
                return true;
            default:
                if (p.metodo.equals("GET") && p.ruta.startsWith("/archivos/")) {
                    String texto = archivos.get(p.ruta.substring(10));
                    if (texto == null) p.error(404, "Ese archivo ya no está.");
                    else p.bytes(200, "text/markdown; charset=utf-8", texto.getBytes(StandardCharsets.UTF_8));
                    return true;
                }
                return false;
        }
    }

    private void cuartel(Peticion p, String msg) throws IOException {
        if (msg.isEmpty()) {
            transmite(p, msg, "", null);
            return;
        }
        String sesion = p.campo("sesion").isBlank() ? "ses-" + UUID.randomUUID().toString().substring(0, 8) : p.campo("sesion");
        String[] ajustes = ajustes(p.uid);
        Map<String, Object> fin = Json.obj("done", true, "answer", null, "sesion", sesion);
        List<Object> publicados = new ArrayList<>();
        String respuesta;
        if (msg.startsWith("/modelo ") || msg.startsWith("/esfuerzo ")) {
            // Órdenes de ajuste: se confirman y no dejan trabajo pendiente (sin acuse).
            boolean modelo = msg.startsWith("/modelo ");
            ajustes[modelo ? 0 : 1] = msg.substring(msg.indexOf(' ') + 1).trim();
            respuesta = modelo ? "Modelo del Cuartel: " + ajustes[0] + "." : "Esfuerzo del Cuartel: " + ajustes[1] + ".";
        } else {
            String acuse = "acuse-" + UUID.randomUUID().toString().substring(0, 8);
            // The answer only echoes the stored model and effort settings; they change nothing
            // else in what is produced.
            respuesta = "Cuartel (" + ajustes[0] + ", esfuerzo " + ajustes[1] + "): hecho lo que pediste, «" + msg + "»." + adjuntos(p);
            // A file is published only when the message contains one of these four words.
            if (msg.toLowerCase(Locale.ROOT).matches("(?s).*(archivo|documento|reporte|informe).*")) {
                String nombre = acuse + ".md";
                archivos.put(nombre, "# Reporte del Cuartel\n\n" + respuesta + "\n");
                publicados.add(Json.obj("url", "/archivos/" + nombre));
                respuesta += " Te dejé el archivo " + nombre + ".";
            }
            fin.put("acuse", acuse);
            suyos(p).put(acuse, Json.obj("hay", true, "trabajando", false,
                    "respuesta", respuesta, "sesion", sesion, "acuse", acuse));
        }
        fin.put("answer", respuesta);
        fin.put("archivos", publicados);
        fin.put("parcial", false);
        transmite(p, msg, respuesta, fin);
    }

    private String[] ajustes(String uid) {
        return ajustes.computeIfAbsent(uid, k -> new String[]{"sonnet", "normal"});
    }

    /** El cerebro: al agente que el mensaje nombra, a Titán lo que pide trabajo, lo demás lo contesta Veloz. */
    private static String agenteDe(String msg) {
        String m = java.text.Normalizer.normalize(msg.toLowerCase(Locale.ROOT), java.text.Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        Matcher nombrado = Pattern.compile("\\b(cuartel|titan|atlas|espectro|centinela|phantom|supergrok|grok|qwen|jthia|elite)\\b").matcher(m);
        if (nombrado.find()) return nombrado.group(1);
        // Only these word stems send a message to Titán; anything else without an agent name goes
        // to Veloz.
        return m.matches("(?s).*\\b(resum|explic|analiz|investig|redact|compar)\\w*.*") ? "titan" : "veloz";
    }

    /** Lo que el usuario dijo antes en la charla, para que se vea que el historial llegó. */
    private static String antes(List<?> historia) {
        for (int k = historia.size() - 2; k >= 0; k--) {
            Object turno = historia.get(k);
            if (turno instanceof Map && "user".equals(((Map<?, ?>) turno).get("role"))) {
                String t = String.valueOf(((Map<?, ?>) turno).get("content")).replaceAll("\\s+", " ").trim();
                return " Antes me dijiste «" + (t.length() > 60 ? t.substring(0, 60) + "…" : t) + "».";
            }
        }
        return "";
    }

    private Map<String, Map<String, Object>> suyos(Peticion p) {
        return pendientes.computeIfAbsent(p.uid, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    /** SSE: un estado, un ping, la respuesta en trozos de tres palabras y el evento final. */
    private static void transmite(Peticion p, String msg, String respuesta, Map<String, Object> fin) throws IOException {
        p.abreSse();
        if (msg.isEmpty()) {
            p.evento(Json.obj("error", "No me llegó ningún mensaje."));
        } else {
            p.evento(Json.obj("status", "pensando"));
            p.ping();
            String[] palabras = respuesta.split("(?<= )");
            StringBuilder trozo = new StringBuilder();
            for (int k = 0; k < palabras.length; k++) {
                trozo.append(palabras[k]);
                if (k % 3 == 2 || k == palabras.length - 1) {
                    p.evento(Json.obj("delta", trozo.toString()));
                    trozo.setLength(0);
                }
            }
            p.evento(fin);
        }
        p.cierraSse();
    }

    private static String nombre(String agente) {
        String a = agente.isBlank() || agente.equals("null") ? "jarvis" : agente;
        return Character.toUpperCase(a.charAt(0)) + a.substring(1);
    }

    /** Lo que se dice de las fotos y los PDF que vinieron con el mensaje. */
    private String adjuntos(Peticion p) {
        StringBuilder sb = new StringBuilder();
        int fotos = p.lista("images").size();
        if (fotos == 0 && !p.campo("image_base64").isEmpty()) fotos = 1;
        if (fotos > 0) sb.append(fotos == 1 ? " Vi la foto que mandaste." : " Vi las " + fotos + " fotos que mandaste.");
        for (Object o : p.lista("pdfs")) {
            Object id = o instanceof Map ? ((Map<?, ?>) o).get("id") : o instanceof List ? ((List<?>) o).get(0) : o;
            if (id == null) continue;
            Object[] pdf = pdfs.get(String.valueOf(id));
            sb.append(pdf == null ? " No encuentro el PDF " + id + "."
                    : " Leí «" + pdf[0] + "» (" + ((byte[]) pdf[1]).length + " bytes).");
        }
        return sb.toString();
    }

    private void subePdf(Peticion p) throws IOException {
        String tipo = String.valueOf(p.cabecera("Content-Type"));
        int b = tipo.indexOf("boundary=");
        if (b < 0) {
            p.error(400, "Manda el PDF como multipart/form-data.");
            return;
        }
        String limite = "--" + tipo.substring(b + 9).split(";")[0].replace("\"", "").trim();
        // ISO-8859-1 guarda cada byte tal cual en un char.
        String cuerpo = new String(p.cuerpo, StandardCharsets.ISO_8859_1);
        for (String parte : cuerpo.split(Pattern.quote(limite))) {
            int fin = parte.indexOf("\r\n\r\n");
            if (fin < 0 || !parte.substring(0, fin).contains("name=\"file\"")) continue;
            Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(parte.substring(0, fin));
            String nombre = m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : "compartido.pdf";
            byte[] bytes = parte.substring(fin + 4, parte.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String id;
            try {
                id = "pdf-" + HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes)).substring(0, 16);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            // PDFs are kept in memory only, keyed by the first 16 hex digits of their SHA-256, so
            // identical bytes always get the same id.
            pdfs.put(id, new Object[]{nombre, bytes});
            p.responde(200, Json.obj("id", id));
            return;
        }
        p.error(400, "Falta el archivo (parte file).");
    }
}
