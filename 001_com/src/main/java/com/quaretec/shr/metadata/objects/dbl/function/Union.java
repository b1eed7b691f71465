package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLFunction;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.List;

/**
 * @DBLFunction.keywords union, value, values
 * @DBLFunction.description The union function accepts a comma-delimited list of values. Each value must be cast to the same primitive value type. The function accepts 2 or more arguments.
 * @DBLFunction.examples  &quot;union(#alias2#,#alias3#)&nbsp;=&gt;  String&quot; &quot;union(3,#testint#,#testint2#)&nbsp;=&gt;&nbsp;Integer&quot; &quot;union((Long)#testint#,2,#testint2#)&nbsp;=&gt;&nbsp;Long&quot;
 */
public class Union extends DBLFunction implements DBLFunction.DBLInvisibleFunction
{
	public Union(Metadata metadata, GUID id, String name, String retType, List args, String dblFunctionName)
	{
		super(metadata, id, name, args, dblFunctionName);
	}

	/**
	 * Returns one list entry for each argument, in order, with nulls and duplicates kept. No
	 * values are cast and the argument count is not checked here.
	 */
	public Object evaluate(DBLContext context) throws EpiException
	{
		int len = getNumArguments();
		List vals = new ArrayList(len);
		for (int i = 0; i < len; i++)
			vals.add(evaluateArgument(i, context));
		return vals;
	}
}
