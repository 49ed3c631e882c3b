/*
 * Abstract fragment base for timer screens that starts the subclass's presenter in onStart, after
 * the superclass, and clears its view cache in onDestroyView.
 */
package pl.valmetro.dreamtelligence.main_navi.timer;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.main_navi.MainFragment2;

public abstract class TimerFragment
  extends MainFragment2
{
  private HashMap _$_findViewCache;
  
  public void _$_clearFindViewByIdCache()
  {
    HashMap localHashMap = _$_findViewCache;
    // The cache may never have been created, so it is cleared only when present.
    if (localHashMap != null) {
      localHashMap.clear();
    }
  }
  
  @NotNull
  public abstract TimerPresenter getTimerPresenter();
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    _$_clearFindViewByIdCache();
  }
  
  @Override
  public void onStart()
  {
    super.onStart();
    getTimerPresenter().start();
  }
}
