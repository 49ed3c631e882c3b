/*
 * Holds a list of weather conditions as a preference item and derives its label, emptiness and
 * display text from which conditions are selected. noneActive and hasActiveEvent are opposite
 * scans of the same selection flags, and getLabelRes picks one of two warning strings from them.
 * isEmpty reuses noneActive before checking the conditions that have no numeric value, and
 * toString lists only the selected conditions. The list is stored as given and read on every call,
 * so later changes to the conditions' selection show up in later results.
 */
package pl.valmetro.dreamtelligence.preference.weather.rule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.common.utils.ListUtilsKt;
import pl.valmetro.dreamtelligence.domain.location.WeatherCondition;
import pl.valmetro.dreamtelligence.preference.common.items.PreferenceItem;

public final class WeatherEvents implements Serializable, PreferenceItem {
    @NotNull
    public final List<WeatherCondition> events;

    public WeatherEvents(@NotNull List<WeatherCondition> list) {
        this.events = list;
    }

    /**
     * True when no condition is selected, including when the list is empty.
     */
    private final boolean noneActive() {
        Iterable<WeatherCondition> iterable = this.events;
        if (!(iterable instanceof Collection) || !((Collection) iterable).isEmpty()) {
            for (WeatherCondition condition : iterable) {
                if (condition.isSelected()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public final int getLabelRes() {
        // Chooses the at-least-one warning when nothing is selected, otherwise the all warning.
        return noneActive() ? R.string.wevent_at_least_one_warning : R.string.wevent_all_warning;
    }

    public final boolean hasActiveEvent() {
        Iterable<WeatherCondition> iterable = this.events;
        if (!(iterable instanceof Collection) || !((Collection) iterable).isEmpty()) {
            for (WeatherCondition selected : iterable) {
                if (selected.isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    // True when nothing is selected or when every event without a numeric value is selected.
    @Override
    public final boolean isEmpty() {
        // Example: rain selected, snow unselected and a numeric temperature condition selected
        // leaves rain and snow as plain events; snow is unselected, so the result is false.
        if (!noneActive()) {
            Iterable<WeatherCondition> iterable = this.events;
            Collection arrayList = new ArrayList();
            for (Object next : iterable) {
                if (!((WeatherCondition) next).hasNumericValue()) {
                    arrayList.add(next);
                }
            }
            Iterable<WeatherCondition> plainEvents = (List) arrayList;
            boolean allSelected = true;
            // With no plain events the loop is skipped and allSelected stays true, so any
            // non-empty selection of numeric events counts as empty.
            if (!((Collection) plainEvents).isEmpty()) {
                for (WeatherCondition condition : plainEvents) {
                    if (!condition.isSelected()) {
                        allSelected = false;
                        break;
                    }
                }
            }
            if (!allSelected) {
                return false;
            }
        }
        return true;
    }

    @Override
    @NotNull
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        Iterable<WeatherCondition> iterable = this.events;
        Collection arrayList = new ArrayList();
        for (Object next : iterable) {
            if (((WeatherCondition) next).isSelected()) {
                arrayList.add(next);
            }
        }
        List list = (List) arrayList;
        // Each selected condition except the final one is followed by a newline if it has a
        // numeric value, otherwise by a comma and space; the final one is appended below with no
        // separator.
        for (WeatherCondition weatherCondition : (Iterable<WeatherCondition>) ListUtilsKt.dropLast(list)) {
            sb.append(weatherCondition.toString());
            sb.append(weatherCondition.hasNumericValue() ? "\n" : ", ");
        }
        // An empty selection leaves lastCondition null, so the result is an empty string.
        WeatherCondition lastCondition = (WeatherCondition) (list.isEmpty() ? null : list.get(list.size() - 1));
        if (lastCondition != null) {
            sb.append(lastCondition.toString());
        }
        String text = sb.toString();
        return text;
    }
}
