package com.quaretec.shr.pimsync.extensions.transform;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.pimsync.util.GeneralUtils;
import com.quaretec.shr.pimsync.util.LookupMapper;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;

/**
 * This class transforms the salutation attribute value on a contact
 *
 * NOTE: THIS MAPPING IS DEPENDENT ON THE LOOKUP CODE STRINGS CONFIGURED FOR THE ATTRIBUTE.
 */
public class ContactSalutationTransformExtension extends PIMSyncCustomTransformExtensionBase {

    /**
     * Table of conversion strings. The first value is the exchange value and the second is the lookup code string
     */
    private static String[][] extCodeStringArray = {{"Dr.", "dr."}, {"Miss", "miss"}, {"Mr.", "mr."}, {"Mrs.", "mrs."}, {"Ms.", "ms."}, {"Prof.", null} };

    /** Internal use conversion map */
    public static HashMap extToCodeStringMap = null;

    /** Internal use conversion map */
    public static HashMap codeStringToExtMap = null;

    /**
     * Converts an extended value into the lookup code string.
     *
     * @param ext The value to convert to a lookup code string
     * @return The code string to use for the given value
     */
    public static String mapExtToCodeString(String ext) {
        // The map is built on first use. "Prof." is paired with no code string, so it never
        // resolves to a lookup on import.
        if (extToCodeStringMap == null) {
            //build the table on the fly
            extToCodeStringMap = LookupMapper.populateExtToCodeStringMap(extCodeStringArray);
        }

        return (String)extToCodeStringMap.get(ext);
    }

    /**
     * Converts a lookup code string into the corresponding external exchange value. The reverse function of mapExtToCodeString.
     *
     * @param codeString The lookup code string to use for the external exchange value
     * @return The external exchange value that the codeString maps to
     */
    public static String mapCodeStringToExt(String codeString) {
        // The reverse map is also built on first use; "mrs." maps back to "Mrs.".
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

        String extValue = (String)extBio.get(extAttrName);
        if (extValue != null) {
            String lookup = null;

            //Find the corresponding lookup for this extValue from the lookup table
            String codeString = mapExtToCodeString(extValue);
            // "Prof." and any value outside the table have no code string, so the salutation is
            // cleared.
            if (codeString != null) {
                //this will be null if there is no corresponding lookup
                lookup = GeneralUtils.getLookupIDFromValue(intBio.getActualTypeName(), intAttrName, codeString);
            }
            // Also null when the code string has no matching lookup configured for the attribute.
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

        String lookup = (String)intBio.get(intAttrName);
        if (lookup != null) {
            //Find the corresponding extended value for this lookup value from the lookup table
            String codeString = GeneralUtils.getLookupCodeString(intBio.getActualTypeName(), intAttrName, lookup);

            //Based on the codeString from the lookup, determine which value should be set in the extBio
            String extValue = mapCodeStringToExt(codeString);
            // A code string that is not in the table leaves the external value unchanged. The
            // import direction clears it instead.
            if (extValue != null) {
                extBio.set(extAttrName, extValue);
            }
        } else {
            //since the internal value is null, then make the external value null as well
            extBio.set(extAttrName, null);
        }
    }
}
