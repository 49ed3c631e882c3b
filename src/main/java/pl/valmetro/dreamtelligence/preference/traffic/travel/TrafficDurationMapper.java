/*
 * Singleton that turns a traffic API response into a Single carrying one duration value.
 */
package pl.valmetro.dreamtelligence.preference.traffic.travel;

import io.reactivex.Single;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.common.Tuple;
import pl.valmetro.dreamtelligence.domain.model.TrafficApiModel;

public final class TrafficDurationMapper extends Tuple<TrafficApiModel, Integer> {
    public static final TrafficDurationMapper INSTANCE = new TrafficDurationMapper();

    private TrafficDurationMapper() {
    }

    public static Single<Integer> toDuration(@NotNull TrafficApiModel apiModel) {
        Intrinsics.checkParameterIsNotNull(apiModel, "apiModel");
        // Takes the duration of the first element of the first row. CollectionsKt.first throws
        // NoSuchElementException on an empty list, so an empty response throws here, before any
        // Single exists.
        return Single.just(Integer.valueOf(CollectionsKt.first(CollectionsKt.first(apiModel.getRows()).getElements()).getDuration().getValue()));
    }
}
