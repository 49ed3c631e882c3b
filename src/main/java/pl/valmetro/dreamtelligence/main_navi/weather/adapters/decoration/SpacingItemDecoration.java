/*
 * Abstract RecyclerView decoration that loads a vertical divider drawable when built and leaves
 * the spacing to subclasses. getItemOffsets first lets the base class reset the rectangle, then
 * calls getDividerOffsets only for rows whose adapter position is above zero.
 */
package pl.valmetro.dreamtelligence.main_navi.weather.adapters.decoration;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.R;

public abstract class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Package-private and loaded once in the constructor, so code in this package reads it without
     * fetching the drawable again.
     */
    final Drawable divider;

    public SpacingItemDecoration(@NotNull Context ctx) {
        super();
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
        this.divider = ctx.getResources().getDrawable(R.drawable.divider_vertical);
    }

    /**
     * Subclasses write the gap into outRect. It arrives already zeroed by the base class, and this
     * is never called for position 0.
     */
    public abstract void getDividerOffsets(@NotNull Rect outRect);

    @Override
    public final void getItemOffsets(@NotNull Rect rect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
        Intrinsics.checkParameterIsNotNull(rect, "outRect");
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(parent, "recycler");
        Intrinsics.checkParameterIsNotNull(state, "state");
        // This must run before getDividerOffsets, because the base implementation sets rect to all
        // zeros; calling it afterwards would wipe the subclass's offsets. The test below also
        // skips views with NO_POSITION (-1).
        super.getItemOffsets(rect, view, parent, state);
        // The first item gets no divider offsets
        if (parent.getChildAdapterPosition(view) > 0) {
            getDividerOffsets(rect);
        }
    }
}
