package pl.valmetro.dreamtelligence.data.local;

import a.d.b.l;
import a.d.b.n;

import android.content.Context;
import android.content.SharedPreferences;

import org.jetbrains.annotations.NotNull;

/**
 * Wraps one SharedPreferences file named by storageName, and each subclass passes its own name.
 */
public abstract class PreferencesStore {
    static final a.f.f[] sharedPrefsProperties = {(a.f.f) n.a(new l(n.a(PreferencesStore.class), "sharedPrefs", "getSharedPrefs()Landroid/content/SharedPreferences;"))};
    private final a.b_2 sharedPrefsLazy;

    public PreferencesStore(@NotNull final Context ctx, @NotNull final String storageName) {
        a.d.b.h.b(ctx, "ctx");
        a.d.b.h.b(storageName, "storageName");
        // The provider only records context and name. The file itself is opened by
        // PreferencesProvider.invoke.
        this.sharedPrefsLazy = a.c_2.a((a.d.a.a_2) new PreferencesProvider(ctx, storageName));
    }

    // Reads a string value with an empty default.
    public static String getString(final PreferencesStore preferences, final String key) {
        return preferences.getString(key, "");
    }

    /**
     * A missing key reads as 0, which can't be told apart from a stored 0.
     */
    public final long getLong(@NotNull final String key) {
        a.d.b.h.b(key, "key");
        return this.getSharedPrefs().getLong(key, 0L);
    }

    public final String getString(@NotNull final String key, @NotNull final String defaultVal) {
        a.d.b.h.b(key, "key");
        a.d.b.h.b(defaultVal, "defaultVal");
        return this.getSharedPrefs().getString(key, defaultVal);
    }

    /**
     * apply updates memory at once and writes to disk in the background, so a read right after
     * sees the new value. Each call commits on its own editor.
     */
    public final void putLong(@NotNull final String key, final long value) {
        a.d.b.h.b(key, "key");
        this.getEditor().putLong(key, value).apply();
    }

    public final void putString(@NotNull final String key, @NotNull final String value) {
        a.d.b.h.b(key, "key");
        a.d.b.h.b(value, "value");
        this.getEditor().putString(key, value).apply();
    }

    public final SharedPreferences getSharedPrefs() {
        return (SharedPreferences) this.sharedPrefsLazy.a();
    }

    /**
     * Each call returns a new editor, and its changes are kept only once committed or applied.
     */
    public final SharedPreferences.Editor getEditor() {
        return this.getSharedPrefs().edit();
    }
}
