/*
 * Keeps version-check data in the VERSION preferences file and compares two snapshots held as
 * string arrays. Index 0 is the test version, 1 the version and 2 the last check time, per the
 * INDEX constants.
 */
package pl.valmetro.dreamtelligence.data.local;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class VersionPreferences extends PreferencesStore {

    @NotNull
    public static String KEY_TEST_VERSION = "TEST_VERSION";
    @NotNull
    public static String KEY_VERSION = "VERSION";
    @NotNull
    public static String KEY_LAST_CHECK_TIME = "LAST_CHECK_TIME";
    public static final int INDEX_TEST_VERSION = 0;
    public static int INDEX_VERSION = 1;
    public static int INDEX_LAST_CHECK_TIME = 2;
    public static int INDEX_COUNT = 3;
    public static final Companion COMPANION = new Companion((byte) 0);

    public VersionPreferences(@NotNull final Context ctx) {
        super(ctx, "VERSION");
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
    }

    public static boolean isNewVersion(final String[] prevVersions, final String[] detectedVersions) {
        // True when either of the first two entries differs. areEqual treats two nulls as equal
        // and does not throw on null.
        return !Intrinsics.areEqual(prevVersions[INDEX_TEST_VERSION], detectedVersions[INDEX_TEST_VERSION]) || !Intrinsics.areEqual(prevVersions[1], detectedVersions[1]);
    }

    public static boolean isLastCheckBefore(final String[] prevVersions, final String[] detectedVersions) {
        // Compares index 2 as integers: "5" against "7" gives true. Null or non-numeric text
        // throws NumberFormatException.
        return Integer.parseInt(prevVersions[2]) < Integer.parseInt(detectedVersions[2]);
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(final byte marker) {
            this();
        }

    }
}
