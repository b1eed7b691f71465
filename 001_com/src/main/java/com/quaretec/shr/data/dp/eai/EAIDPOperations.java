package com.quaretec.shr.data.dp.eai;

import com.quaretec.shr.data.dp.exception.DPException;

/**
 *	Enumeration for XML operation type specification 
 */
public final class EAIDPOperations
{
	/**
	 * These codes index _stringValues, so each code must equal its name's position in that array.
	 */
	static public final int _insert = 0;
	static public final int _update = 1;
	static public final int _delete = 2;
	static public final int _select = 3;
	static public final int _sqlInsert = 4;
	static public final int _sqlUpdate = 5;
	static public final int _sqlDelete = 6;
	static public final int _sqlSelect = 7;
	/**
	 * Has no entry in _stringValues, so fromInt and intFromString never yield UNDEFINED; only the
	 * no-arg constructor and the UNDEFINED constant carry it.
	 */
	static public final int _undefined = 8;

	public static final EAIDPOperations INSERT = new EAIDPOperations (_insert);
	public static final EAIDPOperations UPDATE = new EAIDPOperations (_update);
	public static final EAIDPOperations DELETE = new EAIDPOperations (_delete);
	public static final EAIDPOperations SELECT = new EAIDPOperations (_select);
	public static final EAIDPOperations SQL_INSERT = new EAIDPOperations (_sqlInsert);
	public static final EAIDPOperations SQL_UPDATE = new EAIDPOperations (_sqlUpdate);
	public static final EAIDPOperations SQL_DELETE = new EAIDPOperations (_sqlDelete);
	public static final EAIDPOperations SQL_SELECT = new EAIDPOperations (_sqlSelect);
	public static final EAIDPOperations UNDEFINED = new EAIDPOperations (_undefined);

	private static final String[] _stringValues = {
		"insert",
		"update",
		"delete",
		"select",
		"sqlInsert",
		"sqlUpdate",
		"sqlDelete",
		"sqlSelect"
	};

	private int _value;

	/**
	 *	Converts from an int to the EAIDPOperations object
	 *	return EAIDPOperations object for the given int
	 * @param value The int value of the EAIDPOperation you are interested in
	 */
	public static EAIDPOperations fromInt (int value) throws DPException
	{
		// Returns the shared constants, so operations read through fromInt can be compared with
		// ==. Any code outside 0 to 7, including _undefined, raises DPException.
		switch (value)
		{
			case _insert:
				return INSERT;
			case _update :
				return UPDATE;
			case _delete :
				return DELETE;
			case _select :
				return SELECT;
			case _sqlInsert :
				return SQL_INSERT;
			case _sqlUpdate :
				return SQL_UPDATE;
			case _sqlDelete :
				return SQL_DELETE;
			case _sqlSelect :
				return SQL_SELECT;
			default :
				throw new DPException ("EAI_DP_INVALID_OPERATION_PARAMETER", "Invalid parameter specified for EAIDPOperations - ", new Object[] { Integer.toString (value)});
		}
	}

	/**
	 *	Constructor that sets the EAIDPOperations to undefined
	 */
	public EAIDPOperations ()
	{
		_value = _undefined;
	}

	private EAIDPOperations (int value)
	{
		_value = value;
	}

	/**
	 * Accepts the same names as intFromString, matched without regard to case, and throws
	 * DPException for any other name.
	 */
	public EAIDPOperations (String value) throws DPException
	{
		_value = fromString (value).value ();
	}

	/**
	 *	Returns the int representation of this EAIDPOperations
	 *	return int
	 */
	public int value ()
	{
		return _value;
	}

	public String toString ()
	{
		if (_value == _undefined)
			return "undefined";
		return _stringValues[_value];
	}

	/**
	 *	Converts from an String to the EAIDPOperations object
	 *	return EAIDPOperations object for the given String
	 * @param value The name of the EAIDPOperation you are interested in
	 */
	public static EAIDPOperations fromString (String value) throws DPException
	{
		return fromInt (intFromString (value));
	}

	/**
	 *	Converts from an int to the String EAIDPOperations
	 *	return String for the int
	 * @param value The int you are interested in
	 */
	public static String stringFromInt (int value) throws DPException
	{
		// value must be a code from 0 to 7.
		return _stringValues[value];
	}

	public static int intFromString (String value) throws DPException
	{
		// Case-insensitive match, so "SqlInsert" gives 4. A null value matches nothing and ends in
		// the DPException below.
		for (int i = 0; i < _stringValues.length; i++)
		{
			if (_stringValues[i].equalsIgnoreCase (value))
				return i;
		}
		throw new DPException ("EAI_DP_INVALID_OPERATION_PARAMETER", "Invalid parameter specified for EAIDPOperations - ", new Object[] { value });
	}

	public static String[] listElements ()
	{
		return _stringValues;
	}
}
