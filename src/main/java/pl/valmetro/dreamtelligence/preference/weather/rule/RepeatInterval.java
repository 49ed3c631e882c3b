/*
 * Represents a repeat period as a TimeItem built from a minute count, shown as "every" followed by
 * the formatted hours and minutes.
 */
package pl.valmetro.dreamtelligence.preference.weather.rule;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.preference.common.items.TimeItem;
import pl.valmetro.dreamtelligence.strings.TimeFormatter;

public final class RepeatInterval extends TimeItem {
    // Splits a number of minutes into hours and remaining minutes; -1 stays unset.
    public RepeatInterval(int minutes) {
        // For 135 the parts are 2 hours and 15 minutes, for 45 they are 0 and 45, and -1 gives -1
        // for both.
        super(minutes == -1 ? -1 : minutes < 60 ? 0 : minutes / 60, minutes == -1 ? -1 : minutes >= 60 ? minutes % 60 : minutes, 0, 4);
    }

    @Override
    @NotNull
    public final String toString() {
        return "every " + TimeFormatter.formatDurationParts(this.hour, this.minute);
    }
}
