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
 * This class represents the DBL Minus function.
 *
 */
public class Minus
    extends DBLMathFunction
{

    /** Morphet names, parameter names, descriptions **/
    public static final String MM1NAME_MINUSINT = "MinusInt";
    /**
     * The Int, Decimal and Variant morphets share this class. The overload that runs is chosen by
     * the runtime types of the operands.
     */
    public static final String MM1ARG1NAME_INT1 = "MINUSINT_INT1";
    public static final String MM1ARG2NAME_INT2 = "MINUSINT_INT2";

    public static final String MM2NAME_MINUSDECIMAL = "MinusDecimal";
    public static final String MM2ARG1NAME_DECIMAL1 = "MINUSDECIMAL_DECIMAL1";
    public static final String MM2ARG2NAME_DECIMAL2 = "MINUSDECIMAL_DECIMAL2";
    
    public static final String MM3NAME_MINUSVARIANT =  "MinusVariant";
    public static final String MM3ARG1NAME_VARIANT1 = "MINUSVARIANT_VARIANT1";
    public static final String MM3ARG2NAME_VARIANT2 = "MINUSVARIANT_VARIANT2";



    /**
     * Constructs the Minus function, but does not initialize it.
     *
     * @param repository The metadata repository containing this object.
     * @param id The object's ID.
     * @param name The object's name.
     * @param arg1 A representative for the first argument.
     * @param arg2 A representative for the second argument.
     * @param dblFunctionName The name of the Minus function.
     */
    public Minus(Metadata repository, GUID id, String name,
                   DBLExpression arg1, DBLExpression arg2,
                   String dblFunctionName) {
        // Arguments are stored as IDs in call order, so arg1 is always the minuend. A null
        // argument fails here with a NullPointerException.
        super(repository, id, name,
             Arrays.asList(new Object[] { arg1.getID(), arg2.getID() }),
             dblFunctionName);
    }

    /**
     * Constructs the Minus function, but does not initialize it.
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
     * @param dblFunctionName The name of the Minus function.
     */
    public Minus(Metadata repository, GUID id, String name,
                   String retType, List args, String dblFunctionName) {
        super(repository, id, name, args, dblFunctionName);
    }

    /**
     * Computes the difference between two Integers.
     *
     * @param int1 The first Integer to compute with.
     * @param int2 The second Integer to compute with.
     * @return The difference.
     */
    protected Number compute(Integer int1, Integer int2) {
        // int subtraction wraps on overflow without an error: Integer.MIN_VALUE minus 1 yields
        // Integer.MAX_VALUE.
        return new Integer(int1.intValue() - int2.intValue());
    }

    /**
     * Computes the difference between two Shorts.
     *
     * @param int1 The first Short to compute with.
     * @param int2 The second Short to compute with.
     * @return The difference.
     */
    protected Number compute(Short int1, Short int2) {
        // Shorts are widened to int before subtracting, so the result is an Integer and cannot
        // wrap. For example, -32768 minus 1 gives -32769.
        return new Integer(int1.shortValue() - int2.shortValue());
    }

    /**
     * Computes the difference between two Bytes.
     *
     * @param int1 The first Byte to compute with.
     * @param int2 The second Byte to compute with.
     * @return The difference.
     */
    protected Number compute(Byte int1, Byte int2) {
        // Bytes are widened to int in the same way. For example, -128 minus 1 gives Integer -129,
        // not a Byte.
        return new Integer(int1.byteValue() - int2.byteValue());
    }

    /**
     * Computes the difference between two Floats.
     *
     * @param r1 The first Float to compute with.
     * @param r2 The second Float to compute with.
     * @return The difference.
     */
    protected Number compute(Float r1, Float r2) {
        // The result is rounded to float precision. Overflow or NaN operands yield infinity or NaN
        // rather than an exception.
        return new Float(r1.floatValue() - r2.floatValue());
    }

    /**
     * Computes the difference between two Longs.
     *
     * @param r1 The first Long to compute with.
     * @param r2 The second Long to compute with.
     * @return The difference.
     */
    protected Number compute(Long r1, Long r2) {
        // long subtraction wraps on overflow, just as int does, and is not widened further.
        return new Long(r1.longValue() - r2.longValue());
    }

    /**
     * Computes the difference between two Doubles.
     *
     * @param r1 The first Double to compute with.
     * @param r2 The second Double to compute with.
     * @return The difference.
     */
    protected Number compute(Double r1, Double r2) {
        // Overflow or NaN operands yield infinity or NaN rather than an exception.
        return new Double(r1.doubleValue() - r2.doubleValue());
    }

    /**
     * Computes the difference between two BigDecimals.
     *
     * @param r1 The first BigDecimal to compute with.
     * @param r2 The second BigDecimal to compute with.
     * @return The difference.
     */
    protected Number compute(BigDecimal r1, BigDecimal r2) {
        // The result is exact, and its scale is the larger of the two scales. For example, 1.50
        // minus 0.2 gives 1.30.
        return r1.subtract(r2);
    }

    /**
     * Computes the difference between two BigIntegers.
     *
     * @param r1 The first BigInteger to compute with.
     * @param r2 The second BigInteger to compute with.
     * @return The difference.
     */
    protected Number compute(BigInteger r1, BigInteger r2) {
        // The result is exact at any magnitude.
        return r1.subtract(r2);
    }
}
