/*
 * Abstract accessibility service base that only adds a zero DEFAULT_FLAGS constant.
 */
package app.assistant;

import android.accessibilityservice.AccessibilityService;

public abstract class JarvisAccessibilityService extends AccessibilityService {
    public static final int DEFAULT_FLAGS = 0;
}
