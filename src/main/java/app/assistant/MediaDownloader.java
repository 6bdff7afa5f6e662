/*
 * Suspendable task that fetches a media URL over HTTP and stores the body as a new entry in the
 * shared video or audio collection. The steps run in order: request through ApiClient.CLIENT,
 * choose a MIME type and extension, build a display name from the title, insert a MediaStore row,
 * stream the body into it, then clear the pending flag on API 29 and later. A failed request or
 * any exception gives null, and the response is closed on both normal and failing exits.
 */
package app.assistant;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.regex.Pattern;
import kotlin.coroutines.Continuation;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.io.ByteStreamsKt;

public final class MediaDownloader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String url;
    /**
     * Only the exact value "video" selects the video collection and video defaults; any other
     * value, null included, is treated as audio.
     */
    public final String mediaType;
    public final String title;
    public final Context context;

    public MediaDownloader(String url, String mediaType, String title, Context context, Continuation continuation) {
        super(2, continuation);
        this.url = url;
        this.mediaType = mediaType;
        this.title = title;
        this.context = context;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((MediaDownloader) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new MediaDownloader(this.url, this.mediaType, this.title, this.context, continuation);
    }

    // Downloads the media and stores it in the shared Movies or Music collection; yields its Uri or null.
    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        Uri uri = null;
        Response response;
        try {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(this.url);
            requestBuilder.header("User-Agent", "JarvisApp/2.7.4 (nativa; Android)");
            // The call is synchronous and blocks this thread; a connection failure returns null
            // before anything is inserted.
            response = ApiClient.CLIENT.newCall(requestBuilder.build()).execute();
        } catch (Exception e) {
            return uri;
        }
        try {
            Uri savedUri = null;
            try {
                // When the response is not successful, nothing is inserted and null is returned.
                if (response.isSuccessful()) {
                    boolean isVideo = Intrinsics.areEqual(this.mediaType, "video");
                    String contentType = response.header("Content-Type");
                    // Parameters after a semicolon are dropped and the rest is trimmed and
                    // lowercased, so "Video/MP4; codecs=avc1" becomes "video/mp4"; a missing
                    // header gives an empty string.
                    String mimeType = contentType != null ? StringsKt.trim(StringsKt.substringBefore(contentType, ';', contentType)).toString().toLowerCase(Locale.ROOT) : "";
                    // Any type outside audio and video, such as text/html or an empty string, is
                    // replaced: video/mp4 for videos, audio/wav when the URL path before any query
                    // ends in .wav in any case, otherwise audio/mpeg.
                    if (!StringsKt.startsWith(mimeType, "audio/", false) && !StringsKt.startsWith(mimeType, "video/", false)) {
                        if (isVideo) {
                            mimeType = "video/mp4";
                        } else if (StringsKt.endsWith(StringsKt.substringBefore(this.url, '?', this.url), ".wav", true)) {
                            mimeType = "audio/wav";
                        } else {
                            mimeType = "audio/mpeg";
                        }
                    }
                    // The switch below overrides this default only for the MIME types it lists, so
                    // audio/mpeg keeps mp3 and audio/ogg also gets mp3.
                    String extension = isVideo ? "mp4" : "mp3";
                    // Branches on the string's hashCode, and each case confirms with equals, so a
                    // different string with the same hash keeps the default extension.
                    switch (mimeType.hashCode()) {
                        case -1662095187:
                            if (mimeType.equals("video/webm")) {
                                extension = "webm";
                            }
                            break;
                        case -586694260:
                            if (mimeType.equals("audio/x-m4a")) {
                                extension = "m4a";
                            }
                            break;
                        case -586683234:
                            if (mimeType.equals("audio/x-wav")) {
                                extension = "wav";
                            }
                            break;
                        case 187088417:
                            if (mimeType.equals("audio/m4a")) {
                                extension = "m4a";
                            }
                            break;
                        case 187090232:
                            if (mimeType.equals("audio/mp4")) {
                                extension = "m4a";
                            }
                            break;
                        case 187099443:
                            if (mimeType.equals("audio/wav")) {
                                extension = "wav";
                            }
                            break;
                        case 1331848029:
                            if (mimeType.equals("video/mp4")) {
                                extension = "mp4";
                            }
                            break;
                    }
                    // Keeps word characters, spaces and accented Spanish letters and deletes
                    // everything else; "Canción: ¡Hola!" becomes "Canción Hola".
                    Pattern pattern = Pattern.compile("[^\\w áéíóúñÁÉÍÓÚÑ]");
                    Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
                    // A null title throws here, and the outer catch turns that into a null result.
                    Intrinsics.checkNotNullParameter(this.title, "input");
                    String cleaned = pattern.matcher(this.title).replaceAll("");
                    Intrinsics.checkNotNullExpressionValue(cleaned, "replaceAll(...)");
                    String baseName = StringsKt.trim(cleaned).toString();
                    if (StringsKt.isBlank(baseName)) {
                        baseName = "JARVIS";
                    }
                    // The millisecond timestamp gives repeated downloads of one title different
                    // names unless two of them start in the same millisecond.
                    String fileName = baseName + "_" + System.currentTimeMillis() + "." + extension;
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_display_name", fileName);
                    contentValues.put("mime_type", mimeType);
                    // From API 29 the file goes into a JARVIS folder under Movies or Music and is
                    // marked pending until the copy finishes; older versions set neither column.
                    if (Build.VERSION.SDK_INT >= 29) {
                        contentValues.put("relative_path", isVideo ? "Movies/JARVIS" : "Music/JARVIS");
                        contentValues.put("is_pending", new Integer(1));
                    }
                    Uri collectionUri = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    ContentResolver contentResolver = this.context.getContentResolver();
                    // A null Uri means the insert failed; the result is then null and there is no
                    // row to delete.
                    Uri insertedUri = contentResolver.insert(collectionUri, contentValues);
                    if (insertedUri != null) {
                        ResponseBody responseBody = response.body();
                        if (responseBody != null) {
                            InputStream inputStream = responseBody.source().inputStream();
                            // A null body or null output stream leaves savedUri null, so the new
                            // row is deleted below.
                            OutputStream outputStream = contentResolver.openOutputStream(insertedUri);
                            if (outputStream != null) {
                                try {
                                    ByteStreamsKt.copyTo(inputStream, outputStream, 8192);
                                } catch (Throwable copyError) {
                                    // On a copy failure the stream is closed, the partial row
                                    // deleted and the error rethrown, which closes the response
                                    // and returns null.
                                    CloseableKt.closeFinally(outputStream, copyError);
                                    contentResolver.delete(insertedUri, null, null);
                                    throw copyError;
                                }
                                CloseableKt.closeFinally(outputStream, null);
                                if (Build.VERSION.SDK_INT >= 29) {
                                    contentValues.clear();
                                    // Clearing the pending flag makes the finished file visible to
                                    // other apps.
                                    contentValues.put("is_pending", new Integer(0));
                                    contentResolver.update(insertedUri, contentValues, null, null);
                                }
                                savedUri = insertedUri;
                            }
                        }
                        // Nothing was written: the pending entry is removed, not left half-made.
                        if (savedUri == null) {
                            contentResolver.delete(insertedUri, null, null);
                        }
                    }
                }
            } catch (Throwable error) {
                CloseableKt.closeFinally(response, error);
                throw error;
            }
            CloseableKt.closeFinally(response, null);
            return savedUri;
        } catch (Exception e) {
            return uri;
        }
    }
}
