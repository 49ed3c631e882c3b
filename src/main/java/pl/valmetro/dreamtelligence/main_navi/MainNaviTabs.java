/*
 * Builds the models for the bottom navigation tab bar from the label string array and a lazily
 * built icon array, matched by index.
 */
package pl.valmetro.dreamtelligence.main_navi;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.navigationtabbar.ntb.NavigationTabBar;
import pl.valmetro.dreamtelligence.strings.AppResources;

public final class MainNaviTabs
{
  public static final MainNaviTabs instance = new MainNaviTabs();
  @NotNull
  private static final Lazy iconRes = LazyKt.lazy(TabIconsProvider.instance);
  
  private MainNaviTabs() {}
  
  // Builds one tab per navigation label, paired with the icon at the same position.
  @NotNull
  public static List<NavigationTabBar.Model> createTabs(@NotNull Context ctx)
  {
    List<NavigationTabBar.Model> list = new ArrayList<>();
    // Labels come from AppResources rather than ctx, so ctx is used only to load the drawables and
    // the color.
    String[] stringArray = AppResources.Companion.getResources().getStringArray(R.array.main_navi_labels);
    int i = 0;
    for (String s : stringArray)
    {
      // The label array must have no more entries than the icon array (four), or the index throws
      // ArrayIndexOutOfBoundsException; every tab uses the same bottom_trans_ripple color.
      list.add(new NavigationTabBar.Model.Builder(ContextCompat.getDrawable(ctx, ((Integer[])iconRes.getValue())[i].intValue()), ContextCompat.getColor(ctx, R.color.bottom_trans_ripple)).title(s).build());
      i++;
    }
    return list;
  }
}
