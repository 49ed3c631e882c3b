/*
 * Applies a font file from the app's assets to a run of text and shares loaded typefaces across
 * all spans through one static cache keyed by file name.
 */
package pl.valmetro.dreamtelligence.strings;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public final class FontSpan extends MetricAffectingSpan {

    /**
     * Holds at most 12 typefaces keyed by type, so repeated spans for one font reuse a Typeface
     * instead of reading the asset again.
     */
    private static final android.support.v4.util.LruCache<String, Typeface> cache = new android.support.v4.util.LruCache<>(12);

    private Typeface typeface;

    public FontSpan(Context context, String type) {
        typeface = cache.get(type);
        if (typeface == null) {
            // type is a file name under assets/fonts, e.g. "Roboto.ttf" reads fonts/Roboto.ttf.
            typeface = Typeface.createFromAsset(context.getApplicationContext()
                    .getAssets(), String.format("fonts/%s", type));
            cache.put(type, typeface);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setTypeface(this.typeface);
        ds.setFlags(ds.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    /**
     * Measuring gets the same typeface and subpixel flag as drawing, so text is laid out at the
     * widths it is drawn with.
     */
    @Override
    public void updateMeasureState(TextPaint ds) {
        ds.setTypeface(this.typeface);
        ds.setFlags(ds.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
