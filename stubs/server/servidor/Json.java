// Minimal JSON reader and writer for the stand-in server (objects are maps, arrays lists).
package servidor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses and writes JSON with a cursor i over s: valor dispatches on the first non-blank character
 * and recurses for objects and arrays, while escribe walks maps, lists and strings back into text.
 */
final class Json {
    private final String s;
    private int i;

    private Json(String s) {
        this.s = s;
    }

    /** Lee un texto JSON; lanza IllegalArgumentException si no lo es. */
    static Object lee(String texto) {
        Json j = new Json(texto);
        Object v = j.valor();
        j.blancos();
        if (j.i < j.s.length()) throw new IllegalArgumentException("JSON con basura al final");
        return v;
    }

    static Map<String, Object> obj(Object... claveValor) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < claveValor.length; k += 2) m.put((String) claveValor[k], claveValor[k + 1]);
        return m;
    }

    static String escribe(Object v) {
        StringBuilder sb = new StringBuilder();
        escribe(v, sb);
        return sb.toString();
    }

    private static void escribe(Object v, StringBuilder sb) {
        if (v instanceof Map) {
            sb.append('{');
            String coma = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(coma);
                escribe(String.valueOf(e.getKey()), sb);
                sb.append(':');
                escribe(e.getValue(), sb);
                coma = ",";
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            String coma = "";
            for (Object o : (List<?>) v) {
                sb.append(coma);
                escribe(o, sb);
                coma = ",";
            }
            sb.append(']');
        } else if (v instanceof String) {
            sb.append('"');
            for (char c : ((String) v).toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c == '\n') sb.append("\\n");
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        } else {
            // A Double NaN or Infinity is appended bare as NaN or Infinity, which is not valid
            // JSON.
            sb.append(v); // números, true/false, null
        }
    }

    private void blancos() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
    }

    private Object valor() {
        blancos();
        if (i >= s.length()) throw new IllegalArgumentException("JSON incompleto");
        char c = s.charAt(i);
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<>();
            i++;
            blancos();
            if (s.charAt(i) == '}') { i++; return m; }
            do {
                blancos();
                String k = texto();
                blancos();
                espera(':');
                m.put(k, valor());
                blancos();
            } while (s.charAt(i++) == ',');
            if (s.charAt(i - 1) != '}') throw new IllegalArgumentException("falta }");
            return m;
        }
        if (c == '[') {
            List<Object> l = new ArrayList<>();
            i++;
            blancos();
            if (s.charAt(i) == ']') { i++; return l; }
            do {
                l.add(valor());
                blancos();
            } while (s.charAt(i++) == ',');
            if (s.charAt(i - 1) != ']') throw new IllegalArgumentException("falta ]");
            return l;
        }
        if (c == '"') return texto();
        for (String lit : new String[]{"true", "false", "null"}) {
            if (s.startsWith(lit, i)) {
                i += lit.length();
                return lit.equals("null") ? null : Boolean.valueOf(lit);
            }
        }
        int ini = i;
        while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
        String n = s.substring(ini, i);
        if (n.isEmpty()) throw new IllegalArgumentException("JSON inválido en " + ini);
        return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
    }

    private void espera(char c) {
        if (s.charAt(i++) != c) throw new IllegalArgumentException("se esperaba " + c);
    }

    private String texto() {
        espera('"');
        StringBuilder sb = new StringBuilder();
        for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
            if (c == '\\') {
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: sb.append(e);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
