/*
 * Preference item for one traffic mode with its selected flag and travel time. It counts as empty
 * when the mode name is empty, reports tmode_not_chosen_message as its label, and prints as the
 * mode name followed by a bracketed duration.
 */
package pl.valmetro.dreamtelligence.preference.traffic.place;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.preference.common.items.PreferenceItem;
import pl.valmetro.dreamtelligence.strings.TimeFormatter;

public final class TrafficModeChoice implements PreferenceItem {
    public boolean selected;
    public int minutes;
    @NotNull
    public String trafficMode;

    private final int messageRes;

    @Override
    public final int getLabelRes() {
        return this.messageRes;
    }

    @Override
    public final boolean isEmpty() {
        return this.trafficMode.length() == 0;
    }

    @Override
    @NotNull
    public final String toString() {
        // With trafficMode "Car" and 1500 the result is "Car  ( " + formatDuration(25) + " ) ".
        // With -1 it is just "Car ", and the trailing space is kept.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.trafficMode);
        stringBuilder.append(' ');
        // minutes holds the travel time in seconds (see TrafficPreferenceMapper), so this passes minutes.
        String duration = TimeFormatter.formatDuration((this.minutes / 60));
        // a negative value means no travel time is known
        if (this.minutes < 0) {
            duration = null;
        }
        // Also stays null when formatDuration itself returns null, so no bracketed part is added
        // in that case.
        String durationPart = null;
        if (duration != null) {
            durationPart = " ( " + duration + " ) ";
        }
        stringBuilder.append(durationPart == null ? "" : durationPart);
        return stringBuilder.toString();
    }

    public TrafficModeChoice(@NotNull String trafficMode, boolean selected, int minutes) {
        super();
        this.trafficMode = trafficMode;
        this.selected = selected;
        this.minutes = minutes;
        this.messageRes = R.string.tmode_not_chosen_message;
    }
}
