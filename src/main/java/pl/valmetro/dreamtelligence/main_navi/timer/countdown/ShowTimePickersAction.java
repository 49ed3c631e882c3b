package pl.valmetro.dreamtelligence.main_navi.timer.countdown;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

/**
 * Zero-argument function reference bound to a View; invoking it calls showTimePickers on that
 * view. The name and signature strings only serve Kotlin reflection.
 */
final class ShowTimePickersAction extends FunctionReference implements Function0 {

    ShowTimePickersAction(CountdownContract.View view) {
        super(0, view);
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(CountdownContract.View.class);
    }

    @Override
    public final String getName() {
        return "showTimePickers";
    }

    @Override
    public final String getSignature() {
        return "showTimePickers()V";
    }

    @Override
    public final Object invoke() {
        ((CountdownContract.View) this.receiver).showTimePickers();
        return Unit.INSTANCE;
    }
}
