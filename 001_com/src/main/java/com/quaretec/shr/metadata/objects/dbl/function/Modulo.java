package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.dbl.DBLMathFunction;
import com.quaretec.shr.util.GUID;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

/**
 * This class represents the DBL Modulo function.
 *
 */
public class Modulo
    extends DBLMathFunction
{
    /** Morphet names, parameter names, descriptions **/
    public final static String MM1NAME_MODULO = "Modulo";
    /**
     * The Int and Variant morphets share this class. The overload that runs is chosen by the
     * runtime types of the operands.
     */
    public final static String MM1ARG1NAME_INT1 = "MODULO_INT1";
    public final static String MM1ARG2NAME_INT2 = "MODULO_INT2";
    
    public final static String MM1NAME_MODULO_VARIANT = "ModuloVariant";
    public final static String MM1ARG1NAME_VAR1 = "MODULO_VAR1";
    public final static String MM1ARG2NAME_VAR2 = "MODULO_VAR2";
    
    /**
     * Constructs the Modulo function, but does not initialize it.
     *
     * @param repository The metadata repository containing this object.
     * @param id The object's ID.
     * @param name The object's name.
     * @param arg1 A representative for the first argument.
     * @param arg2 A representative for the second argument.
     * @param dblFunctionName The name of the Modulo function.
     */
    public Modulo(Metadata repository, GUID id, String name,
                   DBLExpression arg1, DBLExpression arg2,
                   String dblFunctionName) {
        // Arguments are stored as IDs in call order, so arg1 is always the dividend. A null
        // argument fails here with a NullPointerException.
        super(repository, id, name,
             Arrays.asList(new Object[] { arg1.getID(), arg2.getID() }),
             dblFunctionName);
    }

    /**
     * Constructs the Modulo function, but does not initialize it.
     * This method is used for MMRecords (reserved for metadata code).  For non-admin
     * applications, use one of the other constructors.
     *
     * @param repository The metadata repository containing this object.
     * @param id The object's ID.
     * @param name The object's name.
     * @param retType The function's return type.  This is currently unused, and
     * overwritten by the DBLFunction.init method.  Parameter types are determined
     * by the function arguments.
     * @param args A list of DBLExpression IDs representing the function's arguments.
     * @param dblFunctionName The name of the Modulo function.
     */
    public Modulo(Metadata repository, GUID id, String name,
                   String retType, List args, String dblFunctionName) {
        super(repository, id, name, args, dblFunctionName);
    }

    /**
     * Computes the modulus of two Integers.
     *
     * @param int1 The first Integer to compute with.
     * @param int2 The second Integer to compute with.
     * @return The modulus.
     */
    protected Number compute(Integer int1, Integer int2) {
        // The sign follows the dividend: -7 % 3 is -1 and 7 % -3 is 1. A zero divisor throws
        // ArithmeticException.
        return new Integer(int1.intValue() % int2.intValue());
    }

    /**
     * Computes the modulus of two Shorts.
     *
     * @param int1 The first Short to compute with.
     * @param int2 The second Short to compute with.
     * @return The modulus.
     */
    protected Number compute(Short int1, Short int2) {
        // Shorts are widened to int, so the result is an Integer. A zero divisor throws
        // ArithmeticException.
        return new Integer(int1.shortValue() % int2.shortValue());
    }

    /**
     * Computes the modulus of two Bytes.
     *
     * @param int1 The first Byte to compute with.
     * @param int2 The second Byte to compute with.
     * @return The modulus.
     */
    protected Number compute(Byte int1, Byte int2) {
        // Bytes are widened to int, so the result is an Integer. A zero divisor throws
        // ArithmeticException.
        return new Integer(int1.byteValue() % int2.byteValue());
    }

    /**
     * Computes the modulus of two Floats.
     *
     * @param r1 The first Float to compute with.
     * @param r2 The second Float to compute with.
     * @return The modulus.
     */
    protected Number compute(Float r1, Float r2) {
        // The sign follows the dividend. A zero divisor yields NaN rather than throwing.
        return new Float(r1.floatValue() % r2.floatValue());
    }

    /**
     * Computes the modulus of two Longs.
     *
     * @param r1 The first Long to compute with.
     * @param r2 The second Long to compute with.
     * @return The modulus.
     */
    protected Number compute(Long r1, Long r2) {
        // The sign follows the dividend, as in the Integer version. A zero divisor throws
        // ArithmeticException.
        return new Long(r1.longValue() % r2.longValue());
    }

    /**
     * Computes the modulus of two Doubles.
     *
     * @param r1 The first Double to compute with.
     * @param r2 The second Double to compute with.
     * @return The modulus.
     */
    protected Number compute(Double r1, Double r2) {
        // The sign follows the dividend. A zero divisor yields NaN rather than throwing.
        return new Double(r1.doubleValue() % r2.doubleValue());
    }

    /**
     * Computes the modulus of two BigDecimals.
     *
     * @param r1 The first BigDecimal to compute with.
     * @param r2 The second BigDecimal to compute with.
     * @return The modulus.
     */
    protected Number compute(BigDecimal r1, BigDecimal r2) {
        // r1.divide(r2,0,3) is the quotient floored to an integer;
        // subtracting that multiple of the divisor leaves the modulus
        return r1.subtract(r2.multiply(r1.divide(r2,0,3)));
    }

    /**
     * Computes the modulus of two BigIntegers.
     *
     * @param r1 The first BigInteger to compute with.
     * @param r2 The second BigInteger to compute with.
     * @return The modulus.
     */
    protected Number compute(BigInteger r1, BigInteger r2) {
        // BigInteger.mod never returns a negative value and throws ArithmeticException when r2 is
        // zero or negative. For example, -7 mod 3 is 2, whereas the Integer version gives -1.
        return r1.mod(r2);
    }
}
