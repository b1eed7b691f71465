/*
 * Converts an appointment reminder offset between the external value, a count of seconds, and an
 * internal pair: a count plus a unit code kept in the separate "reminder_offset_unit" attribute.
 * Inbound, the minutes are stored in the largest of units 3, 2 or 1 that divides them evenly.
 * Outbound, the count is multiplied by that unit's seconds.
 */
package com.quaretec.shr.pimsync.extensions.transform;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.util.exceptions.EpiException;

/*
 * Convert reminder offset between exchange and target business object.
 *
 */
public class ExchangeApptReminderOffsetTransformExtension extends PIMSyncCustomTransformExtensionBase
{
    protected void transformIntFromExtCustom(Bio intBio, String intAttrName, Bio extBio, String extAttrName)
            throws EpiException
    {
        Integer reminderOffset = (Integer) extBio.get(extAttrName);

        if (reminderOffset != null)
        {
            int offset = reminderOffset.intValue();

            // Exchange represents reminderOffset in seconds.
            // CRE will separate into unit (minute, hour, day) and the # of those units
            offset = offset / 60;

            // Whole days are tried first, then whole hours, else minutes. Example: 7200 seconds
            // gives 120 minutes; 120 % 1440 is not 0 but 120 % 60 is, so the count becomes 2 with
            // unit 2. Seconds below a full minute were dropped by the integer division, so 90
            // seconds becomes 1. An offset of 0 passes the first test and is stored as 0 with unit
            // 3.
            if (( offset % (60 * 24)) == 0)
            {
                offset = offset / (60 * 24);
                intBio.set("reminder_offset_unit", new Integer(3));
            }
            else if ((offset % 60) == 0)
            {
                offset = offset / 60;
                intBio.set("reminder_offset_unit", new Integer(2));
            }
            else
            {
                intBio.set("reminder_offset_unit", new Integer(1));
            }

            intBio.set(intAttrName, new Integer(offset));
        }
    }

    protected void transformExtFromIntCustom(Bio intBio, String intAttrName, Bio extBio, String extAttrName)
            throws EpiException
    {
        try
        {
            Integer reminderOffset;
            Integer units;
            reminderOffset = (Integer) intBio.get(intAttrName);
            units = (Integer) intBio.get("reminder_offset_unit");

            // Both the count and its unit must be present. If either is null, or a read throws
            // EpiDataReadUninitializedException, the external attribute is left unset. Example:
            // count 2 with unit 2 writes 2 * 3600 = 7200, the inverse of the inbound trace.
            if ((reminderOffset != null) && (units != null))
            {
                int offset = reminderOffset.intValue();
                switch (units.intValue())
                {
                    case 1:
                            // minutes
                            offset = offset * 60;
                            break;
                    case 2:
                            // hour
                            offset = offset * 3600;
                            break;
                    case 3:
                            // day
                            offset = offset * (60 * 60 * 24);
                            break;
                }
                extBio.set(extAttrName, new Integer(offset));
            }
        }
        catch (EpiDataReadUninitializedException  e)
        {
            // Ignore it.
        }
    }
}
