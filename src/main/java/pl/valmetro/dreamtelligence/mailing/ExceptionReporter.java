/*
 * Gives one activity access to an error message kept in a preference store named
 * EXCEPTION_STORAGE. The store is built lazily on the first getErrStorage call, and that instance
 * is reused afterwards. The static helpers either read the error under the EXCEPTION key or wipe
 * the store, and both go through getErrStorage.
 */
package pl.valmetro.dreamtelligence.mailing;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.data.local.PreferencesStore;

public final class ExceptionReporter {
    /**
     * Kotlin property reference describing errStorage and its getter signature.
     */
    static final KProperty[] properties = new KProperty[] {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ExceptionReporter.class), "errStorage", "getErrStorage()Lpl/valmetro/dreamtelligence/mailing/ExceptionHandler$ErrorStorage;"))};
    @NotNull
    public final AppCompatActivity activity;
    private final Lazy storage;

    public ExceptionReporter(@NotNull final AppCompatActivity activity) {
        this.activity = activity;
        // The storage is created on first access
        this.storage = LazyKt.lazy(new Function0<ErrorStorage>() {
            @Override
            public final ErrorStorage invoke() {
                // ErrorStorage is an inner class, so this call binds it to the enclosing reporter
                // and also uses the activity as its context.
                return new ErrorStorage(ExceptionReporter.this.activity);
            }
        });
    }

    public static final String getException(final ExceptionReporter reporter) {
        return reporter.getErrStorage().getError();
    }

    public static final void clearException(final ExceptionReporter reporter) {
        // Calls clear() on the store's editor, rather than removing only the EXCEPTION key, then
        // apply() to commit it.
        reporter.getErrStorage().getEditor().clear().apply();
    }

    public final ErrorStorage getErrStorage() {
        return (ErrorStorage) storage.getValue();
    }

    public final class ErrorStorage extends PreferencesStore {
        public final String key;

        public ErrorStorage(@NotNull final Context context) {
            super(context, "EXCEPTION_STORAGE");
            key = "EXCEPTION";
        }

        public final String getError() {
            // Passes an empty string as the default to getString.
            return getString(key, "");
        }
    }
}
