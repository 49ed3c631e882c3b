/*
 * Adapts a Kotlin one-argument function to RxJava's Function interface so it can be passed to
 * operators such as flatMap; apply just forwards to invoke.
 */
package pl.valmetro.dreamtelligence.main_navi;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

final class FunctionAdapter<T, R>
  implements Function<T, R>
{
  private final Function1<? super T, ? extends R> function;
  
  FunctionAdapter(Function1<? super T, ? extends R> paramFunction1)
  {
    function = paramFunction1;
  }
  
  @Override
  public final R apply(T paramT)
  {
    return function.invoke(paramT);
  }
}
