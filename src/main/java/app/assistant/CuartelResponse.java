/*
 * Immutable result that holds an answer, an optional session and acknowledgement, a list of files
 * and a partial flag, with field-by-field equality, hash and text form.
 */
package app.assistant;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CuartelResponse {
   /**
    * Takes an ArrayList but exposes it only as a List; the list is stored as given.
    */
   public CuartelResponse(String answer, String session, String ack, ArrayList files, boolean partial) {
      this.answer = answer;
      this.session = session;
      this.ack = ack;
      this.files = files;
      this.partial = partial;
   }

   public final String answer;
   public final String session;
   public final String ack;
   public final List files;
   public final boolean partial;

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof CuartelResponse)) {
         return false;
      } else {
         CuartelResponse response = (CuartelResponse)other;
         String answer = response.answer;
         if (!Intrinsics.areEqual(this.answer, answer)) {
            return false;
         } else if (!Intrinsics.areEqual(this.session, response.session)) {
            return false;
         } else if (!Intrinsics.areEqual(this.ack, response.ack)) {
            return false;
         } else if (!Intrinsics.areEqual(this.files, response.files)) {
            return false;
         } else {
            return this.partial == response.partial;
         }
      }
   }

   @Override
   public final int hashCode() {
      // The hash follows the order of equals. A null session or ack counts as 0, but answer and
      // files are dereferenced directly, so they must be non-null. Worked example: answer "a"
      // (97), null session and ack, an empty list (hash 1) and partial false give 97*31=3007, then
      // 93217, then 2889727, then (1+2889727)*31=89581568, plus 1237 = 89582805.
      int result = this.answer.hashCode() * 31;
      String session = this.session;
      int withSession = (result + (session == null ? 0 : session.hashCode())) * 31;
      String ack = this.ack;
      int withAck = (withSession + (ack != null ? ack.hashCode() : 0)) * 31;
      int withFiles = (this.files.hashCode() + withAck) * 31;
      // Boolean.hashCode is 1231 for true and 1237 for false.
      return Boolean.hashCode(this.partial) + withFiles;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder = builder.append("RespuestaCuartel(answer=");
      builder = builder.append(this.answer);
      builder = builder.append(", sesion=");
      builder = builder.append(this.session);
      builder = builder.append(", acuse=");
      builder = builder.append(this.ack);
      builder = builder.append(", archivos=");
      builder = builder.append(this.files);
      builder = builder.append(", parcial=");
      builder = builder.append(this.partial);
      builder = builder.append(')');
      return builder.toString();
   }
}
