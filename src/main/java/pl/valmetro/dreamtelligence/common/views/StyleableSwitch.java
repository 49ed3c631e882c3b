/*
 * RMSwitch subclass that sets its checked and unchecked toggle colours from one of three presets
 * chosen by an int state. The one- and two-argument constructors go through a private mask-based
 * constructor that fills in default arguments before reaching the three-argument one.
 */
package pl.valmetro.dreamtelligence.common.views;

import android.content.Context;
import android.util.AttributeSet;

import com.rm.rmswitch.RMSwitch;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.valmetro.dreamtelligence.R;

public final class StyleableSwitch extends RMSwitch {


    /**
     * Applies preset 0, the cyan one.
     */
    public static void applyDefaultColors(StyleableSwitch ss) {
        ss.applyColorsForState(0);
    }

    /**
     * Each case sets the unchecked colour directly but only picks the checked colour resource,
     * which is resolved once after the switch. Any state other than 1 or 2, for example 5, falls
     * to the cyan preset.
     */
    public final void applyColorsForState(int state) {
        int color;
        switch (state) {
            case 1:

                this.setSwitchToggleNotCheckedColor(this.getResources().getColor(R.color.darkgrey));
                color = R.color.gray_traffic;
                break;
            case 2:

                this.setSwitchToggleNotCheckedColor(this.getResources().getColor(R.color.weather_switch_inactive));
                color = R.color.weather_switch_active;
                break;
            case 0:
            default:


                this.setSwitchToggleNotCheckedColor(this.getResources().getColor(R.color.actionbarcolor5));
                color = R.color.cyan;
                break;
        }

        this.setSwitchToggleCheckedColor(this.getResources().getColor(color));
    }

    public StyleableSwitch(@NotNull Context context) {
        // Mask 6 & 2 is 2, so attrs is replaced with null (already null here) and defStyleAttr
        // becomes 0.
        this(context, null, 6, (byte) 0);
    }

    public StyleableSwitch(@NotNull Context context, @Nullable AttributeSet attrs) {
        // Mask 4 & 2 is 0, so the given attrs pass through unchanged while defStyleAttr becomes 0.
        this(context, attrs, 4, (byte) 0);
    }

    public StyleableSwitch(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Applies default arguments selected by the mask bits; the style attribute always defaults to 0.
    private StyleableSwitch(Context context, AttributeSet attrs, int mask, byte unused) {
        this(context, (mask & 2) != 0 ? null : attrs, 0);
    }
}
