/*
 * Turns the cached camera photo into a smaller, upright JPEG and returns it as a Photo holding
 * Base64 data, the new file's path and a timestamp, or returns null when there is nothing usable.
 * It runs as a coroutine lambda: invoke creates a fresh instance and runs invokeSuspend. That
 * method decodes in two passes, first the bounds and then a subsampled bitmap, then rotates by
 * EXIF, scales, compresses and writes mira_chica.jpg to the cache directory. Any exception in that
 * pipeline yields null instead of propagating.
 */
package app.assistant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class PhotoResizer extends SuspendLambda implements Function2<Object, Object, Object> {

    public PhotoResizer(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument is ignored; every call works from the fixed cache file.
        return ((PhotoResizer) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Arity 2 matches the two-argument invoke.
        return new PhotoResizer(2, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Photo photo;
        // Rethrows if the coroutine resumed with a failure.
        ResultKt.throwOnFailure(obj);
        Context appContext = JarvisAssistant.getAppContext();
        File file = new File(appContext.getCacheDir(), "mira.jpg");
        // Missing files and files under 100 bytes yield null.
        if (file.exists() && file.length() >= 100) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Reads only the dimensions, so the sample size can be chosen without allocating
                // the full bitmap.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), options);
                // Power-of-two sample size that keeps both sides within 2560 px
                int i = 1;
                // For a 6000x4000 photo, i goes 1, 2, 4: 6000/2 = 3000 still exceeds 2560 but
                // 6000/4 = 1500 does not, so the bitmap decodes at about 1500x1000.
                while (options.outWidth / i > 2560 || options.outHeight / i > 2560) {
                    i *= 2;
                }
                BitmapFactory.Options options2 = new BitmapFactory.Options();
                options2.inSampleSize = i;
                Bitmap decodeFile = BitmapFactory.decodeFile(file.getPath(), options2);
                if (decodeFile == null) {
                    return null;
                }
                float f = 0.0f;
                try {
                    // EXIF orientations 3, 6 and 8 map to 180, 90 and 270 degrees; any other value
                    // or a read error leaves the image unrotated.
                    int attributeInt = new ExifInterface(file.getPath()).getAttributeInt("Orientation", 1);
                    if (attributeInt == 3) {
                        f = 180.0f;
                    } else if (attributeInt == 6) {
                        f = 90.0f;
                    } else if (attributeInt == 8) {
                        f = 270.0f;
                    }
                } catch (Exception unused) {
                }
                // Scale factor that brings the longer side down to 1280, capped at 1 so smaller
                // images are never enlarged; the 1500x1000 example gets 1280/1500 ≈ 0.853, about
                // 1280x853.
                float min = Math.min(1.0f, 1280.0f / Math.max(decodeFile.getWidth(), decodeFile.getHeight()));
                if (f != 0.0f || min < 1.0f) {
                    Matrix matrix = new Matrix();
                    // Scaling is applied before rotation, and the bitmap is rebuilt only when at
                    // least one of them is needed.
                    if (min < 1.0f) {
                        matrix.postScale(min, min);
                    }
                    if (f != 0.0f) {
                        matrix.postRotate(f);
                    }
                    decodeFile = Bitmap.createBitmap(decodeFile, 0, 0, decodeFile.getWidth(), decodeFile.getHeight(), matrix, true);
                }
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // The same quality-85 JPEG bytes are both written to disk and Base64-encoded.
                decodeFile.compress(Bitmap.CompressFormat.JPEG, 85, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                File file2 = new File(appContext.getCacheDir(), "mira_chica.jpg");
                FileOutputStream fileOutputStream = new FileOutputStream(file2);
                try {
                    fileOutputStream.write(byteArray);
                } catch (Throwable th) {
                    // Closes the stream while keeping the write error as the primary one, then
                    // rethrows it to the outer handler.
                    CloseableKt.closeFinally(fileOutputStream, th);
                    throw th;
                }
                CloseableKt.closeFinally(fileOutputStream, null);
                String encodeToString = Base64.encodeToString(byteArray, 2);
                String path = file2.getPath();
                photo = new Photo(encodeToString, path, System.currentTimeMillis());
                return photo;
            } catch (Exception unused2) {
            }
        }
        photo = null;
        return photo;
    }
}
