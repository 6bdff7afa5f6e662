/*
 * ContentProvider for tests, registered under both the contacts and calendar authorities, that
 * answers queries from Escena.datosTelefono(). Calendar queries read start and end millis from the
 * path and return titled events placed relative to today, sorted by begin time. Contact queries
 * return display_name plus data1 for numbers or addresses, or the contacts matching a looked-up
 * number. Rows are built as maps and copied into a MatrixCursor in projection order. Inserts,
 * deletes and updates store nothing, and getType returns null.
 */
package com.velvitec.jarvis;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the phone's contacts and calendar providers, from the phone's data file (ejemplo/telefono.json):
 * Phone and Email rows, PhoneLookup by number, and calendar Instances between the two times in the URI.
 */
public final class Agenda extends ContentProvider {
    static void instala() {
        // Robolectric takes the authorities as a semicolon-separated list, so one provider class
        // serves both.
        Robolectric.setupContentProvider(Agenda.class, "com.android.contacts;com.android.calendar");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
        List<String> ruta = uri.getPathSegments();
        List<Map<String, Object>> filas = new ArrayList<>();
        JSONObject datos = Escena.datosTelefono();
        if ("com.android.calendar".equals(uri.getAuthority())) {
            // instances/when/<inicio>/<fin>
            long desde = Long.parseLong(ruta.get(2));
            long hasta = Long.parseLong(ruta.get(3));
            JSONArray eventos = datos.optJSONArray("eventos");
            for (int i = 0; eventos != null && i < eventos.length(); i++) {
                JSONObject e = eventos.optJSONObject(i);
                // getInstance starts from now, so enDias 1, hora 9, minuto 30 lands tomorrow at
                // 09:30:00.000 local time. Missing fields count as 0.
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_YEAR, e.optInt("enDias"));
                c.set(Calendar.HOUR_OF_DAY, e.optInt("hora"));
                c.set(Calendar.MINUTE, e.optInt("minuto"));
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                // The start is inclusive and the end is exclusive, so an event exactly at hasta
                // belongs to the next window.
                if (c.getTimeInMillis() >= desde && c.getTimeInMillis() < hasta) {
                    Map<String, Object> f = new HashMap<>();
                    f.put("title", e.optString("titulo"));
                    f.put("begin", c.getTimeInMillis());
                    filas.add(f);
                }
            }
            filas.sort((a, b) -> Long.compare((Long) a.get("begin"), (Long) b.get("begin")));
        } else {
            JSONArray contactos = datos.optJSONArray("contactos");
            for (int i = 0; contactos != null && i < contactos.length(); i++) {
                JSONObject c = contactos.optJSONObject(i);
                Map<String, Object> f = new HashMap<>();
                // display_name is set for every contact before filtering, so lookup and data rows
                // both carry it.
                f.put("display_name", c.optString("nombre"));
                switch (ruta.get(0)) {
                    case "phone_lookup":
                        // The number matches on its last ten digits, so +52 1 55… finds 55….
                        if (!ultimos(ruta.get(1)).equals(ultimos(c.optString("telefono")))) {
                            continue;
                        }
                        break;
                    case "data":
                        // Any data path other than phones is treated as emails. Contacts without
                        // that field produce no row.
                        boolean telefono = "phones".equals(ruta.get(1));
                        String dato = c.optString(telefono ? "telefono" : "correo");
                        if (dato.isEmpty()) {
                            continue;
                        }
                        f.put("data1", dato);
                        if (!telefono) {
                            // An address's own display name (Email.DISPLAY_NAME), saved as the contact's.
                            f.put("data4", c.optString("nombre"));
                        }
                        break;
                    // Other paths give no rows, but still return an empty cursor with the
                    // projection's columns.
                    default:
                        continue;
                }
                filas.add(f);
            }
        }
        // A projection is required. Columns absent from a row map, such as _id, come back null.
        MatrixCursor r = new MatrixCursor(projection);
        for (Map<String, Object> f : filas) {
            Object[] fila = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                fila[i] = f.get(projection[i]);
            }
            r.addRow(fila);
        }
        return r;
    }

    private static String ultimos(String numero) {
        // Example: "+52 1 55 1234 5678" becomes the 13 digits 5215512345678, and its last ten are
        // 5512345678. Numbers shorter than ten digits are kept whole.
        String d = numero.replaceAll("\\D", "");
        return d.substring(Math.max(0, d.length() - 10));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String where, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] args) {
        return 0;
    }
}
