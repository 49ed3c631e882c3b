/*
 * Click handler that restarts the location and weather load through the fragment's presenter;
 * initViews attaches it to the weather widget and its last-sync text.
 */
package pl.valmetro.dreamtelligence.main_navi.weather;

import android.view.View;

final class RequestLocationClickListener implements View.OnClickListener {
    final TodayWeatherFragment fragment;

    RequestLocationClickListener(TodayWeatherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.getPresenter().getWeather();
    }


}
