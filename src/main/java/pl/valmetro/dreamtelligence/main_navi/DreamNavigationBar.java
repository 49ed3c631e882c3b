package pl.valmetro.dreamtelligence.main_navi;

import android.content.Context;
import android.util.AttributeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.valmetro.dreamtelligence.navigationtabbar.ntb.NavigationTabBar;

/**
 * {@link NavigationTabBar} that remembers whether it is hidden, so {@link #hide()} and {@link #show()}
 * only act when the bar is not already in the requested state.
 */
public final class DreamNavigationBar extends NavigationTabBar {

    /**
     * Tracks visibility so repeated hide() or show() calls reach the superclass only once per
     * change of state.
     */
    private boolean hidden;

    public DreamNavigationBar(@NotNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DreamNavigationBar(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DreamNavigationBar(@NotNull Context context) {
        this(context, null);
    }

    @Override
    public final void hide() {
        if (!hidden) {
            super.hide();
            hidden = true;
        }
    }

    @Override
    public final void show() {
        if (hidden) {
            super.show();
            hidden = false;
        }
    }

    /**
     * Sets the flag without calling hide() or show(). If the flag disagrees with the bar's real
     * visibility, the next hide() or show() is skipped.
     */
    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
