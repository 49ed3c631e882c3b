/*
 * Kotlin function reference bound to one MainNaviPresenter and used as the success callback of the
 * version check. The name, owner and signature getters describe the referenced method for Kotlin
 * reflection. invoke makes the actual call.
 */
package pl.valmetro.dreamtelligence.main_navi;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

final class VersionResultFunction
  extends FunctionReference
  implements Function1
{
  VersionResultFunction(MainNaviPresenter paramMainNaviPresenter)
  {
    // Sets arity 1 and stores the presenter as the bound receiver that invoke passes on.
    super(1, paramMainNaviPresenter);
  }
  
  @Override
  public final String getName()
  {
    return "handleVersionResult";
  }
  
  @Override
  public final KDeclarationContainer getOwner()
  {
    return Reflection.getOrCreateKotlinClass(MainNaviPresenter.class);
  }
  
  @Override
  public final String getSignature()
  {
    return "handleVersionResult(I)V";
  }
  
  @Override
  public final Object invoke(Object paramObject)
  {
    // The value must be a Number or a ClassCastException is thrown; a code of 2 becomes int 2 and
    // reaches onWrongVersion.
    int intValue = ((Number)paramObject).intValue();
    MainNaviPresenter.handleVersionResult((MainNaviPresenter)receiver, intValue);
    return Unit.INSTANCE;
  }
}
