/*
 * Four-row rounded settings list for a traffic routine, with rows from, to, routine and travel
 * mode at positions 0 to 3. Labels come from string resources in that order, and details come from
 * the routine's getters by position. The last row skips the default layout and uses the mode icon
 * adapter.
 */
package pl.valmetro.dreamtelligence.preference.traffic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.base.RoundedAdapter;
import pl.valmetro.dreamtelligence.domain.location.RoutineTime;
import pl.valmetro.dreamtelligence.strings.AppResources;

public final class TrafficSettingsAdapter extends RoundedAdapter {
    @NotNull
    private RoutineTime preference;

    public TrafficSettingsAdapter(@Nullable Context context, @NotNull RoutineTime tPreference) {
        super(context, tPreference);
        Intrinsics.checkParameterIsNotNull(tPreference, "tPreference");
        this.preference = tPreference;
    }

    @Override
    @NotNull
    public final String detailFor(int position) {
        String detail;
        String expression;
        // Any position other than 0, 1 or 2 returns the title, so out-of-range positions also show
        // the travel mode.
        switch (position) {
            case 0:
                detail = this.preference.getSubtitle();
                expression = "tPreference.trafficLocation";
                break;
            case 1:
                detail = this.preference.getExtra();
                expression = "tPreference.trafficDestination";
                break;
            case 2:
                detail = this.preference.getRoutineTimeText();
                expression = "tPreference.stringifyRoutine()";
                break;
            default:
                detail = this.preference.getTitle();
                expression = "tPreference.trafficMode";
                break;
        }
        // Throws if the chosen getter returned null; the expression string only names the source
        // in that error.
        Intrinsics.checkExpressionValueIsNotNull(detail, expression);
        return detail;
    }

    @Override
    public final int getTextColor() {
        // A drawable selector resource is returned as the text colour.
        return R.drawable.traffic_settings_selector;
    }

    @Override
    public final void loadLabels() {
        String fromLabel = AppResources.getResources().getString(R.string.traffic_from_list);
        String toLabel = AppResources.getResources().getString(R.string.traffic_to_list);
        String routineLabel = AppResources.getResources().getString(R.string.trafic_routine_list);
        // The order must match detailFor's positions: from, to, routine, mode.
        this.labels = new String[]{fromLabel, toLabel, routineLabel, AppResources.getResources().getString(R.string.traffic_tmode_list)};
    }

    @Override
    public final RecyclerView.Adapter createAdapter() {
        // Reads the current title on each call, so a changed mode gives the new icon the next time
        // the adapter is created.
        String trafficMode = this.preference.getTitle();
        Intrinsics.checkExpressionValueIsNotNull(trafficMode, "tPreference.trafficMode");
        return new TrafficModeItem(trafficMode);
    }

    @Override
    public final boolean useDefaultLayout(int position) {
        // Only row 3, the travel mode row, opts out of the default layout.
        return position != 3;
    }
}
