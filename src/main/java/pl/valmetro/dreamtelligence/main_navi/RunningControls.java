package pl.valmetro.dreamtelligence.main_navi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Singleton object providing the default running buttons (stop, reset) to {@link TimerControls}
 */
public final class RunningControls extends TimerButtons {
    @Override
    @NotNull
    public final List<FabMenuItem> runningButtons() {
        // Stop comes first and reset second; the menu shows them in this order.
        return kotlin.collections.CollectionsKt.mutableListOf(new FabMenuItem[]{stopButton(), resetButton()});
    }

    /**
     * Use INSTANCE, which TimerControls passes to its superclass as the button provider.
     */
    private RunningControls() {
    }

    public static final RunningControls INSTANCE = new RunningControls();
}
