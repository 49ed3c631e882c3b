package pl.valmetro.dreamtelligence.strings;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's Ubuntu faces from assets/fonts, each read once and then served from a cache.
 */
public final class FontHelper {

    private static final String REGULAR = "fonts/Ubuntu-R.ttf";
    private static final String LIGHT = "fonts/Ubuntu-L.ttf";

    private static final Map<String, Typeface> cache = new HashMap<>();

    private FontHelper() {
    }

    private static synchronized Typeface load(Context context, String assetPath) {
        Typeface typeface = cache.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), assetPath);
            cache.put(assetPath, typeface);
        }
        return typeface;
    }

    /**
     * Loads the asset font and puts it in the static Typeface field of that name (e.g. "SERIF"),
     * so views asking for that family get the app font.
     */
    public static void registerFont(Context context, String fieldName, String assetPath) {
        Typeface typeface = load(context, assetPath);
        try {
            Field field = Typeface.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.e("FontHelper", "cannot replace Typeface." + fieldName, e);
        }
    }

    /** The light face, used for pickers and stepper titles. */
    public static Typeface getTypeface(Context context) {
        return load(context, LIGHT);
    }

    public static Typeface getRegularTypeface(Context context) {
        return load(context, REGULAR);
    }

    /** There is no bold asset: the regular face in bold style. */
    public static synchronized Typeface getBoldTypeface(Context context) {
        Typeface bold = cache.get("bold");
        if (bold == null) {
            bold = Typeface.create(load(context, REGULAR), Typeface.BOLD);
            cache.put("bold", bold);
        }
        return bold;
    }
}
