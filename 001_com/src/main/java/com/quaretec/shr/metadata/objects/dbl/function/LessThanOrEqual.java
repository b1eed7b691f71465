package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Arrays;
import java.util.List;

/**
 * This class represents the DBL LE function.
 *
 */
public class LessThanOrEqual
extends Comparison
{

    /** Morphet names, parameter names, descriptions **/
    public static final String MM1NAME_LEINT = "LessThanOrEqualInt";
    /**
     * The argument names use the short LE prefix rather than the full morphet name. Keep each
     * argument name paired with its own morphet when renaming.
     */
    public static final String MM1ARG1NAME_INT1 = "LEINT_INT1";
    public static final String MM1ARG2NAME_INT2 = "LEINT_INT2";

    public static final String MM2NAME_LEDECIMAL = "LessThanOrEqualDecimal";
    public static final String MM2ARG1NAME_DECIMAL1 = "LEDECIMAL_DECIMAL1";
    public static final String MM2ARG2NAME_DECIMAL2 = "LEDECIMAL_DECIMAL2";

    public static final String MM3NAME_LESTRING = 
        "LessThanOrEqualString";
    public static final String MM3ARG1NAME_STRING1 = 
        "LESTRING_STRING1";
    public static final String MM3ARG2NAME_STRING2 = 
        "LESTRING_STRING2";

    public static final String MM4NAME_LEDATE = "LessThanOrEqualDate";
    public static final String MM4ARG1NAME_DATE1 = "LEDATE_DATE1";
    public static final String MM4ARG2NAME_DATE2 = "LEDATE_DATE2";

    public static final String MM5NAME_LEVARIANT = 
        "LessThanOrEqualVariant";
    public static final String MM5ARG1NAME_VARIANT1 = 
        "LEVARIANT_VARIANT1";
    public static final String MM5ARG2NAME_VARIANT2 = 
        "LEVARIANT_VARIANT2";
    
    /**
     * Constructs the LessThanOrEqual function, but does not initialize it.
     *
     * @param repository The metadata repository containing this object.
     * @param id The object's ID.
     * @param name The object's name.
     * @param arg1 A representative for the first argument.
     * @param arg2 A representative for the second argument.
     * @param dblFunctionName The name of the less than or equal function.
     */
    public LessThanOrEqual(Metadata repository, GUID id, String name,
                           DBLExpression arg1, DBLExpression arg2,
                           String dblFunctionName) {
        // The return type is passed as null because init overwrites it. Argument IDs keep call
        // order, so arg1 is always the left operand. A null arg1 or arg2 fails here with a
        // NullPointerException.
        this(repository, id, name, null,
             Arrays.asList(new Object[] { arg1.getID(), arg2.getID() }),
             dblFunctionName);
    }

    /**
     * Constructs the LessThanOrEqual function, but does not initialize it.
     * This method is used for MMRecords (reserved for metadata code).  For non-admin
     * applications, use one of the other constructors.
     *
     * @param repository The metadata repository containing this object.
     * @param id The object's ID.
     * @param name The object's name.
     * @param retType The function's return type.  This is currently unused, and overwritten by the
     * DBLFunction.init method.  Parameter types are determined by the function arguments.
     * @param args A list of DBLExpression IDs representing the function's arguments.
     * @param dblFunctionName The name of the less than or equal function.
     */
    public LessThanOrEqual(Metadata repository, GUID id, String name,
                           String retType, List args, String dblFunctionName) {
        super(repository, id, name, retType, args, dblFunctionName);
    }

    /**
     * Compares the two input Comparable Objects.
     *
     * @param comp1 The first Comparable to compare.
     * @param comp2 The second Comparable to compare.
     * @return Whether the comp1 Comparable is less than or equal to the comp2 Comparable.
     * @exception com.quaretec.shr.util.exceptions.EpiException If the comparison fails.
     */
    protected boolean compare(Object comp1, Object comp2)
        throws EpiException
    {
        // Equal values, where compareTo returns 0, yield true, and this is the only difference
        // from LessThan. For example, Integer 5 against Integer 5 gives true here and false in
        // LessThan. A non-Comparable comp1, or a comp2 of a type it cannot compare with, raises
        // ClassCastException.
        return ((Comparable)comp1).compareTo(comp2) <= 0;
    }
}
