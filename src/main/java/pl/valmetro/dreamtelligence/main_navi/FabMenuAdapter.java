/*
 * Base RecyclerView adapter that shows FabMenuItem entries as a floating action button with a text
 * label. The item list and the click callback go to GenericItemAdapter and are also kept here.
 * This lets the inner view holder read items by position and lets subclasses read the callback.
 * Each row is inflated from fab_menu_item and filled by FabItemViewHolder from the item at its
 * position.
 */
package pl.valmetro.dreamtelligence.main_navi;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.common.adapters.GenericItemAdapter;
import pl.valmetro.dreamtelligence.common.adapters.ItemViewHolder;

public abstract class FabMenuAdapter
  extends GenericItemAdapter<FabMenuItem, ItemViewHolder>
{
  /**
   * This is the same list instance given to the superclass, and bind indexes into it by adapter
   * position, so a bound position must be below its size.
   */
  @NotNull
  public final List<FabMenuItem> fabItems;
  @NotNull
  private Function2<? super FabMenuItem, ? super Integer, Unit> onClick;
  
  public FabMenuAdapter(@NotNull List<FabMenuItem> paramList, @NotNull Function2<? super FabMenuItem, ? super Integer, Unit> paramFunction2)
  {
    super(paramList, paramFunction2);
    fabItems = paramList;
    onClick = paramFunction2;
  }
  
  @Override
  public final ItemViewHolder onCreateViewHolder(@NotNull ViewGroup paramViewGroup, int paramInt)
  {
    // Every holder created here is a FabItemViewHolder, which is what lets subclasses cast holders
    // back in onBindViewHolder.
    View localView = inflate(R.layout.fab_menu_item, paramViewGroup);
    return new FabItemViewHolder(localView);
  }
  
  @Override
  @NotNull
  public Function2<FabMenuItem, Integer, Unit> getOnClick()
  {
    // Returns the callback object passed to the constructor, narrowed from its wildcard type by an
    // unchecked cast.
    return (Function2<FabMenuItem, Integer, Unit>)onClick;
  }
  
  /**
   * Inner rather than static so that bind can read the enclosing adapter's fabItems.
   */
  public final class FabItemViewHolder
    extends ItemViewHolder
  {
    public FabItemViewHolder(@NotNull View paramView)
    {
      super(paramView);
    }
    
    @Override
    public final void bind(int paramInt)
    {
      View localView = itemView;
      // With a null labelRes the label is cleared. The icon is set on every bind.
      Integer localInteger = fabItems.get(paramInt).labelRes;
      if (localInteger != null)
      {
        ((TextView)localView.findViewById(R.id.fabLabel)).setText(localInteger.intValue());
      }
      else
      {
        ((TextView)localView.findViewById(R.id.fabLabel)).setText(null);
      }
      ((FloatingActionButton)localView.findViewById(R.id.fab)).setImageResource(fabItems.get(paramInt).iconRes);
    }
  }
}
