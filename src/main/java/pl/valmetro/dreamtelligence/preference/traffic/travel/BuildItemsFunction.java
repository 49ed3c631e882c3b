/*
 * Kotlin function-reference object that calls TrafficPreferenceMapper.buildItems on a routine. The
 * name, owner and signature it returns describe the reference for Kotlin reflection and have no
 * effect on invoke.
 */
package pl.valmetro.dreamtelligence.preference.traffic.travel;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import pl.valmetro.dreamtelligence.domain.location.RoutineTime;

final class BuildItemsFunction extends FunctionReference implements Function1 {
    BuildItemsFunction(TrafficPreferenceMapper receiver) {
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
        return Reflection.getOrCreateKotlinClass(TrafficPreferenceMapper.class);
    }

    @Override
    public final String getSignature() {
        return "map(Lpl/valmetro/dreamtelligence/domain/entities/TPreference;)Lio/reactivex/Single;";
    }

    @Override
    public final Object invoke(Object obj) {
        // A non-routine argument fails the cast with ClassCastException, and null fails the
        // parameter check.
        RoutineTime p1 = (RoutineTime) obj;
        Intrinsics.checkParameterIsNotNull(p1, "p1");
        return TrafficPreferenceMapper.buildItems(p1);
    }
}
