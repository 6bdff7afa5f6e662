/*
 * Saves an image into the device's shared MediaStore images collection and returns the new entry's
 * content Uri, or null when the source or the entry can't be had. The code runs as a coroutine
 * body built from a source string, a file-name prefix and a Context. The source is read one of
 * three ways: a "data:" URI is Base64-decoded, a string starting with "/" is read as a local file,
 * and anything else is fetched over HTTP with the shared ApiClient.CLIENT. The bytes and the
 * chosen MIME type then go into a new MediaStore row. From API 29 that row stays pending until the
 * write ends, and any Exception inside the work turns into null.
 */
package app.assistant;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.File;
import java.io.OutputStream;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine lambda of arity two; invoke makes a fresh instance through create before running the
 * body, so each run starts from the captured fields only.
 */
public final class ImageSaver extends SuspendLambda implements Function2<Object, Object, Object> {

    public final String source;

    public final String fileNamePrefix;

    public final Context context;

    /**
     * The arity 2 given to super matches the (scope, continuation) pair that invoke receives.
     */
    public ImageSaver(Continuation continuation, Context context, String source, String fileNamePrefix) {
        super(2, continuation);
        this.source = source;
        this.fileNamePrefix = fileNamePrefix;
        this.context = context;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        return ((ImageSaver) create(scope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Copies the three captured values into a new instance tied to the given completion; the
        // value argument is not used.
        return new ImageSaver(completion, this.context, this.source, this.fileNamePrefix);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failed resume result before any work starts; this sits outside the try, so
        // such a failure is not turned into null.
        ResultKt.throwOnFailure(result);
        try {
            // Default type, kept when a data URI names no type or an HTTP response has no image
            // Content-Type.
            String mimeType = "image/png";
            byte[] bytes = null;
            if (StringsKt.startsWith(this.source, "data:", false)) {
                int indexOf = this.source.indexOf(',');
                // For "data:image/webp;base64,QUJD" the text between index 5 and the comma is
                // "image/webp;base64". If there is no comma, indexOf gives -1, substring throws,
                // and the catch below returns null.
                String substring = this.source.substring(5, indexOf);
                Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
                // With no ';' the whole header is the type, so "data:image/jpeg,..." gives
                // "image/jpeg"; a blank header keeps png.
                String substringBefore = StringsKt.substringBefore(substring, ';', substring);
                if (!StringsKt.isBlank(substringBefore)) {
                    mimeType = substringBefore;
                }
                String substring2 = this.source.substring(indexOf + 1);
                Intrinsics.checkNotNullExpressionValue(substring2, "substring(...)");
                // Flag 0 is Base64.DEFAULT; malformed Base64 throws and ends in null.
                bytes = Base64.decode(substring2, 0);
            } else if (StringsKt.startsWith(this.source, "/", false)) {
                File file = new File(this.source);
                if (!file.exists()) {
                    return null;
                }
                bytes = FilesKt.readBytes(file);
                // Local files are always labelled JPEG, whatever their content.
                mimeType = "image/jpeg";
            } else {
                Request.Builder builder = new Request.Builder();
                builder.url(this.source);
                builder.header("User-Agent", "JarvisApp/2.7.4 (nativa; Android)");
                // execute blocks the calling thread until the response arrives.
                Response response = ApiClient.CLIENT.newCall(builder.build()).execute();
                // The response is closed on every path, together with the failure if there was one.
                Throwable failure = null;
                try {
                    // A response that is not successful gives null.
                    if (!response.isSuccessful()) {
                        return null;
                    }
                    String contentType = response.header("Content-Type");
                    if (contentType != null) {
                        // "image/jpeg; charset=x" becomes "image/jpeg"; a type such as "text/html"
                        // is dropped and the current type stays.
                        String baseType = StringsKt.substringBefore(contentType, ';', contentType);
                        if (!StringsKt.startsWith(baseType, "image/", false)) {
                            baseType = null;
                        }
                        if (baseType != null) {
                            mimeType = baseType;
                        }
                    }
                    ResponseBody body = response.body();
                    if (body == null) {
                        return null;
                    }
                    bytes = body.bytes();
                } catch (Throwable t) {
                    failure = t;
                    throw t;
                } finally {
                    CloseableKt.closeFinally(response, failure);
                }
            }
            // Only JPEG and WebP get their own extension. Any other type, such as image/gif, gets
            // "png" while the row still records the real MIME type.
            String extension = mimeType.equals("image/jpeg") ? "jpg" : mimeType.equals("image/webp") ? "webp" : "png";
            StringBuilder sb = new StringBuilder();
            sb.append(this.fileNamePrefix);
            sb.append("_");
            // The millisecond clock keeps names apart, so prefix "img" at 12345 ms gives
            // "img_12345.png".
            sb.append(System.currentTimeMillis());
            sb.append(".");
            sb.append(extension);
            String filename = sb.toString();
            ContentValues values = new ContentValues();
            values.put("_display_name", filename);
            values.put("mime_type", mimeType);
            int i = Build.VERSION.SDK_INT;
            // relative_path and is_pending exist only from API 29; the pending flag hides the row
            // from other apps while bytes are written.
            if (i >= 29) {
                values.put("relative_path", "Pictures/JARVIS");
                values.put("is_pending", new Integer(1));
            }
            ContentResolver contentResolver = this.context.getContentResolver();
            Uri insert = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (insert == null) {
                return null;
            }
            OutputStream outputStream = contentResolver.openOutputStream(insert);
            if (outputStream == null) {
                // Removes the empty row when no stream can be opened, so no blank image is left
                // behind.
                contentResolver.delete(insert, null, null);
                return null;
            }

            Throwable writeFailure = null;
            try {
                outputStream.write(bytes);
            } catch (Throwable t) {
                writeFailure = t;
                throw t;
            } finally {
                CloseableKt.closeFinally(outputStream, writeFailure);
                // A failed write leaves nothing to publish: the pending entry is removed.
                if (writeFailure != null) {
                    contentResolver.delete(insert, null, null);
                }
            }
            if (i >= 29) {
                // values is cleared first so the update changes only is_pending, which publishes
                // the row.
                values.clear();
                values.put("is_pending", new Integer(0));
                contentResolver.update(insert, values, null, null);
            }
            return insert;
        } catch (Exception e) {
            return null;
        }
    }
}
