/*
 * Immutable value that holds an endpoint, a cost, a name and a key, with field-by-field equality,
 * a matching hash and a labelled text form.
 */
package app.assistant;

import kotlin.jvm.internal.Intrinsics;

public final class AgentImage {
   public AgentImage(String endpoint, int cost, String name, String key) {
      this.endpoint = endpoint;
      this.cost = cost;
      this.name = name;
      this.key = key;
   }

   public final String endpoint;
   public final int cost;
   public final String name;
   public final String key;

   /**
    * Equal only when another AgentImage matches on all four fields, compared in the same order as
    * the hash.
    */
   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof AgentImage)) {
         return false;
      } else {
         AgentImage image = (AgentImage)other;
         String endpoint = image.endpoint;
         if (!Intrinsics.areEqual(this.endpoint, endpoint)) {
            return false;
         } else if (this.cost != image.cost) {
            return false;
         } else if (!Intrinsics.areEqual(this.name, image.name)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.key, image.key);
         }
      }
   }

   @Override
   public final int hashCode() {
      // Uses the usual 31-multiplier fold over endpoint, cost, name and key. It calls hashCode on
      // each string directly, so all three strings are expected to be non-null.
      int hash = ((this.endpoint.hashCode() * 31 + this.cost) * 31 + this.name.hashCode()) * 31;
      return this.key.hashCode() + hash;
   }

   @Override
   public final String toString() {
      // The labels in the text form are Spanish and differ from the field names, so log output
      // will not show endpoint, cost, name and key by these names.
      StringBuilder builder = new StringBuilder();
      builder = builder.append("AgenteImagen(endpoint=");
      builder = builder.append(this.endpoint);
      builder = builder.append(", costo=");
      builder = builder.append(this.cost);
      builder = builder.append(", nombre=");
      builder = builder.append(this.name);
      builder = builder.append(", clave=");
      builder = builder.append(this.key);
      builder = builder.append(')');
      return builder.toString();
   }
}
