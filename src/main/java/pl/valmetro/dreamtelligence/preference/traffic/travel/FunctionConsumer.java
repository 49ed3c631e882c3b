/*
 * Adapts a Kotlin Function1 to an RxJava Consumer: accept forwards each value to invoke and
 * discards the result.
 */
package pl.valmetro.dreamtelligence.preference.traffic.travel;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;

final class FunctionConsumer implements Consumer {
    private final Function1 action;

    FunctionConsumer(Function1 action) {
        this.action = action;
    }

    @Override
    public final void accept(Object obj) {
        action.invoke(obj);
    }
}
