// Stands for kotlin.io.FilesKt.readBytes (renamed in the recovered code).
package R1;

import java.io.File;
import kotlin.io.FilesKt;

public final class b_2 {
    public static byte[] S(File file) {
        return FilesKt.readBytes(file);
    }
}
