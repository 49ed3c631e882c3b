/*
 * Preference repository for traffic routines that holds a traffic repository and exposes the
 * shared scheduling helper as a static method.
 */
package pl.valmetro.dreamtelligence.preference.traffic.travel;

import io.reactivex.Single;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.data.repository.TrafficRepository;
import pl.valmetro.dreamtelligence.domain.location.RoutineTime;
import pl.valmetro.dreamtelligence.preference.common.PreferenceRepository;
import pl.valmetro.dreamtelligence.preference.common.PreferenceRepository.PreferenceRxKt;

public final class TrafficPreferenceRepository implements PreferenceRepository<RoutineTime> {
    private final TrafficRepository trafficService;

    public TrafficPreferenceRepository(@NotNull TrafficRepository trafficService) {
        Intrinsics.checkParameterIsNotNull(trafficService, "trafficService");
        this.trafficService = trafficService;
    }

    /**
     * Static forwarder to PreferenceRxKt.applySchedulers, which in turn delegates to
     * SchedulingTransformsKt. The receiver is null-checked at each step.
     */
    public static <T> Single<T> applySchedulers(@NotNull Single<T> receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        return PreferenceRxKt.applySchedulers(receiver);
    }
}
