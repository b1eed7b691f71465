/*
 * Carries only task completion between the systems. An external status of 2 closes the internal
 * task, and an internal "closed" lookup writes 2 back. Every other value, in either direction,
 * changes nothing.
 */
package com.quaretec.shr.pimsync.extensions.transform;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.pimsync.util.GeneralUtils;
import com.quaretec.shr.util.exceptions.EpiException;

/*
 * Exchange task status value of 2 (taskcomplete) is the only value mapping to internal bio task.
 * This transform extension transform exchange task status value 2 to internal bio task status.
 * 
 */
public class ExchangeTaskStatusTransformExtension extends PIMSyncCustomTransformExtensionBase
{
    protected void transformIntFromExtCustom(Bio intBio, String intAttrName, Bio extBio, String extAttrName)
    throws EpiException
    {
        String intBioType = (String) getSessionProperty("int_bio_type");
        Integer status = (Integer)extBio.get(extAttrName);
        // Completion also sets "task_state" to 2 and "percent_completed" to 100, along with the
        // status lookup. No branch here resets them.
        if( status!=null && status.intValue()==2 )
        {
            intBio.set("task_state", new Integer(2));
            intBio.set("percent_completed", new Integer(100));
            intBio.set( intAttrName, GeneralUtils.getLookupIDFromValue(intBioType, intAttrName, "closed"));
        }
    }

    protected void transformExtFromIntCustom(Bio intBio, String intAttrName, Bio extBio, String extAttrName)
    throws EpiException
    {
        String intBioType = (String) getSessionProperty("int_bio_type");
        String progressStatusLKP = (String)intBio.get(intAttrName);
        // The internal ID is matched, ignoring case, against the "closed" lookup ID for the
        // session's "int_bio_type".
        if( progressStatusLKP!=null && progressStatusLKP.equalsIgnoreCase(GeneralUtils.getLookupIDFromValue(intBioType, intAttrName, "closed")))
        {
            extBio.set(extAttrName, new Integer(2));
        }
    }
}
