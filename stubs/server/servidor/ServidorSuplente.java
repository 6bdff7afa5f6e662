// Stand-in for every server JARVIS talks to (its backend, Firebase Auth, Open-Meteo, Frankfurter), one loopback
// server routed by path; also serves the backend's plain files (version JSON, card catalogue, APK).
package servidor;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Binds an HttpServer to a free loopback port and sends every path through atiende. That method
 * tries the sign-in, weather and currency handlers first, then requires a Bearer token for /api/
 * and /cuartel/, then serves the data files or a placeholder APK. Any exception becomes a JSON
 * error: 400 for IllegalArgumentException, otherwise 500.
 */
public final class ServidorSuplente {
    /** Carpeta de datos por omisión, relativa a la raíz del proyecto. */
    public static final Path DATOS = Path.of("stubs", "server", "datos");

    final Path datos;
    private final HttpServer http;
    private final ExecutorService hilos;
    private final Acceso acceso = new Acceso(this);
    private final Asistente asistente = new Asistente();
    private final Estudio estudio = new Estudio();

    private ServidorSuplente(Path datos) throws IOException {
        this.datos = datos;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        hilos = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "servidor-suplente");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(hilos);
        http.createContext("/", ex -> {
            try {
                atiende(new Peticion(ex, base()));
            } catch (Throwable e) {
                try {
                    new Peticion(ex, base()).error(e instanceof IllegalArgumentException ? 400 : 500, String.valueOf(e.getMessage()));
                } catch (Throwable ignorada) {
                    // la respuesta ya había salido
                }
            } finally {
                ex.close();
            }
        });
    }

    public static ServidorSuplente arranca(Path datos) {
        try {
            ServidorSuplente s = new ServidorSuplente(datos);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void para() {
        http.stop(0);
        hilos.shutdownNow();
    }

    String dato(String archivo) throws IOException {
        Path propio = datos.resolve(archivo);
        return Files.readString(Files.exists(propio) ? propio : DATOS.resolve(archivo), StandardCharsets.UTF_8);
    }

    private void atiende(Peticion p) throws IOException {
        String r = p.ruta;
        if (acceso.atiende(p) || Clima.atiende(p) || Divisas.atiende(p, this)) return;
        if (r.startsWith("/api/") || r.startsWith("/cuartel/")) {
            p.uid = acceso.uidDe(p.cabecera("Authorization"));
            if (p.uid == null) {
                p.error(401, "Sesión vencida, vuelve a entrar.");
                return;
            }
        }
        if (asistente.atiende(p) || estudio.atiende(p)) return;
        if (p.metodo.equals("GET") && (r.equals("/jarvis-version.json") || r.equals("/jarvis-fichas.json"))) {
            p.bytes(200, "application/json; charset=utf-8", dato(r.substring(1)).getBytes(StandardCharsets.UTF_8));
        } else if (p.metodo.equals("GET") && r.startsWith("/descargas/") && r.endsWith(".apk")) {
            // No es un APK instalable: un ZIP (como todo APK) con una sola entrada que lo dice.
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(b)) {
                zip.putNextEntry(new ZipEntry("LEEME.txt"));
                zip.write(("Paquete de prueba " + r.substring(11) + "\n").getBytes(StandardCharsets.UTF_8));
            }
            p.bytes(200, "application/vnd.android.package-archive", b.toByteArray());
        } else {
            p.error(404, "No existe " + p.metodo + " " + r);
        }
    }
}
