package pl.valmetro.dreamtelligence.main_navi.weather.time;

import android.view.View;

/**
 * Stores the given action. Clicks currently run nothing.
 */
public final class DelegatingClickListener implements View.OnClickListener {
    final a.d.a.a_2 action;

    public DelegatingClickListener(a.d.a.a_2 action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
    }
}
