/*
 * Negates IsNull: true when the single argument evaluates to anything other than null, reusing
 * IsNull's constructors and function-name constants.
 */
package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Arrays;
import java.util.List;

public class IsNotNull extends IsNull {
	
	public IsNotNull(Metadata metadata, GUID id, String name, 
		DBLExpression arg1, String dblFunctionName) {
		// Uses IsNull's constructor that takes an argument list without a return type.
		super(metadata, id, name, 
			Arrays.asList(new Object[] {arg1.getID()}), dblFunctionName);
	}

	public IsNotNull(Metadata metadata, GUID id, String name, 
		String retType, List args, String dblFunctionName) {
		super(metadata, id, name, args, dblFunctionName);
	}


	public boolean evaluatePredicate(DBLContext context) throws EpiException {
		// An empty string or false is therefore not null and gives true.
		return !super.evaluatePredicate(context);
	}
}
