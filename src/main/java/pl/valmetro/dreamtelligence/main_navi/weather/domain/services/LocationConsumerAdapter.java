/*
 * Lets a Kotlin Function1 be used where RxJava expects a Consumer: accept forwards each value to
 * the function and drops its return value.
 */
package pl.valmetro.dreamtelligence.main_navi.weather.domain.services;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;

final class LocationConsumerAdapter implements Consumer {
    private final Function1 function;

    LocationConsumerAdapter(Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object p1) {
        function.invoke(p1);
    }
}
