package pl.valmetro.dreamtelligence.main_navi;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import pl.valmetro.dreamtelligence.domain.model.VersionApiModel;

/**
 * Bound reference to toVersionResult for one version checker: maps the fetched version to a
 * Single of the version result code.
 */
final class ToVersionResultFunction
  extends FunctionReference
  implements Function1
{
  ToVersionResultFunction(VersionChecker paramVersionChecker)
  {
    super(1, paramVersionChecker);
  }
  
  @Override
  public final String getName()
  {
    return "toVersionResult";
  }
  
  @Override
  public final KDeclarationContainer getOwner()
  {
    return Reflection.getOrCreateKotlinClass(VersionChecker.class);
  }
  
  @Override
  public final String getSignature()
  {
    return "toVersionResult(Lpl/valmetro/dreamtelligence/domain/model/VersionApiModel;)Lio/reactivex/Single;";
  }
  
  @Override
  public final Object invoke(Object paramObject)
  {
    return ((VersionChecker)receiver).toVersionResult((VersionApiModel)paramObject);
  }
}
