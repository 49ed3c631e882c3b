/*
 * Countdown storage named COUNTDOWN_STORAGE. scheduledMillisKey holds the absolute end time that
 * CountdownModel.start writes and CountdownPresenter.start reads back.
 */
package pl.valmetro.dreamtelligence.main_navi.timer.countdown;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.main_navi.timer.TimerStorage;

public final class CountdownStorage extends TimerStorage {
    @NotNull
    final String scheduledMillisKey = "SCHEDULED_MILLIS";

    public CountdownStorage(@NotNull Context ctx) {
        super(ctx, "COUNTDOWN_STORAGE");
    }
}
