/*
 * Holds views looked up once from a root view and resets the main navigation. It clears the items
 * of the list's FabMenuAdapter, if there is one, then shows the bottom navigation bar.
 */
package pl.valmetro.dreamtelligence.main_navi;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.valmetro.dreamtelligence.R;

public final class MainNaviViews
{
  @Nullable
  private final DreamNavigationBar navigationBar;
  @Nullable
  final RecyclerView naviList;
  @NotNull
  private final View root;
  
  public MainNaviViews(@NotNull View paramView)
  {
    root = paramView;
    // Either lookup gives null when the layout lacks that id, and updateNavigation checks both
    // before use.
    navigationBar = root.findViewById(R.id.bottom_navigation);
    naviList = root.findViewById(R.id.naviList);
  }
  
  public final void updateNavigation()
  {
    Object localObject1 = naviList;
    if (localObject1 != null)
    {
      localObject1 = ((RecyclerView)localObject1).getAdapter();
      // An adapter of any other type, or no adapter, leaves the list untouched.
      localObject1 = (localObject1 instanceof FabMenuAdapter) ? localObject1 : null;
    }
    else
    {
      localObject1 = null;
    }
    Object localObject2 = (FabMenuAdapter)localObject1;
    if (localObject2 != null) {
      ((FabMenuAdapter)localObject2).clearItems();
    }
    localObject2 = navigationBar;
    if (localObject2 != null) {
      ((DreamNavigationBar)localObject2).show();
    }
  }
}
