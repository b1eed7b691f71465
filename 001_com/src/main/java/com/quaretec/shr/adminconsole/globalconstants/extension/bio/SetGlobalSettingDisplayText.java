/*
 * A bio extension that runs before a global-setting record is updated. It copies the value held in
 * the field matching the record's property value type into display_text. The type name is
 * upper-cased and compared with the type names from IMetadataAdminConstants. Booleans are read
 * from the enumerated value name and turned into the text "true" or "false". The other insert,
 * delete and update hooks only defer to BioExtensionBase, so an insert gets no display text from
 * this class.
 */
package com.quaretec.shr.adminconsole.globalconstants.extension.bio;

import com.quaretec.shr.adminconsole.globalconstants.extension.helper.IMetadataAdminConstants;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.BioUtil;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;

public class SetGlobalSettingDisplayText extends BioExtensionBase implements IMetadataAdminConstants{
	
	
	/**
	 * The type is matched against the interface's property value type names ("STRING" and the rest).
	 */
	private static String ENUMERATED_VALUE_NAME = "enumerated_value_name";
	
	/**
	 * Before an update, copies the value field matching the property value type into display_text.
	 * The type name is upper-cased first, so "integer" matches too.
	 */
	protected int bioBeforeUpdate(EpnyServiceContext context, Bio bio) throws EpiException
	{
		//pick the value field matching the property value type and copy it into the display text of the bio.
		if(BioUtil.isInitialized(bio, PROPERTY_VALUE_TYPE_NAME))
		{
			Object propertyValue = bio.get(PROPERTY_VALUE_TYPE_NAME);
			// A null type skips the copy entirely and display_text is left as it is.
			if(propertyValue!=null){
				Object displayedValue = null;
				String propertyValueName = propertyValue.toString();
				// Example: a stored type of "integer" upper-cases to "INTEGER", matches
				// INTEGER_PROPERTY_VALUE_NAME, and int_value is copied.
				if(propertyValueName.toUpperCase().equals(STRING_PROPERTY_VALUE_NAME)){
					if(BioUtil.isInitialized(bio, STRING_VALUE))
						displayedValue = bio.get(STRING_VALUE);
				} else if(propertyValueName.toUpperCase().equals(BOOLEAN_PROPERTY_VALUE_NAME)){
					if(BioUtil.isInitialized(bio, ENUMERATED_VALUE_NAME)){
						// The enumerated name is matched ignoring case, so "boolean_TRUE" gives
						// "true". Any other name leaves nothing to copy.
						if(bio.get(ENUMERATED_VALUE_NAME).toString().compareToIgnoreCase("BOOLEAN_false")==0)
							displayedValue = "false";
						else if (bio.get(ENUMERATED_VALUE_NAME).toString().compareToIgnoreCase("BOOLEAN_true")==0)
							displayedValue = "true";
						else
							displayedValue = null;
					}
						
				} else if(propertyValueName.toUpperCase().equals(INTEGER_PROPERTY_VALUE_NAME)){
					if(BioUtil.isInitialized(bio, INT_VALUE))
						displayedValue = bio.get(INT_VALUE);
				} else if(propertyValueName.toUpperCase().equals(DECIMAL_PROPERTY_VALUE_NAME)){
					if(BioUtil.isInitialized(bio, DECIMAL_VALUE))
						displayedValue = bio.get(DECIMAL_VALUE);
				} else if(propertyValueName.toUpperCase().equals(DATE_PROPERTY_VALUE_NAME)){
					if(BioUtil.isInitialized(bio, DATE_VALUE))
						displayedValue = bio.get(DATE_VALUE);
				}
				// When the type is unknown, or its value field is uninitialized or null,
				// display_text keeps its earlier value and is not cleared.
				if(displayedValue!=null){
					bio.set(DISPLAY_TEXT, displayedValue);
				}
			}
		}
	// Returns 0 on every path, while exceptions from the bio accessors propagate to the caller.
	return 0;
	}


	/**
	 * This hook and the ones below only pass through to BioExtensionBase.
	 */
	protected int bioFinalBeforeUpdate(EpnyServiceContext context, Bio bio)
			throws EpiException
	{
		return super.bioFinalBeforeUpdate(context, bio);
	}


	protected int bioBeforeInsert(EpnyServiceContext context, Bio bio)
			throws EpiException
	{
		return super.bioBeforeInsert(context, bio);
	}

	protected int bioFinalBeforeInsert(EpnyServiceContext context, Bio bio)
			throws EpiException
	{
		return super.bioFinalBeforeInsert(context, bio);
	}

	protected int bioBeforeDelete(EpnyServiceContext context, Bio bio)
			throws EpiException
	{
		return super.bioBeforeDelete(context, bio);
	}

	protected int bioFinalBeforeDelete(EpnyServiceContext context, Bio bio)
			throws EpiException
	{
		return super.bioFinalBeforeDelete(context, bio);
	}


	protected int bioAfterUpdate(EpnyServiceContext context, BioRef bioChanged)
			throws EpiException
	{
		return super.bioAfterUpdate(context, bioChanged);
	}


	protected int bioAfterInsert(EpnyServiceContext context, BioRef bioInserted)
			throws EpiException
	{
		return super.bioAfterInsert(context, bioInserted);
	}

	protected int bioAfterDelete(EpnyServiceContext context)
			throws EpiException
	{
		return super.bioAfterDelete(context);
	}

}
