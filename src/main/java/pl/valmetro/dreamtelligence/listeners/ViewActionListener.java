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
    void onReset(@NotNull View view);

    void onHighlight(@NotNull View view);

    void onConfirm(@NotNull View view);
}
