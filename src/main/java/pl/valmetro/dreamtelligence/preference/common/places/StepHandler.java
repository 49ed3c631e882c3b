/*
 * Base for one step of a multi-step preference flow: it holds the step's current item and reports
 * it to a StepCallback. Setting an item marks the handler pending and reports the item at once if
 * it is valid. A later handleStep reports either the item or, when it is invalid, the item's label
 * resource as a step value. Reading the item before any setItem throws an uninitialized-property
 * error.
 */
package pl.valmetro.dreamtelligence.preference.common.places;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.valmetro.dreamtelligence.preference.common.items.PreferenceItem;

public abstract class StepHandler {
    /**
     * False until the first setItem, and nothing here clears it. handleStep does nothing while it
     * is false.
     */
    private boolean pending;

    @NotNull
    public PreferenceItem item;

    @NotNull
    protected final View root;
    /**
     * Key that PreferenceConfigurer.withHandlers uses in its map and that is passed with each
     * callback.
     */
    public final int step;

    @NotNull
    public final StepCallback stepHandlingCallback;

    public interface StepCallback {
        void onLoadingChanged(boolean loading);

        void onStepItemChanged(int step, @Nullable PreferenceItem item);

        void onStepValueChanged(int step, int value);
    }

    public StepHandler(@NotNull View root, int step, @NotNull StepCallback stepHandlingCallback) {
        Intrinsics.checkParameterIsNotNull(root, "root");
        Intrinsics.checkParameterIsNotNull(stepHandlingCallback, "stepHandlingCallback");
        this.root = root;
        this.step = step;
        this.stepHandlingCallback = stepHandlingCallback;
    }

    /**
     * Sends the item's label resource as the step value. For a LocationItem that is the location
     * error string; for a TimeItem it is the empty string resource.
     */
    private final void notifyErrorResource() {
        StepCallback stepCallback = this.stepHandlingCallback;
        int step = this.step;
        PreferenceItem preferenceItem = this.item;
        if (preferenceItem == null) {
            Intrinsics.throwUninitializedPropertyAccessException("item");
        }
        stepCallback.onStepValueChanged(step, preferenceItem.getLabelRes());
    }

    @NotNull
    public final PreferenceItem getItem() {
        PreferenceItem preferenceItem = this.item;
        if (preferenceItem == null) {
            Intrinsics.throwUninitializedPropertyAccessException("item");
        }
        return preferenceItem;
    }

    // Reports the item when it is valid, otherwise its label resource
    public final void handleStep() {
        // Before any setItem, pending is false, so the call returns without touching item.
        if (this.pending) {
            if (isItemValid()) {
                notifyStep();
            } else {
                notifyErrorResource();
            }
        }
    }

    public boolean isItemValid() {
        PreferenceItem preferenceItem = this.item;
        if (preferenceItem == null) {
            Intrinsics.throwUninitializedPropertyAccessException("item");
        }
        // Valid means non-empty: a PlaceItem whose text is not empty, or a TimeItem whose hour and
        // minute are both non-negative.
        return true ^ preferenceItem.isEmpty();
    }

    public void notifyStep() {
        StepCallback stepCallback = this.stepHandlingCallback;
        int step = this.step;
        PreferenceItem preferenceItem = this.item;
        if (preferenceItem == null) {
            Intrinsics.throwUninitializedPropertyAccessException("item");
        }
        stepCallback.onStepItemChanged(step, preferenceItem);
    }

    /**
     * No-op hook for subclasses.
     */
    public void reset() {
    }

    public void setItem(@NotNull PreferenceItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        this.item = item;
        this.pending = true;
        // Pending was just set, so only validity decides here. An invalid item is not reported
        // until handleStep sends its label instead.
        if (this.pending && isItemValid()) {
            notifyStep();
        }
    }

    @NotNull
    public StepHandler self() {
        return this;
    }
}
