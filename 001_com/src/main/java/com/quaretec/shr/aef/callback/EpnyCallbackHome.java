/*
 * Factory contract whose create method returns an EpnyCallbackInterface.
 */
package com.quaretec.shr.aef.callback;

public interface EpnyCallbackHome
{
  public static final String HOME_IFC = "com.quaretec.shr.aef.callback.EpnyCallbackHome";
  
  public EpnyCallbackInterface create();
}
