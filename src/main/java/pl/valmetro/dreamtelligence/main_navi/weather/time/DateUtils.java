package pl.valmetro.dreamtelligence.main_navi.weather.time;

import a.d.b.h;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public final class DateUtils {
    public static final DateUtils INSTANCE = new DateUtils();

    private DateUtils() {
    }

    public static String getDayName(@NotNull Calendar calendar) {
        h.b(calendar, "receiver$0");
        // 7 is Calendar.DAY_OF_WEEK and 2 is Calendar.LONG, so this returns the full weekday name
        // in the default locale.
        return calendar.getDisplayName(7, 2, Locale.getDefault());
    }

    public static Calendar parseDate(String str) {
        try {
            // A new formatter per call keeps SimpleDateFormat state unshared. Parsing uses the
            // default time zone and locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date parse = simpleDateFormat.parse(str);
            Calendar instance = Calendar.getInstance();
            h.a(instance, "it");
            h.a(parse, "date");
            instance.setTimeInMillis(parse.getTime());
            h.a(instance, "Calendar.getInstance().a…lis = date.time\n        }");
            return instance;
        } catch (Throwable thrown) {
            // The checked ParseException escapes unchecked, so callers need no throws clause.
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets any Throwable pass the compiler. The return type only lets
        // callers write "throw rethrow(...)".
        throw (T) thrown;
    }
}
