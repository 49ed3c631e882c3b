/*
 * Ignores every value; CountdownPresenter.start passes INSTANCE as its error callback.
 */
package pl.valmetro.dreamtelligence.main_navi.timer.countdown;

import io.reactivex.functions.Consumer;

final class NoOpConsumer<T> implements Consumer<T> {
   public static final NoOpConsumer INSTANCE = new NoOpConsumer<>();

   @Override
   public final void accept(T value) {
   }
}
