// Stands for the R8 API outline of android.content.Intent.getParcelableExtra(String, Class) (API 33).
package compat;

import android.content.Intent;

public final class IntentHelper {
    public static <T> T getParcelableExtra(Intent intent, String name, Class<T> clazz) {
        return intent.getParcelableExtra(name, clazz);
    }
}
