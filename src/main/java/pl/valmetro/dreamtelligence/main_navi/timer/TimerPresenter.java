/*
 * Abstract presenter that holds the timer state, RESET until set; subclasses supply start, which
 * TimerFragment calls from onStart.
 */
package pl.valmetro.dreamtelligence.main_navi.timer;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.common.arch.BasePresenter;

public abstract class TimerPresenter
  extends BasePresenter
{
  @NotNull
  public TimerFabMenuAdapter.TimerState state = TimerFabMenuAdapter.TimerState.RESET;
  
  /**
   * Nothing to start once the view is created.
   */
  @Override
  public void onViewCreated() {}
  
  public final void setState(@NotNull TimerFabMenuAdapter.TimerState paramTimerState)
  {
    // Only stores the value and notifies neither a view nor storage.
    state = paramTimerState;
  }
  
  public abstract void start();
}
