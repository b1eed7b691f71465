package com.quaretec.shr.pimsync.extensions.transform;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.pimsync.util.GeneralUtils;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Transform an external phone number to internal Bio
 * and vice-versa.
 * 
 * The telephone of the "telephones" collection is selected by the
 * telephone_coll_lookup_code_string parameter.
 */
public class PhoneNumberTransformExtension extends
		PIMSyncCustomTransformExtensionBase {

	/**
	 * Parameter naming the telephone_type_lkp code that selects which element of the "telephones"
	 * collection both directions read or write.
	 */
	protected static final String PARAM_TELEPHONE_COLL_LOOKUP_CODE_STRING = "telephone_coll_lookup_code_string";

	/**
	 * Given a phone number in external Vcard format, extract area code, country code and telephone
	 * number and set them on the given telephone Bio.
	 * 
	 * Sample phone number in Vcard phone number field can be:
	 * +1 (111) 222-2222 or 111-222-2222 or (111) 222-2222 or 222-2222
	 * The result values for the first number would be:
	 * areacode 111
	 * countrycode 1
	 * telenum 2222222
	 * 
	 * @param phoneNumber - the phone number in Vcard format
	 * 
	 * @param telephoneBio - the telephone Bio to fill
	 */
	public static void parseExtPhoneNumber(String phoneNumber, Bio telephoneBio)
	    throws EpiException
	{
        // parse Vcard phone field string
        // 
        boolean isAreaCode = false;
        // Flags route each digit: the area code flag is checked first. '+' sets the country code
        // flag until the next space or dash. Characters not handled below, such as '.', are
        // skipped.
        boolean isCountryCode = false;
        StringBuffer number = new StringBuffer();
        StringBuffer areaCode = new StringBuffer();
        StringBuffer countryCode = new StringBuffer();
        
        // An empty string sets all three attributes to empty strings. A null phoneNumber throws,
        // so callers pass only non-null values.
        for(int i = 0; i < phoneNumber.length(); i++)
        {
        	char ch = phoneNumber.charAt(i);
		    switch (ch)
		    {
		    case '(':
		        isAreaCode = true;
		        continue;
		    
		    case ')':
		        isAreaCode = false;
		        continue;

		    case '+':
			    isCountryCode = true;
			    continue;
		    
		    case ' ':
		    case '-':
		    	isCountryCode = false;
		        isAreaCode = false;
		        // digits collected before a separator that occurs again are treated as the area code,
		        // unless the area code is given in parentheses
		        if (-1 == phoneNumber.indexOf('(') && -1 != phoneNumber.indexOf(ch, i + 1))
		        {
		        	// Any digits already held in areaCode are replaced. For "111-222-2222" the
		        	// first dash moves "111" here, and the last dash has no later dash, so the
		        	// result is area 111, number 2222222.
		        	areaCode = number;
                    number = new StringBuffer();
		        }
		        continue;
		        
		    case '0': case '1': case '2': case '3': case '4': 
		    case '5': case '6': case '7': case '8': case '9':
	            if(isAreaCode)
	            {
	                areaCode.append(ch);
	            }
	            else if(isCountryCode)
	            {
	            	countryCode.append(ch);
	            }
	            else {
	                number.append(ch);
	            }
	            continue;

		    default:
		        continue;
		    }
        }

        // now set return value
        // 
		telephoneBio.set("area_code", areaCode.toString());
		telephoneBio.set("country_code", countryCode.toString());
		telephoneBio.set("telephone_number", number.toString());
	}

	/**
	 * Given a phone number in chapi, make external vCard format phone number string
	 * 
	 * @param telephoneBio - the telephone Bio that contains country code,
	 * area code and telephone number
	 */
	public static String generateExtPhoneNumber(Bio telephoneBio)
	    throws EpiException
	{
		// Builds the form parseExtPhoneNumber reads back. Country 1, area 111, number 2222222
		// gives "+1 (111) 222-2222". Null or empty parts are left out.
		String areaCode = (String)telephoneBio.get("area_code");
	    String countryCode = (String)telephoneBio.get("country_code");
        String telephoneNumber = (String)telephoneBio.get("telephone_number");
        StringBuffer extPhoneNumber = new StringBuffer();
        
        if (countryCode != null && countryCode.length() > 0) {
            extPhoneNumber.append('+');
            extPhoneNumber.append(countryCode).append(' ');
        }
        
        if (areaCode != null && areaCode.length() > 0) {
            extPhoneNumber.append('(');
            extPhoneNumber.append(areaCode).append(") ");
        }
        
        if (telephoneNumber != null) {
        	// if telephone Number's length is 7, add dash between 3 and 4
        	if (telephoneNumber.length() == 7) {
        		telephoneNumber = new StringBuffer().append(telephoneNumber.substring(0, 3))
        		                                    .append("-")
        		                                    .append(telephoneNumber.substring(3)).toString();
        	}
        	
        	extPhoneNumber.append(telephoneNumber);
        }
        
        return extPhoneNumber.toString();
	}

	/**
	 * Transform value from external format to internal format
	 */	
	protected void transformIntFromExtCustom(Bio intBio, String intAttrName, Bio extBio, String extPhoneAttribute)
		throws EpiException
	{
		// fetchCollectionElem is given true when the element is filled and false when it is only
		// looked up. In the false case a null result is handled.
		String intPhoneTypeCodeString = (String)getParameter(PARAM_TELEPHONE_COLL_LOOKUP_CODE_STRING);
		
        // An EpiDataReadUninitializedException is swallowed and ends the transform. Other
        // EpiExceptions propagate.
        try {
            String telephoneNumber = (String)extBio.get(extPhoneAttribute);
            
            // fill the internal telephone bio of the configured type if external number is present,
            // otherwise delete it
            if (telephoneNumber != null) {
            	Bio telephoneBio = GeneralUtils.fetchCollectionElem(intBio, "telephones", "telephone_type_lkp",
                        intPhoneTypeCodeString, true);
                parseExtPhoneNumber(telephoneNumber, telephoneBio);
            } else {
            	Bio telephoneBio = GeneralUtils.fetchCollectionElem(intBio, "telephones", "telephone_type_lkp",
                        intPhoneTypeCodeString, false);
                if (telephoneBio != null) {
                	telephoneBio.delete();
                } 
            }
        } catch (EpiDataReadUninitializedException uninitializedEx) {
            // skip
        }
	}

	protected void transformExtFromIntCustom(Bio intBio, String intAttrName, Bio extBio, String extPhoneAttribute)
		throws EpiException
	{
		String intPhoneTypeCodeString = (String)getParameter(PARAM_TELEPHONE_COLL_LOOKUP_CODE_STRING);
		
        try {
            Bio telephoneBio = GeneralUtils.fetchCollectionElem(intBio, "telephones", "telephone_type_lkp", 
                    intPhoneTypeCodeString, false);
           
            if (telephoneBio != null) {
            	String telephoneNumber = generateExtPhoneNumber(telephoneBio);
                extBio.set(extPhoneAttribute, telephoneNumber);
            } else {
            	// The external attribute is set to null rather than left alone, so removing the
            	// internal telephone clears the external field.
            	extBio.set(extPhoneAttribute, null);
            }
        } catch (EpiDataReadUninitializedException uninitializedEx) {
            // skip
        }
	}
}
