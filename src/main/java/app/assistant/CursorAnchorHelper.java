/*
 * Static wrapper that forwards one visible line's bounds to a CursorAnchorInfo builder.
 */
package app.assistant;

import android.view.inputmethod.CursorAnchorInfo;

public abstract class CursorAnchorHelper {
   public static void addLineBounds(CursorAnchorInfo.Builder builder, float left, float top, float right, float bottom) {
      builder.addVisibleLineBounds(left, top, right, bottom);
   }
}
