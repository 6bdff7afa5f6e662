/*
 * Checked exception that also keeps its message in a public field.
 */
package app.assistant;

public final class AppException extends Exception {
   public AppException(String message) {
      super(message);
      this.message = message;
   }

   public final String message;
}
