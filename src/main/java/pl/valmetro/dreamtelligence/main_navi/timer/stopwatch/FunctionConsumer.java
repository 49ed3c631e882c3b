/*
 * Adapts a Kotlin one-argument function to an RxJava Consumer: each accepted item goes to the
 * function, and accept throws if the function returns null.
 */
package pl.valmetro.dreamtelligence.main_navi.timer.stopwatch;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class FunctionConsumer implements Consumer {
    private final Function1 function;
    
    public FunctionConsumer(Function1 function) {
        this.function = function;
    }
    
    @Override
    public final void accept(Object t) {
        Intrinsics.checkExpressionValueIsNotNull(this.function.invoke(t), "invoke(...)");
    }
}
