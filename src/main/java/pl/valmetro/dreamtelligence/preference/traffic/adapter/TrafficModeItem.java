/*
 * Icon adapter for a single traffic mode. The constructor maps the mode name to one drawable and
 * passes it to IconAdapter as a one-element array.
 */
package pl.valmetro.dreamtelligence.preference.traffic.adapter;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.base.IconAdapter;

public final class TrafficModeItem extends IconAdapter {
    public TrafficModeItem(@NotNull String tMode) {
        super(new Integer[]{iconFor(tMode)});
    }

    // Unknown modes fall back to the walking icon
    private static int iconFor(@NotNull String tMode) {
        Intrinsics.checkParameterIsNotNull(tMode, "tMode");
        // Switching on hashCode and then confirming with equals matches only the exact strings,
        // case-sensitively. So "car" or a string with a colliding hash gets the walking icon.
        switch (tMode.hashCode()) {
            case 67508:
                if (tMode.equals("Car")) {
                    return R.drawable.car;
                }
                break;
            case 692707922:
                if (tMode.equals("Public transport")) {
                    return R.drawable.sub;
                }
                break;
            case 1546893535:
                if (tMode.equals("Bicycle")) {
                    return R.drawable.bicycle;
                }
                break;
        }
        return R.drawable.walk;
    }
}
