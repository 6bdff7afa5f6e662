// Stand-in for the currency service (Frankfurter /latest): converts amount from one currency to others with the
// rates table in tasas.json (every rate against one base currency).
package servidor;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.LinkedHashMap;
import java.util.Map;

final class Divisas {
    static boolean atiende(Peticion p, ServidorSuplente servidor) throws IOException {
        if (!(p.metodo.equals("GET") && p.ruta.equals("/latest"))) return false;
        // Rates come from the fixed tasas.json, and the date from its fecha field, not from the
        // daily European Central Bank rates that Frankfurter publishes.
        Map<?, ?> tabla = (Map<?, ?>) Json.lee(servidor.dato("tasas.json"));
        Map<?, ?> tasas = (Map<?, ?>) tabla.get("rates");
        String de = p.query.getOrDefault("from", (String) tabla.get("base")).toUpperCase();
        String[] monedas = p.query.containsKey("to") ? p.query.get("to").toUpperCase().split(",") : tasas.keySet().toArray(new String[0]);
        double monto;
        try {
            monto = Double.parseDouble(p.query.getOrDefault("amount", "1"));
        } catch (NumberFormatException e) {
            p.responde(422, Json.obj("message", "invalid amount"));
            return true;
        }
        Map<String, Object> convertidos = new LinkedHashMap<>();
        for (String moneda : monedas) {
            if (!tasas.containsKey(de) || !tasas.containsKey(moneda)) {
                p.responde(404, Json.obj("message", "not found"));
                return true;
            }
            if (moneda.equals(de)) continue;
            double total = monto * ((Number) tasas.get(moneda)).doubleValue() / ((Number) tasas.get(de)).doubleValue();
            convertidos.put(moneda, new BigDecimal(total).round(new MathContext(5)).doubleValue());
        }
        p.responde(200, Json.obj("amount", monto, "base", de, "date", tabla.get("fecha"), "rates", convertidos));
        return true;
    }
}
