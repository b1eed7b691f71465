package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLAggregate;
import com.quaretec.shr.metadata.objects.dbl.DBLBioReference;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Arrays;
import java.util.List;

/**
 * This class represents the DBL Median aggregate function.
 */
public class Median
    extends DBLAggregate
{

    /** Morphet names, parameter names, descriptions **/
    public static final String MM1NAME_MEDIANINT = "MedianInt";
    /**
     * Every Median morphet takes a String as its second argument, whatever the type of the first.
     */
    public static final String MM1ARG1NAME_INT1 = "MEDIANINT_INT1";
    public static final String MM1ARG2NAME_STRING2 = "MEDIANINT_STRING2";

    public static final String MM2NAME_MEDIANDECIMAL = "MedianDecimal";
    public static final String MM2ARG1NAME_DECIMAL1 = "MEDIANDECIMAL_DECIMAL1";
    public static final String MM2ARG2NAME_STRING2 = "MEDIANDECIMAL_STRING2";
    
    public static final String MM3NAME_MEDIANSTRING = "MedianString";
    public static final String MM3ARG1NAME_STRING1 = "MEDIANSTRING_STRING1";
    public static final String MM3ARG2NAME_STRING2 = "MEDIANSTRING_STRING2";

    public static final String MM4NAME_MEDIANDATE = "MedianDate";
    public static final String MM4ARG1NAME_DATE1= "MEDIANDATE_DATE1";
    public static final String MM4ARG2NAME_STRING2 = "MEDIANDATE_STRING2";


    /**
     * Constructs the Median function, but does not initialize it.
     *
     * @param repository The metadata repository containing this object.
     * @param id The object's ID.
     * @param name The object's name.
     * @param arg1 A representative for the first argument.  This should be a
     *             DBLBioReference.
     * @param arg2 A representative for the second argument.
     * @param dblFunctionName The name of the Median function.
     */
    public Median(Metadata repository, GUID id, String name,
                   DBLBioReference arg1, DBLExpression arg2,
                   String dblFunctionName) {
        // Arguments are stored as IDs, with the bio reference first. The second argument may be
        // any DBLExpression. A null argument fails here with a NullPointerException.
        super(repository, id, name,
             Arrays.asList(new Object[] { arg1.getID(), arg2.getID() }),
             dblFunctionName);
    }

    /**
     * Constructs the Median function, but does not initialize it.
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
     * @param dblFunctionName The name of the Median function.
     */
    public Median(Metadata repository, GUID id, String name,
                   String retType, List args, String dblFunctionName) {
        // retType is not passed on. The superclass receives only the argument IDs and the function
        // name.
        super(repository, id, name, args, dblFunctionName);
    }

    /**
     * Computes the Median of an attribute over a BioCollection.
     *
     * @param bios The BioCollection to get the Median for.
     * @param attrName The name of the attribute to compute the Median on.
     * @return The Median of attrName over bios.
     * @exception com.quaretec.shr.util.exceptions.EpiException If the computation fails.
     */
    public Object evaluateAggregate(BioCollection bios, String attrName)
        throws EpiException
    {
        // The BioCollection computes the median itself. Its result is returned unchanged, null
        // included.
        return bios.median(attrName);
    }

}
