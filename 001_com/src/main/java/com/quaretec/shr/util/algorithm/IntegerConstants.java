package com.quaretec.shr.util.algorithm;

/**
 *
 * Exposes the constants of {@link com.quaretec.shr.util.math.IntegerConstants}
 * in this package.
 */
public final class IntegerConstants extends com.quaretec.shr.util.math.IntegerConstants {
}
