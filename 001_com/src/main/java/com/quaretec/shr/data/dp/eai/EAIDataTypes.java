/*
 * Maps metadata type names to the type names used for EAI data, and checks that the type an
 * external system returns matches a field's type. The int overload of checkReturnedDataType turns
 * a numeric attribute type into its name, then uses the string check.
 */
package com.quaretec.shr.data.dp.eai;

import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 *	Used to map the type descriptors from the Meta Repository to our EAI type descriptors
 */
public abstract class EAIDataTypes
{
	public static String STRING = "STRING";
	public static String INT = "INT";
	public static String FLOAT = "FLOAT";
	public static String DECIMAL = "DECIMAL";
	public static String BINARY = "BINARY";
	public static String DATE = "DATE";
	public static String BOOLEAN = "BOOLEAN";

	public static String getEAIDataType (String fieldDataType, String actualDataType)
	{
		// A non-null actual type overrides the declared field type, so fieldDataType must be
		// non-null whenever actualDataType is null.
		String eaiDataType = (actualDataType == null) ? fieldDataType : actualDataType;
		// Type string 9 is reported as type string 1
		if (eaiDataType.equals (BioAttributeTypes.TYPE_STRINGS[9]))
			eaiDataType = BioAttributeTypes.TYPE_STRINGS[1];
		return eaiDataType;
	}

	public static void checkReturnedDataType (String fieldDataType, String returnedDataType) throws EAIError
	{
		// Only the returned type is upper-cased; fieldDataType is compared exactly as given.
		String uReturnedDataType = returnedDataType.toUpperCase ();
		// A field of type TYPE_STRINGS[9] accepts either STRING or BINARY; any other field type
		// must equal the returned type.
		if (fieldDataType.equals (BioAttributeTypes.TYPE_STRINGS[9]))
		{
			// accepts either STRING or BINARY
			if (! (uReturnedDataType.equals (STRING) || uReturnedDataType.equals (BINARY)))
			{
				throw new EAIError ("EAI_UNMATCH_RETURNED_DATA_TYPE", "Record field data type {0} does not match returned data type {1}.", SuggestedCategory.EAI_DP, new Object[] { fieldDataType, uReturnedDataType });
			}
		}
		else if (!fieldDataType.equals (uReturnedDataType))
		{
			throw new EAIError ("EAI_UNMATCH_RETURNED_DATA_TYPE", "Record field data type {0} does not match returned data type {1}.", SuggestedCategory.EAI_DP, new Object[] { fieldDataType, uReturnedDataType });
		}
	}

	public static void checkReturnedDataType(int fieldDataType, String actualDataType) throws EAIError
	{
		// The numeric type is turned into its name first, so both overloads apply the same rules.
		String strDataType = AttributeType.lookupType(fieldDataType);
		checkReturnedDataType(strDataType, actualDataType);
	}
}
