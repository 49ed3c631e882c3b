/*
 * Time item for a routine duration that is split into hours and minutes. It is shown as "+ "
 * followed by the formatted parts, or as the no_routine_time text when the formatter returns an
 * empty string.
 */
package pl.valmetro.dreamtelligence.preference.traffic.place;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.preference.common.items.TimeItem;
import pl.valmetro.dreamtelligence.strings.AppResources;
import pl.valmetro.dreamtelligence.strings.TimeFormatter;

public final class RoutineTimeItem extends TimeItem {

    @Override
    public final String toString() {
        String durationText = TimeFormatter.formatDurationParts(this.hour, this.minute);
        if (durationText.length() == 0) {
            return AppResources.getResources().getString(R.string.no_routine_time);
        }
        StringBuilder stringBuilder = new StringBuilder("+ ");
        stringBuilder.append(durationText);
        return stringBuilder.toString();
    }

    public RoutineTimeItem(int routineTime) {
        // Splits the count into hour and minute: 135 gives 2 and 15, 45 gives 0 and 45, and -1
        // gives -1 for both. Any other negative keeps hour 0 and the raw negative minute.
        super(routineTime == -1 ? -1 : routineTime < 60 ? 0 : routineTime / 60, routineTime == -1 ? -1 : routineTime >= 60 ? routineTime % 60 : routineTime, 0, 4);
    }
}
