/*
 * Kotlin function reference bound to a view listener. invoke casts its argument to a List, rejects
 * null, hands it to the listener's onItemsChanged and returns Unit. Wrapped in InvokeConsumer, it
 * delivers mapped preference items to the view.
 */
package pl.valmetro.dreamtelligence.preference.weather.mapping;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import pl.valmetro.dreamtelligence.preference.common.PreferenceListeners;

// Function reference to ViewListener::bindStepHandlers.
final class StepHandlersBinder extends FunctionReference implements Function1 {
    StepHandlersBinder(PreferenceListeners.ViewListener viewListener) {
        // The listener is kept as the superclass's receiver, and invoke reads it back from there.
        super(1, viewListener);
    }

    @Override
    public final String getName() {
        return "bindStepHandlers";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(PreferenceListeners.ViewListener.class);
    }

    @Override
    public final String getSignature() {
        return "bindStepHandlers(Ljava/util/List;)V";
    }

    @Override
    public final Object invoke(Object obj) {
        List list = (List) obj;
        Intrinsics.checkParameterIsNotNull(list, "p1");
        ((PreferenceListeners.ViewListener) this.receiver).onItemsChanged(list);
        // Returning Unit instead of null lets InvokeConsumer's not-null check pass.
        return Unit.INSTANCE;
    }
}
