/*
 * A ContentProvider registered under the "media" authority. It keeps each inserted row as
 * ContentValues in a static list, with the row's bytes in a cache file named by its id. Ids are
 * list positions plus one, so insert, update, openFile and delete all map the URI's trailing id
 * back to an index. Deleted rows become null so that later ids keep their place. instala clears
 * the rows and registers the provider, and guardados and pendientes read the list to report
 * finished and half-written entries.
 */
package com.velvitec.jarvis;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/** The phone's media store (the "media" provider behind MediaStore): entries in memory, their bytes in files. */
public final class Galeria extends ContentProvider {
    private static final List<ContentValues> filas = new ArrayList<>();

    static void instala() {
        filas.clear();
        Robolectric.setupContentProvider(Galeria.class, "media");
    }

    /** What has been saved so far, e.g. "Pictures/JARVIS/JARVIS_1700000000000.png (image/png, 231 bytes)"; an entry still
     *  being written (is_pending) is hidden, as other apps would not see it yet. */
    public static synchronized List<String> guardados() {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < filas.size(); i++) {
            ContentValues v = filas.get(i);
            // A deleted row is null and is skipped. A row whose is_pending is 1 is hidden, while a
            // row with 0 or no is_pending counts as saved.
            if (v != null && !Integer.valueOf(1).equals(v.getAsInteger("is_pending"))) {
                // The file index is i + 1 because insert hands out the list size after adding,
                // e.g. the first row gets id 1 and the file galeria-1.
                r.add(v.getAsString("relative_path") + "/" + v.getAsString("_display_name") + " (" + v.getAsString("mime_type")
                        + ", " + archivo(i + 1).length() + " bytes)");
            }
        }
        return r;
    }

    /** Entries left half-written: still pending, so no app would ever see them. */
    static synchronized long pendientes() {
        return filas.stream().filter(v -> v != null && Integer.valueOf(1).equals(v.getAsInteger("is_pending"))).count();
    }

    private static File archivo(long id) {
        return new File(Escena.app().getCacheDir(), "galeria-" + id);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        filas.add(new ContentValues(values));
        // The returned id is the new size, e.g. the third insert yields an id of 3.
        return ContentUris.withAppendedId(uri, filas.size());
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String where, String[] args) {
        // putAll merges into the row named by the id, e.g. setting is_pending to 0 makes the row
        // visible to guardados.
        filas.get((int) ContentUris.parseId(uri) - 1).putAll(values);
        return 1;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The caller's mode string is parsed into open flags, so a write mode decides whether the
        // file is created or truncated.
        return ParcelFileDescriptor.open(archivo(ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
        // Every query finds nothing: it returns an empty cursor with only an _id column.
        return new MatrixCursor(new String[]{"_id"});
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public synchronized int delete(Uri uri, String where, String[] args) {
        // The slot is set to null rather than removed, so the ids of later rows still match their
        // indexes.
        filas.set((int) ContentUris.parseId(uri) - 1, null);
        archivo(ContentUris.parseId(uri)).delete();
        return 1;
    }
}
