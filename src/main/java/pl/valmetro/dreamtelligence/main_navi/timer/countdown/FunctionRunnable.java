/*
 * Adapts a Kotlin zero-argument function to an RxJava Action, calling it on run and dropping its
 * result.
 */
package pl.valmetro.dreamtelligence.main_navi.timer.countdown;

import io.reactivex.functions.Action;

import kotlin.jvm.functions.Function0;

final class FunctionRunnable implements Action {

    private final Function0 function;

    FunctionRunnable(Function0 function) {
        this.function = function;
    }

    @Override
    public final void run() {
        this.function.invoke();
    }
}
