/*
 * Formats milliseconds as hours, minutes and seconds joined by " : ", and leaves the hours part
 * out below one hour.
 */
package pl.valmetro.dreamtelligence.main_navi.timer.countdown;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.main_navi.timer.TimeFormatter;

public final class CountdownFormatter extends TimeFormatter {
   public static final CountdownFormatter INSTANCE = new CountdownFormatter();

   private CountdownFormatter() {
   }

   @NotNull
   public static String formatTime(long millis) {
      // Integer division truncates, so 5,400,000 ms gives 1 hour.
      String hours = TimeFormatter.padNumber(millis / 1000 / 60 / 60, 2) + " : ";
      // Hours are only shown from one hour upwards
      if(millis < 3600000) {
         hours = null;
      }

      if(hours == null) {
         hours = "";
      }

      return hours + formatMinutes(millis) + " : " + formatSeconds(millis);
   }
}
