/*
 * Renders a value as a single-quoted SQL string literal and doubles each embedded single quote.
 * Null becomes the bare word null without quotes.
 */
package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLFunction;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;

/**
 * @DBLFunction.keywords string
 * @DBLFunction.description This function formats a value to a string encased by single quotes. Single quotes are escaped.
 */

public class StrSqlEscape extends DBLFunction implements DBLFunction.DBLInlineFunction
{
	/**
	 * The single-quote character, used both as the delimiter and as the escape for itself.
	 */
	private static final char q = '\'';
	
	public StrSqlEscape(Metadata metadata, GUID id, String name, String retType, List args, String dblFunctionName)
	{
		super(metadata, id, name, args, dblFunctionName);
	}

	public Object evaluate(DBLContext context) throws EpiException
	{
		Object obj = evaluateArgument(0, context);
		if (obj == null) return "null";
		
		String str = String.valueOf(obj);
		StringBuffer sb = new StringBuffer();
		sb.append(q);
		// A string with no quote is copied in one append. Otherwise each quote is written twice,
		// so O'Brien becomes 'O''Brien'.
		if (str.indexOf(q) == -1) 
		{
			sb.append(str);
		}
		else
		{
			char[] chars = str.toCharArray();
			for (int i = 0 ; i < chars.length ; i++)
			{
				// The extra quote is written just before the original one.
				if (chars[i] == q) sb.append(q);
				sb.append(chars[i]);
			}
		}
		sb.append(q);
		return sb.toString();
	}
}
