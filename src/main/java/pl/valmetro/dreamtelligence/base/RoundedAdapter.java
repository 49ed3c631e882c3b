/*
 * Settings list adapter whose custom rows hold a horizontal RecyclerView filled by the subclass's
 * createAdapter(). The row count falls back to one when no BaseSettings provider is given.
 */
package pl.valmetro.dreamtelligence.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.domain.location.BaseSettings;

public abstract class RoundedAdapter extends SettingsAdapter {
    private final BaseSettings provider;

    public RoundedAdapter(final Context context, final BaseSettings provider) {
        super(context);
        this.provider = provider;
    }

    @Override
    public final void bindExtra(final View view, final int i) {
        // The shared label, colour and detail binding runs first, so the rounded_icons_item layout
        // must contain R.id.label or bindView fails on it.
        super.bindView(view, i);
        final RecyclerView recyclerView = view.findViewById(R.id.roundedList);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayout.HORIZONTAL, false));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(createAdapter());
        }
    }

    @Override
    public final View createCustomView() {
        return LayoutInflater.from(context).inflate(R.layout.rounded_icons_item, null);
    }

    protected abstract RecyclerView.Adapter createAdapter();

    @Override
    public int getCount() {
        // With no provider the list still shows one row, so labels needs at least one entry.
        return provider == null ? 1 : super.getCount();
    }
}
