/*
 * Keeps the app's Resources in a static field so code without a Context can look up strings;
 * setResources must run before any lookup through Companion.
 */
package pl.valmetro.dreamtelligence.strings;

import android.content.res.Resources;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class AppResources {

    @NotNull
    public static Resources resources;
    public static final Companion companion = new Companion((byte) 0);

    public static final Resources getResources() {
        return resources;
    }

    public static final void setResources(Resources resources) {
        AppResources.resources = resources;
    }

    public static final class Companion {
        @NotNull
        public static  final Resources getResources() {
            Resources resources = AppResources.getResources();
            // An unset field fails at once with Kotlin's uninitialized-property exception instead
            // of returning null.
            if (resources == null) {
                Intrinsics.throwUninitializedPropertyAccessException("res");
            }

            return resources;
        }

        /**
         * Formats resource resId with param as its only format argument, e.g. a "%s km" resource
         * with 5 gives "5 km".
         */
        public static String formatString(int resId, @NotNull Object param) {
            Intrinsics.checkParameterIsNotNull(param, "param");
            return AppResources.Companion.getResources().getString(resId, param);
        }
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }
}
