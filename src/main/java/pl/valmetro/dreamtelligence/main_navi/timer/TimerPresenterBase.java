/*
 * Base for timer presenters that own a TimerStorage and convert its stored values. stateFromCode
 * turns the stored integer into a TimerState. TimerSnapshot bundles a start time, an elapsed time
 * and a state as one immutable value. applySchedulers forwards Single chains to the shared
 * scheduling helper.
 */
package pl.valmetro.dreamtelligence.main_navi.timer;

import io.reactivex.Single;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.common.arch.SchedulingTransforms;

public abstract class TimerPresenterBase
  implements SchedulingTransforms
{
  @NotNull
  public final TimerStorage timerStorage;
  
  public TimerPresenterBase(@NotNull TimerStorage paramTimerStorage)
  {
    timerStorage = paramTimerStorage;
  }
  
  public static <T> Single<T> applySchedulers(@NotNull Single<T> source)
  {
    return SchedulingTransforms.SchedulingTransformsKt.applySchedulers(source);
  }
  
  // Maps the stored state code: 0 is reset, 2 is paused, anything else is running.
  @NotNull
  public static TimerFabMenuAdapter.TimerState stateFromCode(int paramInt)
  {
    TimerFabMenuAdapter.TimerState localTimerState;
    // Code 1 gives RUNNING, but so do unexpected codes such as 5 or -1.
    if (paramInt != 0) {
      if (paramInt != 2) {
        localTimerState = TimerFabMenuAdapter.TimerState.RUNNING;
      } else {
        localTimerState = TimerFabMenuAdapter.TimerState.PAUSE;
      }
    } else {
      localTimerState = TimerFabMenuAdapter.TimerState.RESET;
    }
    return localTimerState;
  }
  
  /**
   * Immutable, because all three fields are set once in the constructor and exposed only through
   * getters.
   */
  public static class TimerSnapshot
  {
    private final long elapsedTime;
    @NotNull
    private final TimerFabMenuAdapter.TimerState state;
    private final long startTime;
    
    public TimerSnapshot(long paramLong1, long paramLong2, @NotNull TimerFabMenuAdapter.TimerState paramTimerState)
    {
      startTime = paramLong1;
      elapsedTime = paramLong2;
      state = paramTimerState;
    }
    
    public long getElapsedTime()
    {
      return elapsedTime;
    }
    
    @NotNull
    public TimerFabMenuAdapter.TimerState getState()
    {
      return state;
    }
    
    public long getStartTime()
    {
      return startTime;
    }
  }
}
