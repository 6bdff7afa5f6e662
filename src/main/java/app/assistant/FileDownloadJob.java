/*
 * DOWNLOADS A URL INTO A FILE ON THE SHARED ApiClient.CLIENT AND REPORTS PROGRESS AS A FRACTION.
 * invoke BUILDS A FRESH JOB THROUGH create AND RUNS invokeSuspend TO THE END ON THE CALLING
 * THREAD, SINCE THE BODY HAS NO SUSPENSION POINT; execute BLOCKS THAT THREAD FOR THE WHOLE
 * TRANSFER. ANY FAILURE, INCLUDING A NON-SUCCESS STATUS, REACHES THE CALLER UNCHANGED THROUGH
 * sneakyThrow.
 */
package app.assistant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import kotlin.ResultKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;

public final class FileDownloadJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function1 onProgress;
    public final File file;
    public final String url;

    public FileDownloadJob(String str, File file, Function1 callback, Continuation continuation) {
        super(2, continuation);
        this.url = str;
        this.file = file;
        this.onProgress = callback;
    }

    /**
     * create COPIES THE THREE INPUTS INTO A NEW INSTANCE BOUND TO THE GIVEN CONTINUATION AND
     * IGNORES obj.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        String str = this.url;
        Function1 callback = this.onProgress;
        return new FileDownloadJob(str, this.file, callback, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            ResultKt.throwOnFailure(obj);
            Request.Builder builder = new Request.Builder();
            builder.url(this.url);
            builder.header("User-Agent", "JarvisApp/2.7.4 (nativa; Android)");
            Request request = builder.build();
            Response response = ApiClient.CLIENT.newCall(request).execute();
            ResponseBody body = response.body();
            File file = this.file;
            Function1 callback = this.onProgress;
            try {
                // A NON-SUCCESS STATUS SUCH AS 404 THROWS Exception("descarga 404") BEFORE THE
                // FILE IS OPENED, SO THE FILE IS NEITHER CREATED NOR TRUNCATED IN THAT CASE.
                if (!response.isSuccessful()) {
                    throw new Exception("descarga " + response.code());
                }
                Intrinsics.checkNotNull(body);
                // contentLength IS -1 WHEN THE SERVER SENDS NO LENGTH, AND THEN NO PROGRESS IS
                // REPORTED.
                long total = body.contentLength();
                InputStream input = body.source().inputStream();
                try {
                    // OPENING WITHOUT APPEND REPLACES ANY EARLIER CONTENT OF THE FILE.
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    try {
                        byte[] bArr = new byte[65536];
                        long j = 0;
                        while (true) {
                            // read MAY RETURN FEWER BYTES THAN THE 64 KiB BUFFER HOLDS, SO ONLY i
                            // BYTES ARE WRITTEN AND COUNTED; A NEGATIVE VALUE MEANS END OF STREAM.
                            int i = input.read(bArr);
                            if (i < 0) break;
                            fileOutputStream.write(bArr, 0, i);
                            j += (long) i;
                            if (total > 0) {
                                // PROGRESS IS BYTES SO FAR OVER THE DECLARED LENGTH, REPORTED ONCE
                                // PER CHUNK: FOR A 200000-BYTE BODY READ IN FULL CHUNKS THE
                                // CALLBACK GETS ABOUT 0.33, 0.66, 0.98, THEN 1.0.
                                callback.invoke(Float.valueOf(((float) j) / ((float) total)));
                            }
                        }
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } catch (Throwable th2) {
                            CloseableKt.closeFinally(fileOutputStream, th);
                            throw th2;
                        }
                    }
                    // EACH RESOURCE IS PASSED TO closeFinally ON BOTH THE NORMAL AND THE FAILURE PATH,
                    // INNERMOST FIRST: OUTPUT FILE, INPUT STREAM, THEN RESPONSE.
                    CloseableKt.closeFinally(fileOutputStream, null);
                } catch (Throwable th3) {
                    try {
                        throw th3;
                    } catch (Throwable th4) {
                        CloseableKt.closeFinally(input, th3);
                        throw th4;
                    }
                }
                CloseableKt.closeFinally(input, null);
            } catch (Throwable th5) {
                try {
                    throw th5;
                } finally {
                    CloseableKt.closeFinally(response, th5);
                }
            }
            CloseableKt.closeFinally(response, null);
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        FileDownloadJob fileDownloadJob = (FileDownloadJob) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        fileDownloadJob.invokeSuspend(unit);
        return unit;
    }

    /** RELANZA EXCEPCIONES VERIFICADAS SIN DECLARARLAS. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // THE CAST TO T IS ERASED AT RUNTIME, SO THE ORIGINAL THROWABLE IS THROWN AS IS; THE
        // RuntimeException RETURN TYPE ONLY LETS CALLERS WRITE throw sneakyThrow(...).
        throw (T) thrown;
    }
}
