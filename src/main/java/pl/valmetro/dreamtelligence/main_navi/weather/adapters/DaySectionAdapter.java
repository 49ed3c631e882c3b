/*
 * Lists one row per DailyForecast, showing the day name above a horizontal list of that day's
 * hourly items. When the list is empty it shows a single empty-view row. getItemCount and
 * onCreateViewHolder both test sections.size(), so they agree on when that single row uses the
 * empty layout.
 */
package pl.valmetro.dreamtelligence.main_navi.weather.adapters;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.common.adapters.ItemAdapter;
import pl.valmetro.dreamtelligence.common.adapters.ItemViewHolder;
import pl.valmetro.dreamtelligence.main_navi.weather.adapters.model.DailyForecast;

public final class DaySectionAdapter extends ItemAdapter {
    @NotNull
    final List<DailyForecast> sections;

    public DaySectionAdapter(@NotNull List sectionItems) {
        super(sectionItems);
        Intrinsics.checkParameterIsNotNull(sectionItems, "sectionItems");
        this.sections = sectionItems;
    }

    /**
     * Starts with no sections, so the adapter shows the empty view.
     */
    public DaySectionAdapter() {
        this(CollectionsKt.emptyList());
    }

    // Without sections a single row holds the empty view
    @Override
    public final int getItemCount() {
        return this.sections.size() != 0 ? super.getItemCount() : 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View inflate = inflate(this.sections.size() != 0 ? R.layout.weather_section : R.layout.weather_empty_view, parent);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "inflate(getLayoutResId(), parent)");
        return (RecyclerView.ViewHolder) new DaySectionViewHolder(inflate);
    }

    public final class DaySectionViewHolder extends ItemViewHolder {
        @Override
        public final void bind(int position) {
            View view = this.itemView;
            TextView weekDay = (TextView) view.findViewById(R.id.weekDay);
            Intrinsics.checkExpressionValueIsNotNull(weekDay, "weekDay");
            weekDay.setText((CharSequence) sections.get(position).dayName);
            RecyclerView forecastList = (RecyclerView) view.findViewById(R.id.forecastList);
            // Horizontal and not reversed, so the hours run left to right in list order.
            forecastList.setLayoutManager(new LinearLayoutManager(forecastList.getContext(), LinearLayoutManager.HORIZONTAL, false));
            List weatherItems = sections.get(position).weatherItems;
            ItemAdapter itemAdapter = new HourlyForecastAdapter(weatherItems);
            RecyclerView.Adapter adapter = (RecyclerView.Adapter) itemAdapter;
            forecastList.setAdapter(adapter);
        }

        public DaySectionViewHolder(@NotNull View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        }
    }
}
