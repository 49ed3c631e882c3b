/*
 * Time-of-day preference item holding an hour, a minute and a mode, where mode 2 means 24-hour. A
 * negative hour or minute marks it empty. It converts to minutes since midnight or to formatted
 * text.
 */
package pl.valmetro.dreamtelligence.preference.common.items;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.strings.TimeFormatter;

public class TimeItem implements PreferenceItem {
    public int hour;
    public int minute;
    public int mode;
    private final int labelRes;

    public TimeItem() {
        // Mask 7 sets all three bits, so this item is (-1, -1, 2): empty, in 24-hour mode.
        this(0, 0, 0, 7);
    }

    public TimeItem(int hour, int minute, int mode) {
        this.hour = hour;
        this.minute = minute;
        this.mode = mode;
        this.labelRes = R.string.empty;
    }

    @Override
    public final int getLabelRes() {
        return this.labelRes;
    }

    @Override
    public final boolean isEmpty() {
        return this.hour < 0 || this.minute < 0;
    }

    public final boolean isTwentyFourHour() {
        return this.mode == 2;
    }

    public final int toMinutes() {
        if (isEmpty()) {
            // -1 marks an empty item. Otherwise, for example, hour 7 and minute 30 give 7*60+30 =
            // 450.
            return -1;
        }
        return (this.hour * 60) + this.minute;
    }

    @Override
    @NotNull
    public String toString() {
        return TimeFormatter.formatTwoDigitTime(this.hour, this.minute, this.mode);
    }

    // Each set bit of mask replaces the matching argument with its default (-1, -1, 2)
    public TimeItem(int hour, int minute, int mode, int mask) {
        this((mask & 1) != 0 ? -1 : hour, (mask & 2) != 0 ? -1 : minute, (mask & 4) != 0 ? 2 : mode);
    }
}
