/*
 * Kotlin lambda singleton that builds the four tab icon ids in tab order; MainNaviTabs hands it to
 * a lazy delegate, so the array is built once.
 */
package pl.valmetro.dreamtelligence.main_navi;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import pl.valmetro.dreamtelligence.R;

final class TabIconsProvider
  extends Lambda<Integer[]>
  implements Function0<Integer[]>
{
  public static final TabIconsProvider instance = new TabIconsProvider();
  
  TabIconsProvider()
  {
    // The 0 is the lambda's arity, since invoke takes no arguments.
    super(0);
  }
  
  @Override
  public final Integer[] invoke()
  {
    return new Integer[] { Integer.valueOf(R.drawable.actionbar_alarms_active), Integer.valueOf(R.drawable.sun_tab), Integer.valueOf(R.drawable.actionbar_stopwatch_active), Integer.valueOf(R.drawable.actionbar_hourglass_active) };
  }
}
