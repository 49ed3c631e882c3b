/*
 * An AppCompatImageView subclass that adds no behaviour of its own. Its three constructors let it
 * be created from code or from XML layout inflation.
 */
package pl.valmetro.dreamtelligence.main_navi.weather.weather.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InFullImageView extends AppCompatImageView {
    public InFullImageView(@NotNull Context context) {
        // Both shorter constructors pass 0 as defStyleAttr, so no default style attribute is
        // looked up.
        this(context, null, 0);
    }

    public InFullImageView(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InFullImageView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
