package com.quaretec.shr.data.util;

/**
 *   Package-local alias of the shared IntegerConstants.
 *
 */
public final class IntegerConstants extends com.quaretec.shr.util.math.IntegerConstants
{
}
