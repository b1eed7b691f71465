/*
 * Moves the sync modification time between the external PIM record and the internal record.
 * Inbound, it reads the external pimsync_modification_date, drops the milliseconds, subtracts the
 * session's clock_skew in seconds and stores the result in the named internal attribute. Outbound,
 * it ignores the internal value and stamps the external attribute with the current time to the
 * whole second.
 */
package com.quaretec.shr.pimsync.extensions.transform;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class SetEpnyModificationDateTransformExtension extends PIMSyncCustomTransformExtensionBase
{
	/*
	 * @see com.quaretec.shr.pimsync.extensions.transform.PIMSyncCustomTransformExtensionBase#transformIntFromExtCustom(com.quaretec.shr.data.bio.Bio, java.lang.String, com.quaretec.shr.data.bio.Bio, java.lang.String)
	 */
	protected void transformIntFromExtCustom(Bio intBio, String intAttrName,
			Bio extBio, String extAttrName) throws EpiException
	{
		//extract the clock_skew
		Integer clockSkew = (java.lang.Integer)getSessionProperty("clock_skew");
		// A missing clock_skew session property is treated as zero, so no correction is applied.
		if (clockSkew == null)
		{
			clockSkew = new Integer(0);
		}
		int clockSkewInt = clockSkew.intValue();
		
		//do the transform
		java.util.Calendar extLastModified = (java.util.Calendar)extBio.get("pimsync_modification_date");
		// Works on a clone so the calendar held by the external Bio is left unchanged.
		java.util.Calendar extLastModifiedUnskewed = (java.util.Calendar)extLastModified.clone();
		extLastModifiedUnskewed.clear(GregorianCalendar.MILLISECOND);
		// For example, a skew of 30 applied to 10:00:30.400 gives 10:00:00.000.
		extLastModifiedUnskewed.add(java.util.Calendar.SECOND, -(clockSkewInt)); //remove the clock skew (in seconds)
		// recompute the calendar fields
		extLastModifiedUnskewed.getTime();
		
		intBio.set(intAttrName, extLastModifiedUnskewed);
	}

	/*
	 * @see com.quaretec.shr.pimsync.extensions.transform.PIMSyncCustomTransformExtensionBase#transformExtFromIntCustom(com.quaretec.shr.data.bio.Bio, java.lang.String, com.quaretec.shr.data.bio.Bio, java.lang.String)
	 */
	protected void transformExtFromIntCustom(Bio intBio, String intAttrName,
			Bio extBio, String extAttrName) throws EpiException
	{
		// The internal attribute is not read here; the current local time is always written.
		Calendar epnyLastModified = new java.util.GregorianCalendar();
		epnyLastModified.clear(GregorianCalendar.MILLISECOND);
		// recompute the calendar fields
		epnyLastModified.getTime();
		extBio.set(extAttrName, epnyLastModified);
	}
}
