/*
 * Singleton helper that reports whether the default locale is exactly Locale.US.
 */
package pl.valmetro.dreamtelligence.common.utils;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

public final class LocaleUtils {


    public static final LocaleUtils INSTANCE = new LocaleUtils();


    private LocaleUtils() {
    }

    public static  boolean isUsLocale() {
        // Locale equality compares every field, so en_GB or plain en gives false.
        return Intrinsics.areEqual(Locale.getDefault(), Locale.US);
    }


}
