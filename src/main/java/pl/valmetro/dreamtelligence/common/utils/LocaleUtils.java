package pl.valmetro.dreamtelligence.common.utils;

import a.d.b.h;

import java.util.Locale;

public final class LocaleUtils {


    public static final LocaleUtils INSTANCE = new LocaleUtils();


    private LocaleUtils() {
    }

    /**
     * The default locale is read on every call, so runtime changes to it are seen.
     */
    public static  boolean isUsLocale() {
        return h.a(Locale.getDefault(), Locale.US);
    }


}
