/*
 * A RecyclerView adapter that draws each weather condition as a round icon step. The selected flag
 * lives on each WeatherCondition. A tap toggles it for conditions without a numeric value, and a
 * long press toggles it for those with one. After a toggle, notifyItemChanged rebinds the row, and
 * applyCircleStyle redraws the circle and icon tint. The click and long-click callbacks held by
 * ItemAdapter receive the event and its position after any toggle.
 */
package pl.valmetro.dreamtelligence.preference.weather.events;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.common.adapters.ItemAdapter;
import pl.valmetro.dreamtelligence.common.adapters.ItemViewHolder;
import pl.valmetro.dreamtelligence.domain.location.WeatherCondition;

public final class WeatherEventAdapter extends ItemAdapter {
    /**
     * The same list reference that is handed to the base ItemAdapter, so both read the same items.
     */
    @NotNull
    final List<WeatherCondition> events;

    /**
     * The raw list is stored as a List of WeatherCondition without any check, so every element
     * must be a WeatherCondition.
     */
    public WeatherEventAdapter(@NotNull List items, @NotNull Function2 onClick, @NotNull Function2 onLongClick) {
        super(items, onClick, onLongClick);
        this.events = items;
    }

    private static void bindHolder(@NotNull WeatherEventHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflate(R.layout.wevent_rounded_step, parent);
        return new WeatherEventHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((WeatherEventAdapter.WeatherEventHolder) holder, position);
    }

    /**
     * Takes the same path as onBindViewHolder, so either entry point binds a row identically.
     */
    public final void bindBaseHolder(ItemViewHolder holder, int position) {
        bindHolder((WeatherEventAdapter.WeatherEventHolder) holder, position);
    }

    @Override
    @NotNull
    public final List<WeatherCondition> getItems() {
        return this.events;
    }

    public final class WeatherEventHolder extends ItemViewHolder {
        /**
         * Flips the selection and then asks the adapter to rebind this position, which redraws the
         * circle style.
         */
        private final void toggleEvent(WeatherCondition event, int position) {
            event.setSelected(!event.isSelected());
            this.getAdapter().notifyItemChanged(position);
        }

        private WeatherEventAdapter getAdapter() {
            return WeatherEventAdapter.this;
        }

        @Override
        public final void bind(final int position) {
            // The event and the bind-time position are captured by the listeners below.
            final WeatherCondition event = WeatherEventAdapter.this.events.get(position);
            View view = this.itemView;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // Events with a numeric value are toggled by a long click only.
                    if (!event.hasNumericValue()) {
                        WeatherEventAdapter.WeatherEventHolder.this.toggleEvent(event, position);
                    }

                    // Runs on every tap, including taps on numeric conditions, which are left
                    // unchanged.
                    WeatherEventAdapter.this.getOnClick().invoke(event, position);
                }
            });
            if (event.hasNumericValue()) {
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public final boolean onLongClick(View it) {
                        WeatherEventAdapter.WeatherEventHolder.this.toggleEvent(event, position);
                        WeatherEventAdapter.this.onLongClickAction.invoke(event, position);
                        // Returning true consumes the long press, so the ordinary click listener
                        // does not also run for it.
                        return true;
                    }
                });
            } else {
                // A recycled holder must not keep the long-click listener of the event it showed before.
                view.setOnLongClickListener(null);
            }

            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            // The icon is set only when the layout contains one.
            if (icon != null) {
                icon.setImageResource(event.getIconRes());
            }

            // The row's look follows the selected flag on each bind.
            this.applyCircleStyle(event.isSelected());
        }

        /**
         * When selected, the row gets a white circle and an untinted icon. Otherwise it gets a
         * dark gold circle and an icon tinted with the dark gold weather color. The root layout is
         * returned to the caller.
         */
        private final ConstraintLayout applyCircleStyle(boolean selected) {
            View view = this.itemView;
            ConstraintLayout layout = (ConstraintLayout) view.findViewById(R.id.root);
            if (selected) {
                layout.setBackgroundResource(R.drawable.white_circle);
                ImageView icon = (ImageView) layout.findViewById(R.id.icon);
                if (icon != null) {
                    icon.clearColorFilter();
                }
            } else {
                layout.setBackgroundResource(R.drawable.darkgold_circle);
                ImageView icon = (ImageView) layout.findViewById(R.id.icon);
                if (icon != null) {
                    int tint = layout.getResources().getColor(R.color.gold_weather_dark);
                    icon.setColorFilter(tint);
                }
            }

            return layout;
        }

        public WeatherEventHolder(@NotNull View itemView) {
            super(itemView);
        }
    }
}
