/*
 * Floating menu adapter whose items start as TimerButtons' default list and that passes the given
 * click callback to FabMenuAdapter.
 */
package pl.valmetro.dreamtelligence.main_navi;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

/**
 * {@link FabMenuAdapter} showing the default timer buttons.
 */
public final class ActionAdapter extends FabMenuAdapter {
    public ActionAdapter(@NotNull Function2<? super FabMenuItem, ? super Integer, Unit> onClick) {
        super(TimerButtons.Companion.defaultButtons(), onClick);
    }
}
