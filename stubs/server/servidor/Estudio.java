// Stand-in for the AI backend's studio (plain stand-in, no model): song genres, lyrics and recording jobs, lyric
// videos, AI videos and images. Media are generated on request, named after what was asked: a WAV tone for songs,
// a solid-colour PNG for images, and for videos an MP4 container with no tracks (an ftyp box and a free box holding
// the name), which downloads and stores like a video but plays nothing.
package servidor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Estudio {
    private static final Map<String, Object> PRECIOS = Json.obj("letra", 3L, "corta", 25L, "completa", 45L);
    private static final String[][] GENEROS = {
            {"banda_fiesta", "banda"}, {"corrido_tumbado", "corrido"}, {"sierreno_romantico", "sierreño"},
            {"cumbia_sonidera", "cumbia"}, {"cumbia_cumpleanos", "cumbia de cumpleaños"}, {"reggaeton_mexa", "reggaetón"},
            {"perreo_romantico", "perreo"}, {"trap_latino", "trap"}, {"norteno_bailador", "norteño"},
            {"mariachi_serenata", "mariachi"}, {"balada_romantica", "balada"}, {"pop_pegajoso", "pop"},
            {"rap_mexa", "rap"}, {"vals_xv", "vals de quince"}, {"jingle_comercial", "jingle"},
            {"cancion_infantil", "canción infantil"}};

    /** trabajo → sondeos hechos. */
    private final Map<String, AtomicInteger> trabajos = new ConcurrentHashMap<>();
    private final AtomicInteger cuenta = new AtomicInteger();

    boolean atiende(Peticion p) throws IOException {
        String r = p.metodo + " " + p.ruta;
        if (r.equals("GET /api/musica/generos")) {
            List<Object> generos = new java.util.ArrayList<>();
            for (String[] g : GENEROS) generos.add(Json.obj("clave", g[0], "nombre", g[1]));
            p.responde(200, Json.obj("precios", PRECIOS, "generos", generos));
        } else if (r.equals("POST /api/musica/letra")) {
            String idea = p.campo("idea").trim();
            String genero = nombreGenero(p.campo("genero"));
            // El coro repite la idea hasta la primera coma ("mi perro, que suene alegre" → "Mi perro").
            String coro = idea.isEmpty() ? "" : Character.toUpperCase(idea.charAt(0)) + idea.split(",")[0].substring(1);
            if (idea.isEmpty()) p.error(400, "Falta la idea de la canción.");
            else p.responde(200, Json.obj("letra", "[Verso 1]\nTe canto de " + idea + ", con sabor a " + genero + ",\n"
                    + "que se oiga en la calle y también en el corazón.\n\n[Coro]\n¡" + coro + "! ¡" + coro + "!\n"
                    + "Esto es " + genero + " y es para ti.\n\n[Verso 2]\nY si alguien pregunta de qué va esta canción,\n"
                    + "le digo que es de " + idea + ", de aquí a la eternidad.\n\n[Coro]\n¡" + coro + "! ¡" + coro + "!"));
        } else if (r.equals("POST /api/musica/crear")) {
            if (p.campo("letra").isBlank()) p.error(400, "Falta la letra.");
            else p.responde(200, Json.obj("job_id", nuevo("cancion", p.campo("idea")),
                    "costo", PRECIOS.get("completa".equals(p.campo("duracion")) ? "completa" : "corta")));
        } else if (r.equals("POST /api/video-letras")) {
            if (p.campo("idea").isBlank()) p.error(400, "Falta la idea del video.");
            else p.responde(200, Json.obj("job_id", nuevo("videoletras", p.campo("idea"))));
        } else if (p.metodo.equals("GET") && (p.ruta.startsWith("/api/musica/estado/") || p.ruta.startsWith("/api/video-letras/estado/"))) {
            String id = p.ruta.substring(p.ruta.lastIndexOf('/') + 1);
            // A job has no real work behind it: the first poll reports procesando and every later
            // poll reports listo, with a URL whose extension depends only on the id prefix.
            AtomicInteger sondeos = trabajos.get(id);
            if (sondeos == null) p.responde(200, Json.obj("status", "error", "detail", "No encuentro ese trabajo."));
            else if (sondeos.getAndIncrement() == 0) p.responde(200, Json.obj("status", "procesando", "fase", "grabando"));
            else p.responde(200, Json.obj("status", "listo",
                    "url", p.base() + "/media/" + id + (id.startsWith("cancion") ? ".wav" : ".mp4")));
        } else if (r.equals("POST /api/xai/video") || r.equals("POST /api/imagen")) {
            String prompt = p.campo("prompt").trim();
            boolean video = p.ruta.endsWith("video");
            // The URL depends only on the prompt's hash (and, for videos, on how many images came
            // with it), so the same prompt always yields the same media name.
            String nombre = (video ? "video-" : "imagen-") + Integer.toHexString(prompt.hashCode())
                    + (video ? "-" + p.lista("images").size() + ".mp4" : ".png");
            if (prompt.isEmpty()) p.error(400, "Falta la descripción.");
            else p.responde(200, Json.obj("url", p.base() + "/media/" + nombre));
        } else if (p.metodo.equals("GET") && p.ruta.startsWith("/media/")) {
            String nombre = p.ruta.substring(7);
            // Media are generated from the name on every request and never stored, so any name
            // ending in .wav, .png or .mp4 is served, whether or not it was ever issued.
            if (nombre.endsWith(".wav")) p.bytes(200, "audio/wav", wav(nombre));
            else if (nombre.endsWith(".png")) p.bytes(200, "image/png", png(nombre.hashCode() & 0xFFFFFF));
            else if (nombre.endsWith(".mp4")) p.bytes(200, "video/mp4", mp4(nombre));
            else p.error(404, "No existe " + nombre);
        } else {
            return false;
        }
        return true;
    }

    private static String nombreGenero(String clave) {
        for (String[] g : GENEROS) if (g[0].equals(clave)) return g[1];
        return clave.replace('_', ' ');
    }

    private String nuevo(String tipo, String idea) {
        // Ids combine the idea's hash with a counter, so repeated requests with the same idea
        // still get distinct jobs.
        String id = tipo + "-" + Integer.toHexString(idea.hashCode()) + "-" + cuenta.incrementAndGet();
        trabajos.put(id, new AtomicInteger());
        return id;
    }

    /** Tono de segundo y medio, PCM 16 bits mono, con la altura sacada del nombre. */
    private static byte[] wav(String nombre) {
        int hz = 22050, n = hz * 3 / 2;
        double tono = 220 + Math.floorMod(nombre.hashCode(), 440);
        ByteBuffer b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put(ascii("RIFF")).putInt(36 + n * 2).put(ascii("WAVEfmt ")).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(hz).putInt(hz * 2).putShort((short) 2).putShort((short) 16).put(ascii("data")).putInt(n * 2);
        for (int k = 0; k < n; k++) b.putShort((short) (Math.sin(2 * Math.PI * tono * k / hz) * 8000 * Math.min(1, (n - k) / 2000.0)));
        return b.array();
    }

    /** PNG de 64×64 de un solo color. */
    private static byte[] png(int rgb) throws IOException {
        int lado = 64, fila = 1 + lado * 3;
        byte[] crudo = new byte[lado * fila];
        for (int k = 0; k < lado * lado; k++) {
            int o = k / lado * fila + 1 + k % lado * 3;
            crudo[o] = (byte) (rgb >> 16);
            crudo[o + 1] = (byte) (rgb >> 8);
            crudo[o + 2] = (byte) rgb;
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(crudo);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        trozoPng(out, "IHDR", ByteBuffer.allocate(13).putInt(lado).putInt(lado).put(new byte[]{8, 2, 0, 0, 0}).array());
        trozoPng(out, "IDAT", z.toByteArray());
        trozoPng(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void trozoPng(ByteArrayOutputStream out, String tipo, byte[] datos) {
        CRC32 crc = new CRC32();
        crc.update(ascii(tipo));
        crc.update(datos);
        out.writeBytes(ByteBuffer.allocate(4).putInt(datos.length).array());
        out.writeBytes(ascii(tipo));
        out.writeBytes(datos);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static byte[] mp4(String nombre) {
        byte[] texto = ("JARVIS " + nombre).getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(32 + texto.length).putInt(24).put(ascii("ftypisom")).putInt(0x200).put(ascii("isommp41"))
                .putInt(8 + texto.length).put(ascii("free")).put(texto).array();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }
}
