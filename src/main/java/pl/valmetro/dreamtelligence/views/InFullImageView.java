/*
 * Image view that adds nothing to AppCompatImageView; each of its constructors ends in the
 * three-argument one.
 */
package pl.valmetro.dreamtelligence.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InFullImageView extends AppCompatImageView {
    public InFullImageView(@NotNull Context context) {
        this(context, null, 6, (byte) 0);
    }

    public InFullImageView(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 4, (byte) 0);
    }

    public InFullImageView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private InFullImageView(Context context, AttributeSet attributeSet, int defStyle,
                            byte constructorMarker) {
        // Bit 2 of defStyle decides attrs. The one-argument constructor passes 6, so attrs becomes
        // null, and the two-argument one passes 4, so attrs is kept. The style attribute is always
        // 0, and the byte only gives this constructor its own signature.
        this(context, (defStyle & 2) != 0 ? null : attributeSet, 0);
    }
}
