/*
 * Declares the main navigation view role, which adds nothing to StateListener.
 */
package pl.valmetro.dreamtelligence.main_navi;

import pl.valmetro.dreamtelligence.base.StateListener;

public abstract interface MainNaviContract
{
  public static abstract interface MainNaviView
    extends StateListener
  {}
}
