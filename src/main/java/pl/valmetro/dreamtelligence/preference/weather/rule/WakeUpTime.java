/*
 * Adds a wake-up flag to a TimeItem; the text is the base time text, followed by a localized
 * no-wake-up note only when the flag is false.
 */
package pl.valmetro.dreamtelligence.preference.weather.rule;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.preference.common.items.TimeItem;
import pl.valmetro.dreamtelligence.strings.AppResources;

public final class WakeUpTime extends TimeItem {
    public boolean wakeUp;

    public WakeUpTime(int hour, int minute, int mode, boolean wakeUp) {
        super(hour, minute, mode);
        this.wakeUp = wakeUp;
    }

    @Override
    @NotNull
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        // With wakeUp true an empty string is appended, so the result equals the base time text.
        sb.append(this.wakeUp ? "" : " " + AppResources.getResources().getString(R.string.weather_no_wake_up));
        return sb.toString();
    }
}
