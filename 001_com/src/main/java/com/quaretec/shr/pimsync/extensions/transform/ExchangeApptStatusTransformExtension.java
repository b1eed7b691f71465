/*
 * Maps an appointment's meeting state between the lowest bit of the external flags and an internal
 * lookup ID. GeneralUtils resolves that ID for the session's "int_bio_type". The two directions
 * use different evidence: inbound reads the flag bit, while outbound counts the internal invitees.
 */
package com.quaretec.shr.pimsync.extensions.transform;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.pimsync.util.GeneralUtils;
import com.quaretec.shr.util.exceptions.EpiException;

/*
 * Exchange appointment flags field 0x01 flag represents the Meeting status.
 * This transform extension transform between Internal Bio and Exchange
 */
public class ExchangeApptStatusTransformExtension extends PIMSyncCustomTransformExtensionBase
{
    protected void transformIntFromExtCustom(Bio intBio, String intAttrName, Bio extBio, String extAttrName)
            throws EpiException
    {
        String intBioType = (String) getSessionProperty("int_bio_type");
        
        Integer apptStateFlags = (Integer) extBio.get(extAttrName);
        // Only bit 0 matters: flags 3 give "meeting", while flags 2 or a null value give
        // "non_meeting".
        if (apptStateFlags != null && 1 == (apptStateFlags.intValue() & 1))
        {
            intBio.set(intAttrName, GeneralUtils.getLookupIDFromValue(intBioType, intAttrName, "meeting"));
        }
        else
        {
            intBio.set(intAttrName, GeneralUtils.getLookupIDFromValue(intBioType, intAttrName, "non_meeting"));                      
        }

    }

    protected void transformExtFromIntCustom(Bio intBio, String intAttrName, Bio extBio, String extAttrName)
            throws EpiException
    {
        try
        {
            // Writes 1 for a meeting and 0 otherwise. If reading "invitees" throws
            // EpiDataReadUninitializedException, it is caught and 0 is written.
            boolean isMeeting = isIntMeeting(intBio);
            extBio.set(extAttrName, isMeeting ? new Integer(1) : new Integer(0) );
        }
        catch (EpiDataReadUninitializedException e )
        {
            extBio.set(extAttrName, new Integer(0));
        }
    }

    private boolean isIntMeeting(Bio intBio) throws EpiException
    {
        BioCollection invitees = (BioCollection) intBio.get("invitees");

        // Two or more invitees count as a meeting; one or none do not.
        if (invitees.size() >= 2)
        {
            return true;
        }

        return false;
    }
}
