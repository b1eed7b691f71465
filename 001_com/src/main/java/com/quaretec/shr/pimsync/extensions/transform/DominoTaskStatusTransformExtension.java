package com.quaretec.shr.pimsync.extensions.transform;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.pimsync.util.GeneralUtils;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * This class transforms the task status from the ECS task to the internal format and vice versa. An ECS status of 9 (completed)
 * makes the internal record "closed" at 100 percent. If the internal record is "closed", then the corresponding ECS record gets
 * a status of 9 for the transformed attribute and for assignstate, and the completed date is set to the current date
 * if it is not already set.
 */
public class DominoTaskStatusTransformExtension extends PIMSyncCustomTransformExtensionBase {

    
    /**
     * @see PIMSyncCustomTransformExtensionBase#transformIntFromExtCustom(Bio, String, Bio, String)
     */
    protected void transformIntFromExtCustom(Bio intBio, String intAttrName, Bio extBio, String extAttrName) throws EpiException {
        String intBioType = (String)getSessionProperty("int_bio_type");

        Integer dueState = (Integer)extBio.get(extAttrName);
        // Only the completed state 9 is imported. Any other state, or null, leaves the internal
        // status and percentage untouched.
        if (dueState != null) {
            if (dueState.intValue() == 9) {
                intBio.set(intAttrName, GeneralUtils.getLookupIDFromValue(intBioType, intAttrName, "closed"));
                // Closed always goes with 100 percent complete.
                intBio.set("percent_completed", new Integer(100));
            }
        }
    }
    
    /**
     * @see PIMSyncCustomTransformExtensionBase#transformExtFromIntCustom(Bio, String, Bio, String)
     */
    protected void transformExtFromIntCustom(Bio intBio, String intAttrName, Bio extBio, String extAttrName) throws EpiException {
        String intBioType = (String)getSessionProperty("int_bio_type");
        
        String lookup = (String)intBio.get(intAttrName);
        if (lookup != null) {
            String codeString = GeneralUtils.getLookupCodeString(intBioType, intAttrName, lookup);
            
            // A status other than closed writes nothing to the ECS bio, so any earlier values
            // stay.
            if (codeString != null && codeString.equals("closed")) {
                extBio.set("assignstate", new Integer(9));
                extBio.set(extAttrName, new Integer(9));
                extBio.set("noticetype", "F");

                Calendar completedDate = null;
                // The read throws when the attribute was never read in, and that case is treated
                // like null.
                try {
                    completedDate = (Calendar)extBio.get("completeddatetime");
                } catch (EpiDataReadUninitializedException e) {
                    //not set yet, so the current date is used below
                }

                // An existing completion date is kept; only a missing one is set to the current
                // time.
                if (completedDate == null) {
                 extBio.set("completeddatetime", new GregorianCalendar());
                }
            }
        }
    }
}
