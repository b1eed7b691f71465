package com.quaretec.shr.pimsync.extensions.transform;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.pimsync.util.GeneralUtils;
import com.quaretec.shr.util.exceptions.EpiException;

/*
 * Maps the internal appointment type to and from the Exchange all-day event flag:
 * the "event" type is an all-day event, any other type is sent as not all-day,
 * and a non all-day appointment from Exchange becomes a "meeting".
 */
public class ExchangeApptTypeTransformExtension extends PIMSyncCustomTransformExtensionBase
{
    /**
     * The stored type is compared as a string, ignoring case, with the "event" lookup ID. A null
     * or any other type sends false.
     */
    protected void transformExtFromIntCustom(Bio intBio, String intAttrName, Bio extBio, String extAttrName)
            throws EpiException
    {
        String intBioType = (String) getSessionProperty("int_bio_type");

        Object apptTypeValue = intBio.get(intAttrName);
        String apptType = apptTypeValue == null ? null : apptTypeValue.toString();
        if (apptType != null && apptType.equalsIgnoreCase(GeneralUtils.getLookupIDFromValue(intBioType, intAttrName, "event")))
            extBio.set(extAttrName, new Boolean(true));
        else
            extBio.set(extAttrName, new Boolean(false));
    }

    /**
     * A null or false all-day flag maps to "meeting"; no other type is produced from Exchange.
     */
    protected void transformIntFromExtCustom(Bio intBio, String intAttrName, Bio extBio, String extAttrName)
            throws EpiException
    {
        String intBioType = (String) getSessionProperty("int_bio_type");
        Boolean allDayEvent = (Boolean) extBio.get(extAttrName);

        if (allDayEvent != null && allDayEvent.booleanValue())
        {
            intBio.set(intAttrName, GeneralUtils.getLookupIDFromValue(intBioType, intAttrName, "event"));
        }
        else
        {
            intBio.set(intAttrName, GeneralUtils.getLookupIDFromValue(intBioType, intAttrName, "meeting"));
        }
    }
}
