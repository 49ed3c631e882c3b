package pl.valmetro.dreamtelligence.main_navi;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.main_navi.timer.TimerFabMenuAdapter;

/**
 * {@link TimerFabMenuAdapter} whose running state shows the stop and reset buttons.
 */
public final class TimerControls extends TimerFabMenuAdapter {

    /**
     * @param state initial {@link TimerState}
     * @param onFabeMenuItemClick a callback called when an item on the action menu is clicked
     * @param onTimerStateChange a callback called when state has changed which adapter needs to be
     * reloaded with
     */
    public TimerControls(@NotNull TimerState state, @NotNull final Function2<? super FabMenuItem, ? super
            Integer, Unit> onFabeMenuItemClick, @NotNull Function1<? super TimerState, Unit> onTimerStateChange) {
        // RunningControls supplies stop and reset for the RUNNING state.
        super(state, RunningControls.INSTANCE, onFabeMenuItemClick, onTimerStateChange);
    }

    @Override
    public final void onTimerStopped() {
        // Stopping goes straight to RESET rather than PAUSE, so the RESET buttons apply: start
        // only.
        this.setState(TimerState.RESET);
    }
}
