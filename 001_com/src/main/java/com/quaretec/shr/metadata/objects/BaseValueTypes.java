/*
 * Maps base value type codes to display names, to string primary keys and back, using lookup
 * tables built once in the static initializer. The int constants are the codes, and each name's
 * position in the names array equals its code. An unknown key or name throws EpiRuntimeException.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

import java.util.HashMap;

public class BaseValueTypes
{
	public static final int VARIANT = 0;
	public static final int STRING  = 1;
	public static final int INTEGER = 2;
	public static final int DATE    = 3;
	public static final int DECIMAL = 4;
	public static final int VECTOR  = 5;
	public static final int OBJECT  = 6;	
	public static final int ENUMERATED = 7;
	public static final int ENCRYPTED_TEXT = 8;
	public static final int MAP = 9;

	private static HashMap codeLookupByPK;
	private static HashMap codeLookupByName;
	private static String[] names;

	static
	{
		codeLookupByPK = new HashMap();
		codeLookupByName = new HashMap();
		// The array order must match the constant values, because getNameFromCode indexes by code
		// and the by-name map is filled from positions. For example, names[8] is "ENCRYPTED TEXT"
		// and ENCRYPTED_TEXT is 8.
		names = new String[] {
								"VARIANT",
								"STRING",
								"INTEGER",
								"DATE",
								"DECIMAL",
								"VECTOR",
								"OBJECT",
								"ENUMERATED",
                                                                 "ENCRYPTED TEXT",
								"MAP"
							 };
		codeLookupByPK.put("52A54D2A0C0D41B58C33B4610D4022E0", new Integer(VARIANT));
		codeLookupByPK.put("BASE_STRING",  new Integer(STRING));
		codeLookupByPK.put("BASE_INTEGER", new Integer(INTEGER));
		codeLookupByPK.put("BASE_DATE",    new Integer(DATE));
		codeLookupByPK.put("BASE_DECIMAL", new Integer(DECIMAL));
		codeLookupByPK.put("BASE_VECTOR",  new Integer(VECTOR));
		codeLookupByPK.put("BASE_OBJECT",  new Integer(OBJECT));
		codeLookupByPK.put("BASE_ENUMERATED", new Integer(ENUMERATED));
                codeLookupByPK.put("4FC0FC79851B4800A5E966EBBC5E5532", new Integer(ENCRYPTED_TEXT));
		codeLookupByPK.put("04B64C766D8E4159AF01780EC22EAB3A", new Integer(MAP));

		// Name lookups are exact string matches, so "ENCRYPTED TEXT" must be given with its space.
		for (int i = 0; i < names.length; i ++)
		{
			codeLookupByName.put(names[i], new Integer(i));
		}
	}
	
	public static String getNameFromCode(int code)
	{
		// A code outside 0 to 9 throws ArrayIndexOutOfBoundsException, not the EpiRuntimeException
		// the lookup methods use.
		return names[code];
	}
	
	public static int getCodeByPK(String PK)
	{
		Integer i = (Integer)codeLookupByPK.get(PK);
		if (i == null)
		{
			throw new EpiRuntimeException(
					"EXP_NO_BASE_VALUE_TYPE_CODE_FOUND",
					"Code PK {0} is not understood",
					new Object[] { PK });
		}
		return i.intValue();
	}
	
    public static int getCodeByName(String name)
	{
		Integer i = (Integer)codeLookupByName.get(name);
		if (i == null)
		{
			throw new EpiRuntimeException(
					"EXP_NO_BASE_VALUE_TYPE_CODE_FOUND_BY_NAME",
					"Code name {0} is not understood",
					new Object[] { name });
		}
		return i.intValue();
	}
	
	public static int getCodeByPK(GUID PK)
	{
		// Converts the GUID to its string form with getStringForInsert and looks that up in the PK
		// map.
		return getCodeByPK(PK.getStringForInsert());
	}
	
	private BaseValueTypes()
	{
		// Nothing to construct
	}
}
