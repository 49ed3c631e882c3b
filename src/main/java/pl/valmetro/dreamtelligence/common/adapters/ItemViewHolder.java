/*
 * Base RecyclerView view holder that subclasses fill in through bind(position). ItemAdapter calls
 * bind only while its item list is non-empty, after setting the click listeners.
 */
package pl.valmetro.dreamtelligence.common.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public abstract class ItemViewHolder extends RecyclerView.ViewHolder {
    public abstract void bind(int position);

    public ItemViewHolder(@NotNull
                          View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
    }
}
