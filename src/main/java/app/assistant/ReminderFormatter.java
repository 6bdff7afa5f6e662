/*
 * Turns a Reminder into one display line, with its time relative to the stored calendar. Mode 0
 * gives a bulleted line with an optional repeat rule; any other mode gives a plain "time, text"
 * line.
 */
package app.assistant;

import java.util.Calendar;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.text.Regex;

public final class ReminderFormatter implements Function1 {
   public final int mode;
   public final Calendar calendar;

   public ReminderFormatter(Calendar calendar, int mode) {
      this.mode = mode;
      this.calendar = calendar;
   }

   @Override
   public final Object invoke(Object arg) {
      Calendar calendar = this.calendar;
      int mode = this.mode;
      Reminder reminder = (Reminder)arg;
      switch(mode) {
         case 0:
            Intrinsics.checkNotNullParameter(reminder, "it");
            Regex prefix = CommandParser.reminderPrefix;
            // Mode 0 throws NullPointerException when the calendar is null; the other mode passes
            // it on unchecked.
            Intrinsics.checkNotNull(calendar);
            String when = CommandParser.formatRelativeTime(reminder.time, calendar);
            String repeat = reminder.repeat;
            // A blank or whitespace-only repeat leaves the line as "• time — text". A non-blank
            // repeat inserts its parsed rule in parentheses before the dash.
            return "• " + when + (!StringsKt.isBlank(repeat) ? " (" + CommandParser.parseRepeatRule(repeat) + ")" : "") + " — " + reminder.text;
         default:
            Intrinsics.checkNotNullParameter(reminder, "it");
            Regex pattern = CommandParser.reminderPrefix;
            return CommandParser.formatRelativeTime(reminder.time, calendar) + ", " + reminder.text;
      }
   }
}
