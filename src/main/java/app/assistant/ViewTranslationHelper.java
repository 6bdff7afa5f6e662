/*
 * Static one-line wrappers over newer platform view APIs: scroll capture targets, view translation
 * requests and responses keyed by the android:text value, and clearing render effects on a render
 * node or a view.
 */
package app.assistant;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RenderNode;
import android.view.ScrollCaptureCallback;
import android.view.ScrollCaptureTarget;
import android.view.View;
import android.view.autofill.AutofillId;
import android.view.translation.TranslationRequestValue;
import android.view.translation.TranslationResponseValue;
import android.view.translation.ViewTranslationRequest;
import android.view.translation.ViewTranslationResponse;

public abstract class ViewTranslationHelper {
   public static ScrollCaptureTarget createScrollCaptureTarget(View view, Rect rect, Point point, ScrollCaptureCallback scrollCaptureCallback) {
      return new ScrollCaptureTarget(view, rect, point, scrollCaptureCallback);
   }

   public static TranslationResponseValue getTranslationText(ViewTranslationResponse response) {
      // Reads the value under the same android:text key that setTranslationValue writes, so
      // requests and responses line up.
      return response.getValue("android:text");
   }

   public static ViewTranslationRequest.Builder newTranslationRequestBuilder(AutofillId autofillId, long virtualChildId) {
      // Builds a request for one virtual child of the view named by the autofill id.
      return new ViewTranslationRequest.Builder(autofillId, virtualChildId);
   }

   /**
    * Has no body; calling it has no effect.
    */
   public static void doNothing() {
   }

   public static void clearRenderEffect(RenderNode renderNode) {
      // Passing null removes any render effect from the node.
      renderNode.setRenderEffect(null);
   }

   public static void clearViewRenderEffect(View view) {
      // Passing null removes any render effect from the view.
      view.setRenderEffect(null);
   }

   public static void setTranslationValue(ViewTranslationRequest.Builder builder, TranslationRequestValue translationRequestValue) {
      builder.setValue("android:text", translationRequestValue);
   }
}
