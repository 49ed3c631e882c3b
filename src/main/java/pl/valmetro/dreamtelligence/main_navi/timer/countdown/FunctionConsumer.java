/*
 * Adapts a Kotlin one-argument function to an RxJava Consumer for CountdownPresenter's callbacks,
 * and drops the function's result.
 */
package pl.valmetro.dreamtelligence.main_navi.timer.countdown;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;

final class FunctionConsumer<T> implements Consumer<T> {
    private final Function1 function;

    FunctionConsumer(Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(T value) {
        this.function.invoke(value);
    }
}
