/*
 * Two-valued module type with int codes, lowercase names and conversions between them. The codes 0
 * and 1 index _stringValues, so each code and its name stay paired by position. String lookup
 * ignores case, and an unknown int or string raises EAIError EAI_INVALID_PARAMETER.
 */
package com.quaretec.shr.eai;

import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Type of a data exchange module: producer or consumer.
 */
public final class ModuleType
{
	// Type Safe Enums
	public static final int _producer = 0;
	public static final int _consumer = 1;

	public static final ModuleType PRODUCER = new ModuleType(_producer);
	public static final ModuleType CONSUMER = new ModuleType(_consumer);

	private static final String[] _stringValues = 
	{
		"producer", "consumer"
	};

	private int _value;

	/**
	 * Leaves _value at 0, so a default-built instance reports "producer", yet it is a separate
	 * object from PRODUCER.
	 */
	public ModuleType()
	{
	}

	private ModuleType(int value)
	{
		_value = value;
	}

	/**
	 * Copies only the code from the matching constant; the new object is neither PRODUCER nor
	 * CONSUMER itself.
	 */
	public ModuleType(String value) throws EAIError
	{
		_value = fromString(value).value();
	}

	// Accessors
	public int value()
	{
		return _value;
	}

	// Conversions
	public String toString()
	{
		return _stringValues[_value];
	}

	public static ModuleType fromInt(int value) throws EAIError
	{
		switch (value)
		{
			case _producer:
				return PRODUCER;
			case _consumer:
				return CONSUMER;
			default:
				throw new EAIError(
					"EAI_INVALID_PARAMETER",
					"Invalid parameter specified for {0} - {1}",
					SuggestedCategory.EAI_FRAMEWORK,
					new Object[]
					{
						"ModuleType",
						Integer.toString(value)
					});
		}
	}

	public static ModuleType fromString(String value) throws EAIError
	{
		return fromInt(intFromString(value));
	}

	/**
	 * Indexes the array directly, so only 0 and 1 are valid here.
	 */
	public static String stringFromInt(int value) throws EAIError
	{
		return _stringValues[value];
	}

	public static int intFromString(String value) throws EAIError
	{
		// Case-insensitive scan; for example "CONSUMER" matches index 1 and returns 1.
		for (int i = 0; i < _stringValues.length; i++)
		{
			if (_stringValues[i].equalsIgnoreCase(value))
				return i;
		}
		throw new EAIError(
			"EAI_INVALID_PARAMETER",
			"Invalid parameter specified for {0} - {1}",
			SuggestedCategory.EAI_FRAMEWORK,
			new Object[]
			{
				"ModuleType",
				value
			});
	}

	public static String[] listElements()
	{
		return _stringValues;
	}
}
