/*
 * Kotlin function-reference object that calls TrafficDurationMapper.toDuration on an API model.
 * The name, owner and signature it returns describe the reference for Kotlin reflection and have
 * no effect on invoke.
 */
package pl.valmetro.dreamtelligence.preference.traffic.travel;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import pl.valmetro.dreamtelligence.domain.model.TrafficApiModel;

final class ToDurationFunction extends FunctionReference implements Function1 {
    ToDurationFunction(TrafficDurationMapper receiver) {
        // Arity 1, bound to the mapper instance; invoke still calls the static method and ignores
        // the receiver.
        super(1, receiver);
    }

    @Override
    public final String getName() {
        return "map";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(TrafficDurationMapper.class);
    }

    @Override
    public final String getSignature() {
        return "map(Lpl/valmetro/dreamtelligence/domain/model/TrafficApiModel;)Lio/reactivex/Single;";
    }

    @Override
    public final Object invoke(Object obj) {
        // A non-model argument fails the cast with ClassCastException, and null fails the
        // parameter check.
        TrafficApiModel p1 = (TrafficApiModel) obj;
        Intrinsics.checkParameterIsNotNull(p1, "p1");
        return TrafficDurationMapper.toDuration(p1);
    }
}
