/*
 * An abstract ImageView that also implements ImageResourceProvider; its one- and two-argument
 * constructors both go through a private helper into the three-argument one with defStyleAttr 0.
 */
package pl.valmetro.dreamtelligence.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DreamImageView extends ImageView implements ImageResourceProvider {
    public DreamImageView(@NotNull Context context) {
        this(context, null, 6, (byte) 0);
    }

    public DreamImageView(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 4, (byte) 0);
    }

    private DreamImageView(Context context, AttributeSet attributeSet, int i, byte b) {
        // Bit 2 of the mask drops the attribute set: 6 from the one-argument form gives null,
        // while 4 from the two-argument form keeps it.
        this(context, (i & 2) != 0 ? null : attributeSet, 0);
    }

    public DreamImageView(@NotNull Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
