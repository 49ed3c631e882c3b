/*
 * Repository contract for preferences that mixes in the scheduling transforms, with a static
 * helper that passes a Single to the shared applySchedulers.
 */
package pl.valmetro.dreamtelligence.preference.common;

import io.reactivex.Single;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.common.arch.SchedulingTransforms;
import pl.valmetro.dreamtelligence.domain.location.BaseSettings;

public interface PreferenceRepository<PREFERENCE extends BaseSettings> extends SchedulingTransforms {

    public final class PreferenceRxKt {
        /**
         * Only T shapes the result, and a null receiver fails the check before delegation.
         */
        public static <PREFERENCE extends BaseSettings, T> Single<T> applySchedulers(@NotNull Single<T> receiver) {
            Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
            return SchedulingTransforms.SchedulingTransformsKt.applySchedulers(receiver);
        }
    }
}
