/*
 * Static wrappers that build WindowInsets through WindowInsets.Builder and set its system, stable,
 * gesture and tappable insets. One more wrapper puts the listening service into the foreground
 * with a given service type.
 */
package app.assistant;

import android.app.Notification;
import android.graphics.Insets;
import android.view.WindowInsets;

import com.velvitec.jarvis.ServicioOido;

public abstract class WindowInsetsHelper {
   public static WindowInsets.Builder newWindowInsetsBuilder() {
      return new WindowInsets.Builder();
   }

   /**
    * Starts the builder from an existing WindowInsets, so only the insets set afterwards change.
    */
   public static WindowInsets.Builder newWindowInsetsBuilderFrom(WindowInsets windowInsets) {
      return new WindowInsets.Builder(windowInsets);
   }

   public static void applySystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
      builder.setSystemWindowInsets(insets);
   }

   public static void startOidoForeground(ServicioOido servicioOido, Notification notification, int serviceType) {
      // The notification id is fixed at 1, so repeated calls reuse the same notification. This
      // three-argument form of startForeground needs API 29.
      servicioOido.startForeground(1, notification, serviceType);
   }

   public static void applyStableInsets(WindowInsets.Builder builder, Insets insets) {
      builder.setStableInsets(insets);
   }

   public static void applySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
      builder.setSystemGestureInsets(insets);
   }

   public static void applyMandatoryGestureInsets(WindowInsets.Builder builder, Insets insets) {
      builder.setMandatorySystemGestureInsets(insets);
   }

   public static void applyTappableElementInsets(WindowInsets.Builder builder, Insets insets) {
      builder.setTappableElementInsets(insets);
   }
}
