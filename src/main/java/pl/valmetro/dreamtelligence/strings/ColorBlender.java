/*
 * Mixes two ARGB colors channel by channel.
 */
package pl.valmetro.dreamtelligence.strings;

import android.graphics.Color;

public final class ColorBlender {

    public static final ColorBlender instance = new ColorBlender();

    private ColorBlender() {
    }

    /**
     * factor weights from: 1 returns from and 0 returns to. Each channel is cut to an int, so
     * blending red 200 into 0 with factor 0.25 gives 50.
     */
    public static int blend(int from, int to, float factor) {
        int a = blendChannel(Color.alpha(from), Color.alpha(to), factor);
        int r = blendChannel(Color.red(from), Color.red(to), factor);
        int g = blendChannel(Color.green(from), Color.green(to), factor);
        int b = blendChannel(Color.blue(from), Color.blue(to), factor);

        return Color.argb(a, r, g, b);
    }

    private static int blendChannel(int from, int to, float factor) {
        return (int)(from * factor + to * (1-factor));
    }
}
