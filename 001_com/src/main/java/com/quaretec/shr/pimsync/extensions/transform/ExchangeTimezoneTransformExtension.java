package com.quaretec.shr.pimsync.extensions.transform;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.metadata.objects.TimeZoneInMeta;
import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.util.exceptions.EpiException;

/*
 * This transform extension provide logic to handle timezone attribute in the exchange
 * sync. The extension will use the user's pre-set timezone for the internal bio value
 * (time_zone) of the target Bio for the incoming changes.
 *
 */
public class ExchangeTimezoneTransformExtension extends PIMSyncCustomTransformExtensionBase
{
    protected static final String PARAM_DEFAULT_TIMEZONE = "default_timezone";

    /**
     * The Exchange value is not read. The user's time_zone preference is tried first, then the
     * extension's default_timezone parameter. If both are missing, null is stored.
     */
    protected void transformIntFromExtCustom(Bio intBio, String intAttrName, Bio extBio, String extAttrName) throws EpiException {

        String timeZoneName = null;

        // Get the timezone from the current user's preferences
        if( timeZoneName == null ) {
            UserDataBio userDataHelper = (UserDataBio) getPIMSyncLogic().getSessionProperty("user_data_helper");
            timeZoneName = userDataHelper.getPreference("time_zone");
        }

        // Fallback to a default parameter for the extension, if set
        if( timeZoneName == null ) {
            TimeZoneInMeta tzInMeta = (TimeZoneInMeta)getParameter(PARAM_DEFAULT_TIMEZONE);
            if( tzInMeta != null ) {
                timeZoneName = tzInMeta.getName();
            }
        }

        intBio.set(intAttrName, timeZoneName);
    }

    protected void transformExtFromIntCustom(Bio intBio, String intAttrName, Bio extBio, String extAttrName)
            throws EpiException
    {
        // Not used, no mapping done.

    }
}
