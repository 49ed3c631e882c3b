package pl.valmetro.dreamtelligence.listeners;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.views.ExpandableWEventFab;

/**
 * Receives expand and collapse events of an {@link ExpandableWEventFab}.
 */
public interface FabListener {
    /**
     * Both callbacks pass the fab that changed, so one listener can serve several fabs.
     */
    void onFabExpanded(@NotNull ExpandableWEventFab expandableFab);

    void onFabCollapsed(@NotNull ExpandableWEventFab expandableFab);
}
