// Stand-in for the weather service (Open-Meteo /v1/forecast): the fields the app reads, worked out from latitude,
// longitude and the local date with a simple formula (warmer near the equator and in the hemisphere's summer).
package servidor;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;

final class Clima {
    private static final int[] CODIGOS = {0, 1, 2, 3, 45, 61, 80, 95};

    static boolean atiende(Peticion p) throws IOException {
        if (!(p.metodo.equals("GET") && p.ruta.equals("/v1/forecast"))) return false;
        double lat, lon;
        try {
            lat = Double.parseDouble(p.query.get("latitude"));
            lon = Double.parseDouble(p.query.get("longitude"));
        } catch (RuntimeException e) {
            p.responde(400, Json.obj("error", true, "reason", "Faltan latitude y longitude"));
            return true;
        }
        // Open-Meteo takes the time zone from the timezone parameter. Here the local date comes
        // from longitude/15 hours. The requested variables and forecast_days are not read, so two
        // days of these same fields always come back.
        LocalDate hoy = LocalDate.now(ZoneOffset.ofHours((int) Math.max(-12, Math.min(14, Math.round(lon / 15)))));
        double[] max = new double[2], min = new double[2];
        long[] lluvia = new long[2], codigo = new long[2];
        for (int d = 0; d < 2; d++) {
            int dia = hoy.plusDays(d).getDayOfYear();
            double media = 27 - Math.abs(lat) * 0.35 + 6 * Math.signum(lat) * Math.sin(2 * Math.PI * (dia - 81) / 365.0);
            int k = Math.floorMod((int) Math.round(lat * 7 + lon * 3) + dia, CODIGOS.length);
            max[d] = redondea(media + 5 + k % 3);
            min[d] = redondea(media - 6 + k % 2);
            codigo[d] = CODIGOS[k];
            lluvia[d] = CODIGOS[k] >= 61 ? 60 + k * 4 : k * 5;
        }
        double ahora = redondea((max[0] + min[0]) / 2);
        p.responde(200, Json.obj("latitude", lat, "longitude", lon,
                "current", Json.obj("temperature_2m", ahora, "apparent_temperature", redondea(ahora + (codigo[0] >= 61 ? -3.5 : 1.2)),
                        "weather_code", codigo[0]),
                "daily", Json.obj("time", List.of(hoy.toString(), hoy.plusDays(1).toString()),
                        "temperature_2m_max", List.of(max[0], max[1]), "temperature_2m_min", List.of(min[0], min[1]),
                        "precipitation_probability_max", List.of(lluvia[0], lluvia[1]), "weather_code", List.of(codigo[0], codigo[1]))));
        return true;
    }

    private static double redondea(double v) {
        return Math.round(v * 10) / 10.0;
    }
}
