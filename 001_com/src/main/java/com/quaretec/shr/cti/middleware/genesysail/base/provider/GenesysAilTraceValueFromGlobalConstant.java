/*
 * Holds one shared trace value that ties the key TraceTelephonyPlace to the STRING global constant
 * type.
 */
package com.quaretec.shr.cti.middleware.genesysail.base.provider;

import com.quaretec.shr.util.logging.TraceValueFromGlobalConstant;
import com.quaretec.shr.util.misc.GlobalConstantType;

public final class GenesysAilTraceValueFromGlobalConstant 
{
  public static final TraceValueFromGlobalConstant TELEPHONY_PLACE = new TraceValueFromGlobalConstant(
          "TraceTelephonyPlace", GlobalConstantType.STRING);
}
