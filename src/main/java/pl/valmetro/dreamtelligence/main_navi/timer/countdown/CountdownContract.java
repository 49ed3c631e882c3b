/*
 * Declares what CountdownPresenter needs from the countdown screen: progress and state updates,
 * the sound editor, the time pickers, and the picker values as an {hours, minutes, seconds} array.
 */
package pl.valmetro.dreamtelligence.main_navi.timer.countdown;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.alarm.AlarmSettings;
import pl.valmetro.dreamtelligence.main_navi.timer.TimerContract;

public final class CountdownContract {
    public static interface View
      extends TimerContract.StateListener
    {
        public void showProgress(float percent, @NotNull String text);

        public void openSoundEditor(@NotNull AlarmSettings alarm);

        @NotNull
        public long[] getCurrentTime();

        public void showTimePickers();
    }
}
