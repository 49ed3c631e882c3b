/*
 * Lets a Kotlin one-argument function be used wherever RxJava takes a Function, such as map or
 * flatMap.
 */
package pl.valmetro.dreamtelligence.preference.traffic.travel;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

// Adapts a Kotlin function to an RxJava function
final class FunctionWrapper implements Function {
    private final Function1 function;

    FunctionWrapper(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object obj) {
        // Any exception thrown by the wrapped function propagates into the Rx chain.
        return this.function.invoke(obj);
    }
}
