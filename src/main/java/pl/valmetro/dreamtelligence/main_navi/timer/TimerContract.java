/*
 * Declares the callback through which a new TimerState is reported.
 */
package pl.valmetro.dreamtelligence.main_navi.timer;

import org.jetbrains.annotations.NotNull;

public abstract interface TimerContract
{
  public static abstract interface StateListener
  {
    public abstract void onStateChanged(@NotNull TimerFabMenuAdapter.TimerState paramTimerState);
  }
}
