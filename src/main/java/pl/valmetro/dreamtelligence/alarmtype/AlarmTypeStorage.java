/*
 * Names a PreferencesStore "ALARM_TYPE_STORAGE" for the given context, and any storage behaviour
 * is inherited from PreferencesStore.
 */
package pl.valmetro.dreamtelligence.alarmtype;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.data.local.PreferencesStore;

public final class AlarmTypeStorage extends PreferencesStore {
    public AlarmTypeStorage(@NotNull Context context) {
        super(context, "ALARM_TYPE_STORAGE");
        // The null check runs only after super has already received the context.
        Intrinsics.checkParameterIsNotNull((Object) context, "ctx");
    }
}
