/*
 * Base RecyclerView adapter that binds rows from a list and wires per-row click and long-click
 * callbacks, each given the item and its position. Subclasses create the view holders and can
 * build rows with inflate. With an empty list, one placeholder row appears while a selected
 * position is set. That row only gets a click that calls onEmptyClick, and its holder is not
 * bound.
 */
package pl.valmetro.dreamtelligence.common.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ItemAdapter<Item, VH extends ItemViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Items shown by the adapter.
     */
    @NotNull
    private final List<Item> items;

    /**
     * Optional position; while it is set, an empty item list still yields one row.
     */
    @Nullable
    private Integer selectedPosition;

    /**
     * Represents an action to be performed on an item when it has been clicked.
     */
    @NotNull
    private final Function2<Item, Integer, Unit> onClickAction;

    /**
     * Used directly by the long-click listener, unlike onClickAction, which is read through the
     * overridable getOnClick.
     */
    @NotNull
    public final Function2<Item, Integer, Unit> onLongClickAction;

    /**
     * Hook for a tap on the placeholder row shown when the list is empty; it does nothing unless
     * overridden.
     */
    public void onEmptyClick() {
    }

    public static View inflate(int layoutId, @NotNull ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // attachToRoot is false because the RecyclerView attaches the returned view itself; parent
        // still supplies the layout parameters.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    public ItemAdapter(List<Item> items) {
        // Both callbacks default to the shared no-op action.
        this(items, NoOpClickAction.INSTANCE, NoOpClickAction.INSTANCE);
    }

    public ItemAdapter(@NotNull
                       List<? extends Item> items, @NotNull
                       Function2<? super Item, ? super Integer, Unit> onClick, @NotNull
                       final Function2<? super Item, ? super Integer, Unit> onLongClick) {
        super();
        Intrinsics.checkParameterIsNotNull(items, "items");
        Intrinsics.checkParameterIsNotNull(onClick, "onClick");
        Intrinsics.checkParameterIsNotNull(onLongClick, "onLongClick");
        this.items = (List)items;
        this.onClickAction = (Function2)onClick;
        this.onLongClickAction = (Function2)onLongClick;
    }

    @Override
    public int getItemCount() {
        // Example: a selected position of 3 with zero items gives a count of 1; with five items
        // the count is 5, whatever the selection.
        Integer selected = this.getSelectedPosition();

        if(selected != null) {
            ((Number)selected).intValue();
            if(this.getItems().size() == 0) {
                return 1;
            }
        }

        return this.getItems().size();
    }

    @Override
    public void onBindViewHolder(@NotNull
                                 final VH holder, final int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        if(!this.getItems().isEmpty()) {
            View itemView = holder.itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // The item is looked up by the position captured at bind time. After the list
                    // changes, rows must be rebound through a notify call before clicks match
                    // their items again.
                    ItemAdapter.this.getOnClick().invoke(ItemAdapter.this.getItems().get(position), Integer.valueOf(position));
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View it) {
                    onLongClickAction.invoke(ItemAdapter.this.getItems().get(position), Integer.valueOf(position));
                    // Consumed, so the regular click does not fire on release as well.
                    return true;
                }
            });
            holder.bind(position);
        } else {
            // holder.bind is skipped here because no item exists for the position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    ItemAdapter.this.onEmptyClick();
                }
            });
        }

    }

    @NotNull
    public List<Item> getItems() {
        return this.items;
    }

    @Nullable
    public Integer getSelectedPosition() {
        return this.selectedPosition;
    }

    @NotNull
    public Function2<Item, Integer, Unit> getOnClick() {
        return this.onClickAction;
    }
}
