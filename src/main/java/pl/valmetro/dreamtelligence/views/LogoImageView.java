/*
 * Image view that supplies the dreamtelligence_logo_gradient_label drawable at a size computed
 * from the screen. The width is 40% of the screen width, and the height is that width scaled by
 * 825/640.
 */
package pl.valmetro.dreamtelligence.views;

import android.content.Context;
import android.util.AttributeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.strings.ViewUtils;

public final class LogoImageView extends DreamImageView {
    public LogoImageView(@NotNull Context context) {
        this(context, null, 6, (byte) 0);
    }

    public LogoImageView(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 4, (byte) 0);
    }

    public LogoImageView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private LogoImageView(Context context, AttributeSet attributeSet, int defStyle,
                          byte constructorMarker) {
        // Same bit-2 rule as the other image views: 6 drops attrs, 4 keeps them, and the style
        // attribute is always 0.
        this(context, (defStyle & 2) != 0 ? null : attributeSet, 0);
    }

    @Override
    public final int getResource() {
        return R.drawable.dreamtelligence_logo_gradient_label;
    }

    @Override
    @NotNull
    public final Integer[] getSize() {
        // On a 1080 px wide screen the width is 432 and the height is 432 * 825 / 640 = 556.875,
        // truncated to 556.
        int scrW = (int) (ViewUtils.getScreenWidth(getContext()) * 0.4);
        return new Integer[] {scrW, (int) ((float) scrW * 825.0F / 640.0F)};
    }
}
