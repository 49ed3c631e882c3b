/*
 * Image view for the widget that supplies the widget_no_data drawable at the full screen width,
 * with a height of 56% of that width. It also owns a WidgetStorage, a PreferencesStore opened
 * under the name WIDGETS.
 */
package pl.valmetro.dreamtelligence.views;

import android.content.Context;
import android.util.AttributeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.data.local.PreferencesStore;
import pl.valmetro.dreamtelligence.strings.ViewUtils;

public final class WidgetImageView extends DreamImageView {
    /**
     * Built when the view is constructed. Field initializers run after the super constructor
     * returns, so the inner class can already read the view's context.
     */
    @NotNull
    private final WidgetStorage widgetStorage = new WidgetStorage();

    public final class WidgetStorage extends PreferencesStore {
        @NotNull
        private final String storageKey;

        public WidgetStorage() {
            super(WidgetImageView.this.getContext(), "WIDGETS");
            this.storageKey = "WIDGET";
        }
    }

    @NotNull
    public final WidgetStorage getWidgetStorage() {
        return this.widgetStorage;
    }

    public WidgetImageView(@NotNull Context context) {
        this(context, null, 6, (byte) 0);
    }

    public WidgetImageView(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 4, (byte) 0);
    }

    public WidgetImageView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private WidgetImageView(Context context, AttributeSet attributeSet, int defStyle,
                            byte constructorMarker) {
        // As in the other image views, 6 drops attrs, 4 keeps them, and the style attribute
        // becomes 0.
        this(context, (defStyle & 2) != 0 ? null : attributeSet, 0);
    }

    @Override
    public final int getResource() {
        return R.drawable.widget_no_data;
    }

    @Override
    @NotNull
    public final Integer[] getSize() {
        int scrW = (int)(ViewUtils.getScreenWidth(getContext()));
        // On a 1080 px wide screen the size is 1080 by 604, since 1080 * 0.56 = 604.8 is
        // truncated.
        return new Integer[] {scrW, (int)((float) scrW * 0.56F)};
    }
}
