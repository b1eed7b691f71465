package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.dbl.DBLFunction;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Arrays;
import java.util.List;

/**
 * This class represents the DBL GreaterThan function.
 *
 */
public class GreaterThan
extends Comparison
implements DBLFunction.DBLComparisonFunction
{

    /** Morphet names, parameter names, descriptions **/
    public static final String MM1NAME_GREATERTHANINT = "GreaterThanInt";
    public static final String MM1ARG1NAME_INT1 = "GREATERTHANINT_INT1";
    public static final String MM1ARG2NAME_INT2 = "GREATERTHANINT_INT2";

    public static final String MM2NAME_GREATERTHANDECIMAL = "GreaterThanDecimal";
    public static final String MM2ARG1NAME_DECIMAL1 = "GREATERTHANDECIMAL_DECIMAL1";
    public static final String MM2ARG2NAME_DECIMAL2 = "GREATERTHANDECIMAL_DECIMAL2";

    public static final String MM3NAME_GREATERTHANSTRING = "GreaterThanString";
    public static final String MM3ARG1NAME_STRING1 = "GREATERTHANSTRING_STRING1";
    public static final String MM3ARG2NAME_STRING2 = "GREATERTHANSTRING_STRING2";

    public static final String MM4NAME_GREATERTHANDATE = "GreaterThanDate";
    public static final String MM4ARG1NAME_DATE1 = "GREATERTHANDATE_DATE1";
    public static final String MM4ARG2NAME_DATE2 = "GREATERTHANDATE_DATE2";

    public static final String MM5NAME_GREATERTHANVARIANT = "GreaterThanVariant";
    public static final String MM5ARG1NAME_VARIANT1 = "GREATERTHANVARIANT_VARIANT1";
    public static final String MM5ARG2NAME_VARIANT2 = "GREATERTHANVARIANT_VARIANT2";



    /**
     * Constructs the GreaterThan function, but does not initialize it.
     *
     * @param repository The metadata repository containing this object.
     * @param id The object's ID.
     * @param name The object's name.
     * @param arg1 A representative for the first argument.
     * @param arg2 A representative for the second argument.
     * @param dblFunctionName The name of the greater than function.
     */
    public GreaterThan(Metadata repository, GUID id, String name,
                    DBLExpression arg1, DBLExpression arg2,
                    String dblFunctionName) {
        this(repository, id, name, null,
             Arrays.asList(new Object[] { arg1.getID(), arg2.getID() }),
             dblFunctionName);
    }

    /**
     * Constructs the GreaterThan function, but does not initialize it.
     * This method is used for MMRecords (reserved for metadata code).  For non-admin
     * applications, use one of the other constructors.
     *
     * @param repository The metadata repository containing this object.
     * @param id The object's ID.
     * @param name The object's name.
     * @param retType The function's return type.  This is currently unused, and overwritten by the
     * DBLFunction.init method.  Parameter types are determined by the function arguments.
     * @param args A list of DBLExpression IDs representing the function's arguments.
     * @param dblFunctionName The name of the greater than function.
     */
    public GreaterThan(Metadata repository, GUID id, String name,
                    String retType, List args,
                    String dblFunctionName) {
        super(repository, id, name, retType, args, dblFunctionName);
    }

    /**
     * Compares the two input Comparable Objects.
     *
     * @param comp1 The first Comparable to compare.
     * @param comp2 The second Comparable to compare.
     * @return Whether the comp1 Comparable is greater than the comp2 Comparable.
     * @exception com.quaretec.shr.util.exceptions.EpiException If the comparison fails.
     */
    protected boolean compare(Object comp1, Object comp2)
        throws EpiException
    {
        return ((Comparable)comp1).compareTo(comp2) > 0;
    }
}
