/*
 * RecyclerView adapter base that changes its item list in place: setItems and clearItems modify
 * the list given at construction and then redraw every row. The same list object backs
 * ItemAdapter's items, and the public constructor uses one callback for both click and long click.
 */
package pl.valmetro.dreamtelligence.common.adapters;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public abstract class GenericItemAdapter<ITEM, VH extends ItemViewHolder> extends ItemAdapter<ITEM, VH> {
    @NotNull
    protected final List<ITEM> itemList;

    public final void setItems(@NotNull List<ITEM> items) {
        Intrinsics.checkParameterIsNotNull(items, "items");
        // The list is cleared before the copy, so passing getItems() itself leaves it empty. The
        // list given at construction must support clear and addAll.
        this.itemList.clear();
        this.itemList.addAll(items);
        this.notifyDataSetChanged();
    }

    @Override
    @NotNull
    public final List<ITEM> getItems() {
        return this.itemList;
    }

    public final void clearItems() {
        this.itemList.clear();
        this.notifyDataSetChanged();
    }

    public GenericItemAdapter(List items, Function2 onClick) {
        this(items, onClick, onClick);
    }

    private GenericItemAdapter(@NotNull List<ITEM> items, @NotNull Function2<? super ITEM, ? super Integer, Unit> onClick, @NotNull Function2<? super ITEM, ? super Integer, Unit> onLongClick) {
        super(items, onClick, onLongClick);
        Intrinsics.checkParameterIsNotNull(items, "items");
        Intrinsics.checkParameterIsNotNull(onClick, "onClick");
        Intrinsics.checkParameterIsNotNull(onLongClick, "onLongClick");
        this.itemList = items;
    }
}
