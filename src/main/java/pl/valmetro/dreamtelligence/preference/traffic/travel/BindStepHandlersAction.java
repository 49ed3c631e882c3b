/*
 * Wraps a ViewListener as a Kotlin one-argument Function1. invoke casts its argument to a List,
 * passes it to the listener's onItemsChanged and returns Unit. getName, getOwner and getSignature
 * only supply the reflective metadata that FunctionReference reports.
 */
package pl.valmetro.dreamtelligence.preference.traffic.travel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import pl.valmetro.dreamtelligence.preference.common.PreferenceListeners.ViewListener;

final class BindStepHandlersAction extends FunctionReference implements Function1 {
    BindStepHandlersAction(ViewListener viewListener) {
        super(1, viewListener);
    }

    @Override
    public final String getName() {
        return "bindStepHandlers";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(ViewListener.class);
    }

    @Override
    public final String getSignature() {
        return "bindStepHandlers(Ljava/util/List;)V";
    }

    @Override
    public final Object invoke(Object obj) {
        // An argument that is not a List fails here with ClassCastException before the listener is
        // reached.
        List list = (List) obj;
        ((ViewListener) this.receiver).onItemsChanged(list);
        return Unit.INSTANCE;
    }
}
