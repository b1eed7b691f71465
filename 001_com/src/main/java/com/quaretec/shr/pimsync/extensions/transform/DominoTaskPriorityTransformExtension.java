package com.quaretec.shr.pimsync.extensions.transform;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.pimsync.util.GeneralUtils;
import com.quaretec.shr.pimsync.util.LookupMapper;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;

/**
 * This class sets the task priority of the external bio based on the internal bio attribute value.
 *
 * NOTE: THIS MAPPING IS DEPENDENT ON THE LOOKUP CODE STRINGS CONFIGURED FOR THE ATTRIBUTE.
 */
public class DominoTaskPriorityTransformExtension extends PIMSyncCustomTransformExtensionBase {    

    /**
     * Table of conversion strings. The first value is the exchange value and the second is the lookup code string
     */
    private static String[][] extCodeStringArray =  {{"1", "high"}, {"2", "normal"}, {"3", "low"}};

    /** Conversion map */
    public static HashMap extToCodeStringMap = null;

    /** Conversion map */
    public static HashMap codeStringToExtMap = null;

    /**
     * Converts an extended value into the lookup code string.
     *
     * @param ext The value to convert to a lookup code string
     * @return The lookup code string to use for this value
     */
    
    public static String mapExtToCodeString(String ext) {
        // The map is built on first use. "1" maps to "high", "2" to "normal" and "3" to "low".
        if (extToCodeStringMap == null) {
            //build the table on the fly
            extToCodeStringMap = LookupMapper.populateExtToCodeStringMap(extCodeStringArray);
        }

        return (String)extToCodeStringMap.get(ext);
    }

    /**
     * Converts a lookup code string into the corresponding external exchange value.
     *
     * @param codeString The lookup code string to use to set the external value
     * @return The external exchange value that the lookup code value maps to
     */

    public static String mapCodeStringToExt(String codeString) {
        if (codeStringToExtMap == null) {
            //build the table on the fly
            codeStringToExtMap = LookupMapper.populateCodeStringToExtMap(extCodeStringArray);
        }

        return ((String)codeStringToExtMap.get(codeString));
    }

    /**
     * @see PIMSyncCustomTransformExtensionBase#transformIntFromExtCustom(Bio, String, Bio, String)
     */   
    protected void transformIntFromExtCustom(Bio intBio, String intAttrName, Bio extBio, String extAttrName) throws EpiException {

        // Lookups resolve against the internal bio type taken from the session property, not from
        // intBio.
        String intBioType = (String)getSessionProperty("int_bio_type");

        String extValue = (String)extBio.get(extAttrName);
        if (extValue != null) {
            String lookup = null;
            
            //Find the corresponding lookup for this extValue from the lookup table
            String codeString = mapExtToCodeString(extValue);
            // Any value other than "1", "2" or "3" has no code string, so the priority is cleared.
            if (codeString != null) {
                //this will be null if there is no corresponding lookup
                lookup = GeneralUtils.getLookupIDFromValue(intBioType, intAttrName, codeString);
            }
            intBio.set(intAttrName, lookup);
            
        } else {
            //since the external attribute is null, then make the lookup null as well
            intBio.set(intAttrName, null);
        }
    }

    /**
     * @see PIMSyncCustomTransformExtensionBase#transformExtFromIntCustom(Bio, String, Bio, String)
     */
    protected void transformExtFromIntCustom(Bio intBio, String intAttrName, Bio extBio, String extAttrName) throws EpiException {

        String intBioType = (String)getSessionProperty("int_bio_type");
        String lookup = (String)intBio.get(intAttrName);

        if (lookup != null) {
            //Find the corresponding extended value for this lookup value from the lookup table
            String codeString = GeneralUtils.getLookupCodeString(intBioType, intAttrName, lookup);
                    
            //Based on the codeString from the lookup, determine which priority should be set (1, 2 or 3)
            String extValue = mapCodeStringToExt(codeString);
            // A priority whose code string is not high, normal or low leaves the external value
            // unchanged.
            if (extValue != null) {
                extBio.set(extAttrName, extValue);
            }
        } else {
            //since the internal value is null, then make the external value null as well
            extBio.set(extAttrName, null);
        }
    }
}
