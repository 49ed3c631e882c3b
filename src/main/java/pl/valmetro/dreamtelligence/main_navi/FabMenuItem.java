/*
 * Immutable value that pairs an optional label string resource with an icon drawable resource and
 * compares by both fields.
 */
package pl.valmetro.dreamtelligence.main_navi;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.valmetro.dreamtelligence.R;

public final class FabMenuItem
{
  public final int iconRes;
  @Nullable
  final Integer labelRes;
  
  public FabMenuItem()
  {
    // Default item with no label and the ic_add icon.
    this(null, R.drawable.ic_add);
  }
  
  public FabMenuItem(@Nullable Integer paramInteger, int paramInt)
  {
    labelRes = paramInteger;
    iconRes = paramInt;
  }
  
  @Override
  public final boolean equals(@Nullable Object paramObject)
  {
    if (this != paramObject) {
      if ((paramObject instanceof FabMenuItem))
      {
        FabMenuItem localFabMenuItem = (FabMenuItem)paramObject;
        // areEqual compares the nullable labels without throwing when either one is null.
        if ((Intrinsics.areEqual(labelRes, localFabMenuItem.labelRes)) && (iconRes == localFabMenuItem.iconRes)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }
  
  @Override
  public final int hashCode()
  {
    Integer localInteger = labelRes;
    // Consistent with equals, so equal items give equal hashes; with labelRes 3 and iconRes 7 the
    // hash is 3 * 31 + 7 = 100, and a null label counts as 0.
    return (localInteger != null ? localInteger.hashCode() : 0) * 31 + iconRes;
  }
  
  @Override
  @NotNull
  public final String toString()
  {
    return "FabMenuItem(labelRes=" + labelRes + ", iconRes=" + iconRes + ")";
  }
}
