/*
 * Stateless calendar helpers. One gives a weekday's display name in the device locale. The other
 * reads a "yyyy-MM-dd HH:mm:ss" text as UTC and returns it as a Calendar in the default time zone,
 * letting a ParseException escape without being wrapped.
 */
package pl.valmetro.dreamtelligence.main_navi.weather.time;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;

public final class DateUtils {
    public static final DateUtils INSTANCE = new DateUtils();

    private DateUtils() {
    }

    /**
     * Returns the full weekday name for the calendar's own time zone, for example "Monday" under
     * an English locale.
     */
    public static String getDayName(@NotNull Calendar calendar) {
        Intrinsics.checkParameterIsNotNull(calendar, "receiver$0");
        return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
    }

    public static Calendar parseDate(String str) {
        try {
            // A new formatter is built on each call. SimpleDateFormat is not thread-safe, so no
            // instance is shared.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The forecast's dt_txt is in UTC.
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date parse = simpleDateFormat.parse(str);
            // Calendar.getInstance uses the default zone, so the same instant shows in local time.
            // For example, "2000-01-01 12:00:00" becomes 14:00 in a UTC+2 zone.
            Calendar instance = Calendar.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(instance, "it");
            Intrinsics.checkExpressionValueIsNotNull(parse, "date");
            instance.setTimeInMillis(parse.getTime());
            Intrinsics.checkExpressionValueIsNotNull(instance, "Calendar.getInstance().a…lis = date.time\n        }");
            return instance;
        } catch (Throwable thrown) {
            // rethrow never returns; the throw here only satisfies the compiler's demand for a
            // return or throw.
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so a checked exception such as ParseException passes
        // through unchanged.
        throw (T) thrown;
    }
}
