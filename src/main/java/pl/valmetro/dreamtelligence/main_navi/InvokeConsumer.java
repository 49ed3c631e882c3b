/*
 * Adapts a Kotlin one-argument function to an RxJava Consumer, calling it for each value and
 * discarding what it returns.
 */
package pl.valmetro.dreamtelligence.main_navi;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;

public final class InvokeConsumer
  implements Consumer<Object>
{
  private final Function1<Object, ?> function;
  
  public InvokeConsumer(Function1<Object, ?> paramFunction1)
  {
    function = paramFunction1;
  }
  
  @Override
  public final void accept(Object paramObject)
  {
    function.invoke(paramObject);
  }
}
