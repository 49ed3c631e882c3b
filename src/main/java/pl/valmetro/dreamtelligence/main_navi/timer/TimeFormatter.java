/*
 * Formats millisecond durations as zero-padded two-digit minute and second fields.
 */
package pl.valmetro.dreamtelligence.main_navi.timer;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public abstract class TimeFormatter
{
  @NotNull
  public static String formatMinutes(long paramLong)
  {
    // Hours are dropped: 3725000 ms is 3725 s or 62 min, and 62 % 60 gives "02".
    return padNumber(orZero(paramLong / 1000L / 60L % 60L), 2);
  }
  
  // Left-pads the number with zeros to the given width.
  public static String padNumber(long paramLong, int paramInt)
  {
    // A wider value is not cut, so 123 at width 2 stays "123".
    return String.format("%0" + paramInt + "d", Arrays.copyOf(new Object[] { Long.valueOf(paramLong) }, 1));
  }
  
  @NotNull
  public static String formatSeconds(long paramLong)
  {
    // 125000 ms is 125 s, and 125 % 60 gives "05".
    return padNumber(orZero(paramLong / 1000L % 60L), 2);
  }
  
  public static long orZero(long paramLong)
  {
    if (paramLong == 0L) {
      paramLong = 0L;
    }
    return paramLong;
  }
}
