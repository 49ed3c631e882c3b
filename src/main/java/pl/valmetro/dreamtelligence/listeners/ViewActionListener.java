package pl.valmetro.dreamtelligence.listeners;

import android.view.View;

import org.jetbrains.annotations.NotNull;

/**
 * Receives user interactions with a view.
 */
public interface ViewActionListener {
    /**
     * Each callback receives the view involved, declared as never null.
     */
    void onShow(@NotNull View view);

    void onHide(@NotNull View view);

    void onSelect(@NotNull View view);
}
