package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLFunction;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AssociativeArray extends DBLFunction implements DBLFunction.DBLInvisibleFunction{
    // CONSTRUCTORS

	/**
	 *<PRE>
	 * @param name - name of function
	 * @param args - a list of arguments which must be DBLExpression GUIDs:
	 *				a list of keys followed by a list of values.
	 </PRE>
	 */ 
	public AssociativeArray(Metadata metadata, GUID id, String name, String returnType, List args, String dblFunctionName) {
		super(metadata, id, name, args, dblFunctionName);
		
	}
	public Object evaluate(DBLContext dblContext) throws EpiException {
		List keys = evaluateRequiredListArgument(0,dblContext);
		List values = evaluateRequiredListArgument(1,dblContext);
		
		// Keys and values are paired by position, so both lists must have the same length.
		if(values.size() != keys.size()) {
			throwInvalidArgException(dblContext, 1,"There are not the same number of keys and values", keys);
		}
		Iterator key = keys.iterator();
		Iterator value = values.iterator();
		
		Map ret = new HashMap();
		
		// Duplicate keys keep the last value: keys [a, a] with values [1, 2] give {a=2}. Empty
		// lists give an empty map.
		while(key.hasNext()){
			ret.put(key.next(),value.next());
		}		
		return ret;
    }
}
