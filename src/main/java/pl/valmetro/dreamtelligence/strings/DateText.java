package pl.valmetro.dreamtelligence.strings;

import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public final class DateText {
    public static final DateText instance = new DateText();

    private DateText() {
    }

    /**
     * Builds the short weekday name in the default locale plus a space, followed by the "dd-MM
     * HH:mm" text run through replace with "-" and ".".
     */
    @NotNull
    public static String formatDateTime(long dateTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateTime);
        String day = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()) + " ";
        return day + DateFormat.format("dd-MM HH:mm", calendar).toString().replace("-", ".");
    }

}
