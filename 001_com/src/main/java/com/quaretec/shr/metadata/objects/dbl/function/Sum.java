/*
 * Totals one attribute across the bios of a collection. evaluateAggregate receives the collection
 * and an attribute path and returns whatever the collection's own sum produces. Two constructors
 * build the same function, from either a prepared argument list or a bio reference plus a literal.
 */
package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLAggregate;
import com.quaretec.shr.metadata.objects.dbl.DBLBioReference;
import com.quaretec.shr.metadata.objects.dbl.DBLLiteral;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Arrays;
import java.util.List;

/**
 * @DBLFunction.description This function returns the total of a field for the bios in a collection.
 * @DBLFunction.keywords sum, math, total, value
 */
public class Sum extends DBLAggregate
{
	/**
	 * These three names cover the integer variant and its two argument slots, an int and a string.
	 */
	public static final String MM1NAME_SUMINT = "SumInt";
	public static final String MM1ARG1NAME_INT1 = "SUMINT_INT1";
	public static final String MM1ARG2NAME_STRING2 = "SUMINT_STRING2";
	/**
	 * These three names cover the decimal variant and its decimal and string argument slots.
	 */
	public static final String MM2NAME_SUMDECIMAL = "SumDecimal";
	public static final String MM2ARG1NAME_DECIMAL1 = "SUMDECIMAL_DECIMAL1";
	public static final String MM2ARG2NAME_STRING2 = "SUMDECIMAL_STRING2";	

	public Sum(Metadata metadata, GUID id, String name, DBLBioReference arg1, DBLLiteral arg2, String dblFunctionName)
	{
		// The argument list is built from the IDs of the bio reference and the literal, in that
		// order.
		super(metadata, id, name, Arrays.asList(new Object[] { arg1.getID(), arg2.getID()}), dblFunctionName);
	}

	public Sum(Metadata metadata, GUID id, String name, String retType, List args, String dblFunctionName)
	{
		super(metadata, id, name, args, dblFunctionName);
	}

	public Object evaluateAggregate(BioCollection collection, String attrPath) throws EpiException
	{
		// The result type is whatever BioCollection.sum returns; no conversion or null check is
		// applied here.
		Object o = collection.sum(attrPath);
		return o;
	}

}
