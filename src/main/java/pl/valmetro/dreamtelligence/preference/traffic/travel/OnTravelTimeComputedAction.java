/*
 * Function-reference object bound to a TravelTimePresenter, so the presenter's static
 * onTravelTimeComputed can serve as a Function1 in an RxJava subscription. invoke unboxes its
 * argument through Number.intValue, which accepts any numeric type and truncates it to int, then
 * returns Unit. The other overrides only report name, owner and signature.
 */
package pl.valmetro.dreamtelligence.preference.traffic.travel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

final class OnTravelTimeComputedAction extends FunctionReference implements Function1 {
    OnTravelTimeComputedAction(TravelTimePresenter travelTimePresenter) {
        super(1, travelTimePresenter);
    }

    @Override
    public final String getName() {
        return "onTravelTimeComputed";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(TravelTimePresenter.class);
    }

    @Override
    public final String getSignature() {
        return "onTravelTimeComputed(I)V";
    }

    @Override
    public final Object invoke(Object obj) {
        TravelTimePresenter.onTravelTimeComputed((TravelTimePresenter) this.receiver, ((Number) obj).intValue());
        return Unit.INSTANCE;
    }
}
