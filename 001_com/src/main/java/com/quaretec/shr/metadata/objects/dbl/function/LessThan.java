package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.dbl.DBLFunction;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Arrays;
import java.util.List;

/**
 * This class represents the DBL LessThan function.
 *
 */
public class LessThan
extends Comparison
implements DBLFunction.DBLComparisonFunction
{

    /** Morphet names, parameter names, descriptions **/
    public static final String MM1NAME_LESSTHANINT = "LessThanInt";
    /**
     * Each morphet name is paired with two argument names built from an upper-cased prefix and the
     * argument type. Keep the three constants of a morphet in step when renaming.
     */
    public static final String MM1ARG1NAME_INT1 = "LESSTHANINT_INT1";
    public static final String MM1ARG2NAME_INT2 = "LESSTHANINT_INT2";

    public static final String MM2NAME_LESSTHANDECIMAL = "LessThanDecimal";
    public static final String MM2ARG1NAME_DECIMAL1 = "LESSTHANDECIMAL_DECIMAL1";
    public static final String MM2ARG2NAME_DECIMAL2 = "LESSTHANDECIMAL_DECIMAL2";

    public static final String MM3NAME_LESSTHANSTRING = "LessThanString";
    public static final String MM3ARG1NAME_STRING1 = "LESSTHANSTRING_STRING1";
    public static final String MM3ARG2NAME_STRING2 = "LESSTHANSTRING_STRING2";

    public static final String MM4NAME_LESSTHANDATE = "LessThanDate";
    public static final String MM4ARG1NAME_DATE1 = "LESSTHANDATE_DATE1";
    public static final String MM4ARG2NAME_DATE2 = "LESSTHANDATE_DATE2";

    public static final String MM5NAME_LESSTHANVARIANT = "LessThanVariant";
    public static final String MM5ARG1NAME_VARIANT1 = "LESSTHANVARIANT_VARIANT1";
    public static final String MM5ARG2NAME_VARIANT2 = "LESSTHANVARIANT_VARIANT2";



    /**
     * Constructs the LessThan function, but does not initialize it.
     *
     * @param repository The metadata repository containing this object.
     * @param id The object's ID.
     * @param name The object's name.
     * @param arg1 A representative for the first argument.
     * @param arg2 A representative for the second argument.
     * @param dblFunctionName The name of the less than function.
     */
    public LessThan(Metadata repository, GUID id, String name,
                    DBLExpression arg1, DBLExpression arg2,
                    String dblFunctionName) {
        // The return type is passed as null because init overwrites it. Arguments are stored as
        // IDs in call order, so arg1 is always the left operand of the comparison. A null arg1 or
        // arg2 fails here with a NullPointerException.
        this(repository, id, name, null,
             Arrays.asList(new Object[] { arg1.getID(), arg2.getID() }),
             dblFunctionName);
    }

    /**
     * Constructs the LessThan function, but does not initialize it.
     * This method is used for MMRecords (reserved for metadata code).  For non-admin
     * applications, use one of the other constructors.
     *
     * @param repository The metadata repository containing this object.
     * @param id The object's ID.
     * @param name The object's name.
     * @param retType The function's return type.  This is currently unused, and overwritten by the
     * DBLFunction.init method.  Parameter types are determined by the function arguments.
     * @param args A list of DBLExpression IDs representing the function's arguments.
     * @param dblFunctionName The name of the less than function.
     */
    public LessThan(Metadata repository, GUID id, String name,
                    String retType, List args,
                    String dblFunctionName) {
        super(repository, id, name, retType, args, dblFunctionName);
    }

    /**
     * Compares the two input Comparable Objects.
     *
     * @param comp1 The first Comparable to compare.
     * @param comp2 The second Comparable to compare.
     * @return Whether the comp1 Comparable is less than the comp2 Comparable.
     * @exception com.quaretec.shr.util.exceptions.EpiException If the comparison fails.
     */
    protected boolean compare(Object comp1, Object comp2)
        throws EpiException
    {
        // This is a strict comparison: equal values make compareTo return 0, which gives false.
        // comp1 must implement Comparable, and comp2 must be a type that comp1 accepts. Otherwise
        // a ClassCastException escapes instead of an EpiException. Strings are ordered by UTF-16
        // code unit, so "B" is less than "a".
        return ((Comparable)comp1).compareTo(comp2) < 0;
    }
}
