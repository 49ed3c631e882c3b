/*
 * Lets a Kotlin one-argument function act as an RxJava Consumer by calling it on each value and
 * dropping the result.
 */
package pl.valmetro.dreamtelligence.preference.weather.mapping;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

// Adapts a Kotlin function to an RxJava Consumer.
final class InvokeConsumer implements Consumer {
    private final Function1 invoker;

    InvokeConsumer(Function1 invoker) {
        this.invoker = invoker;
    }

    @Override
    public final void accept(Object o) {
        // If the function returns null, the Kotlin intrinsic throws IllegalStateException, so the
        // function must return a non-null value such as Unit.
        Intrinsics.checkExpressionValueIsNotNull(this.invoker.invoke(o), "invoke(...)");
    }
}
