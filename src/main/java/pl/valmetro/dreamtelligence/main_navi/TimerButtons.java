/*
 * Maps a timer state to the floating menu items shown for it: reset gives a start button, pause
 * gives resume plus reset, and running defers to the subclass's runningButtons. A null or any
 * other state falls back to defaultButtons, a single item made by FabMenuItem's no-argument
 * constructor. The stop and reset items are built new on each call for subclasses to combine.
 */
package pl.valmetro.dreamtelligence.main_navi;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.main_navi.timer.TimerFabMenuAdapter;

/**
 * Base class for providing timer buttons to {@link TimerFabMenuAdapter}.
 * @see #buttonsFor(TimerFabMenuAdapter.TimerState) buttonsFor()
 */
public abstract class TimerButtons {

    @NotNull
    public abstract List<FabMenuItem> runningButtons();

    @NotNull
    public final List<FabMenuItem> buttonsFor(@Nullable TimerFabMenuAdapter.TimerState state) {
        // A null state skips the switch, since switching on a null enum throws
        // NullPointerException, and gets the default list.
        if (state != null) {
            FabMenuItem[] items;
            switch (state) {
                case RESET:
                    items = new FabMenuItem[]{new FabMenuItem(Integer.valueOf(R.string.start),
                            R.drawable.ic_play)};
                    // Each call returns a new mutable list, so a caller changing it does not
                    // affect other callers.
                    return kotlin.collections.CollectionsKt.mutableListOf(items);
                case RUNNING:
                    return this.runningButtons();
                case PAUSE:
                    items = new FabMenuItem[]{new FabMenuItem(Integer.valueOf(R.string.resume),
                            R.drawable.ic_replay), resetButton()};
                    return kotlin.collections.CollectionsKt.mutableListOf(items);
                default:
                    break;
            }
        }

        return Companion.defaultButtons();
    }

    /**
     * Stop button with {@link R.string#stop R.string.stop} and
     * {@link R.drawable#ic_stop R.drawable.ic_stop}.
     */
    @NotNull
    protected static FabMenuItem stopButton() {
        return new FabMenuItem(Integer.valueOf(R.string.stop), R.drawable.ic_stop);
    }

    /**
     * Reset button with {@link R.string#reset R.string.reset} and
     * {@link R.drawable#ic_close R.drawable.ic_close}.
     */
    @NotNull
    protected static FabMenuItem resetButton() {
        return new FabMenuItem(Integer.valueOf(R.string.reset), R.drawable.ic_close);
    }


    public static final class Companion {

        /**
         * Returns the buttons shown when there is no timer state.
         */
        @NotNull
        public static List<FabMenuItem> defaultButtons() {
            // Also used by ActionAdapter as the starting items for page 0.
            return kotlin.collections.CollectionsKt.mutableListOf(new FabMenuItem[]{new FabMenuItem()});
        }

        private Companion() {
        }

    }

    public static final Companion Companion = new Companion();
}
