/*
 * Base for the key-value stores, each bound to one named SharedPreferences file. The file is
 * opened through PreferencesProvider the first time getSharedPrefs runs. Every getter and setter
 * then goes through that one cached instance. Writes use apply, so they return at once and reach
 * disk asynchronously. When a key is missing, getters return a default: 0 for longs and the
 * caller's value for strings.
 */
package pl.valmetro.dreamtelligence.data.local;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;

public abstract class PreferencesStore {
    static final KProperty[] sharedPrefsProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PreferencesStore.class), "sharedPrefs", "getSharedPrefs()Landroid/content/SharedPreferences;"))};
    private final Lazy sharedPrefsLazy;

    public PreferencesStore(@NotNull final Context ctx, @NotNull final String storageName) {
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
        Intrinsics.checkParameterIsNotNull(storageName, "storageName");
        // The open is deferred, so constructing a store does no disk work. Kotlin's default lazy
        // mode is synchronized, so concurrent first accesses open the file once.
        this.sharedPrefsLazy = LazyKt.lazy((Function0) new PreferencesProvider(ctx, storageName));
    }

    // Reads a string value with an empty default.
    public static String getString(final PreferencesStore preferences, final String key) {
        // A missing key and a stored empty string look the same to callers of this helper.
        return preferences.getString(key, "");
    }

    public final long getLong(@NotNull final String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        return this.getSharedPrefs().getLong(key, 0L);
    }

    public final String getString(@NotNull final String key, @NotNull final String defaultVal) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(defaultVal, "defaultVal");
        return this.getSharedPrefs().getString(key, defaultVal);
    }

    public final void putLong(@NotNull final String key, final long value) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        // Each put opens its own editor and applies it alone, so consecutive puts are separate
        // writes, not one atomic change.
        this.getEditor().putLong(key, value).apply();
    }

    public final void putString(@NotNull final String key, @NotNull final String value) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(value, "value");
        this.getEditor().putString(key, value).apply();
    }

    public final SharedPreferences getSharedPrefs() {
        return (SharedPreferences) this.sharedPrefsLazy.getValue();
    }

    public final SharedPreferences.Editor getEditor() {
        return this.getSharedPrefs().edit();
    }
}
