/*
 * Wraps a Kotlin one-argument function so an RxJava operator such as flatMap can call it; apply
 * passes its argument straight through and returns the function's result.
 */
package pl.valmetro.dreamtelligence.preference.weather.mapping;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

// Adapts a Kotlin function to an RxJava Function.
final class FunctionAdapter implements Function {
    private final Function1 function;

    FunctionAdapter(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object o) {
        return this.function.invoke(o);
    }
}
