package com.quaretec.shr.cti.middleware.tserver.base.provider;

import com.quaretec.shr.util.logging.TraceValueFromGlobalConstant;
import com.quaretec.shr.util.misc.GlobalConstantType;

/**
 * This class defines specific trace value translated from global constants. Please refer to
 * <i>TraceValueFromGlobalConstant</i> for details.
 * 
 */
public final class TServerTraceValueFromGlobalConstant
{

    // The value used to correlate log statements to a DN, read from the
    // 'TraceTelephonyExtension' global constant.
    public static final TraceValueFromGlobalConstant TELEPHONY_EXTENSION = new TraceValueFromGlobalConstant(
            "TraceTelephonyExtension", GlobalConstantType.STRING);

}
