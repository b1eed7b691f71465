/*
 * Turns PIMSync on or off for a user when their pimsync_ecs_connector_uri preference bio changes.
 * Inserts go through the same logic as updates. A non-empty value enables sync if it is not
 * already on, and deleting the preference disables sync if it is on. Each hook returns 0.
 */
package com.quaretec.shr.pimsync.extensions;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.pimsync.PIMSyncService;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Listens for changes in user preference bios and enables or disables PIMSync
 * for the user when the ECS connector URI preference is set or deleted.
 */
public class PIMSyncUserPreferenceBioExtension extends BioExtensionBase {

	protected int bioBeforeInsert(EpnyServiceContext context, Bio bio) throws EpiException {
		try {
			// An EpiDataReadUninitializedException raised while reading the bio ends the insert
			// hook with 0 instead of propagating.
			return this.bioBeforeUpdate(context, bio);
		} catch (EpiDataReadUninitializedException e) {
			return 0;
		}
	}

	protected int bioBeforeDelete(EpnyServiceContext context, Bio bio) throws EpiException {
		try {
			//Get the preference name
			String preferenceName = null;
			Object preferenceNameObj = bio.get("user_pref_tmpl_name");
			if (preferenceNameObj != null) {
				preferenceName = preferenceNameObj.toString();
			}
	
			if (preferenceName == null) {
				return(0);
			}
	
			// Any other preference name leaves PIMSync untouched.
			if (!preferenceName.equals("pimsync_ecs_connector_uri")) {
				return(0);
			}
	
			Bio userDataBio = (Bio)bio.get("user_data");
			String userDataID = null;
			// If user_data_id is null, userDataID stays null and is passed to the service as is.
			Object userDataId = userDataBio.get("user_data_id");
			if (userDataId != null) {
				userDataID = userDataId.toString();
			}
	
			/* Disable PIMSync for the user */
	
			PIMSyncService pimSyncService = (PIMSyncService)context.getLocalService("PIMSyncService");
			// Checking the enabled state first means setUserPIMSyncEnabled(false) is only called
			// for users who currently have sync on.
			if (pimSyncService != null) {
				boolean alreadyAdded = pimSyncService.isUserPIMSyncEnabled(userDataID);
				if (alreadyAdded) {
					pimSyncService.setUserPIMSyncEnabled(userDataID, false);
				}
			}
	
		} catch (EpiDataReadUninitializedException e) {
			return(0);	
		}
	
		return(0);	
	}

	/**
	 * Unlike the other two hooks, this method catches nothing, so a direct update lets
	 * EpiDataReadUninitializedException reach the caller.
	 */
	protected int bioBeforeUpdate(EpnyServiceContext context, Bio bio) throws EpiException {

            //Get the preference name
            String preferenceName = null;
            Object preferenceNameObj = bio.get("user_pref_tmpl_name");
            if (preferenceNameObj != null) {
                 preferenceName = preferenceNameObj.toString();
            }

            if (preferenceName == null) {
                  return(0);
            }

            if (preferenceName.equals("pimsync_ecs_connector_uri")) {

                //Get the connector URI
                String value = null;
                Object valueObj = bio.get("user_pref_value");
                if (valueObj != null) {
                    value = valueObj.toString();
                }

                Bio userDataBio = (Bio)bio.get("user_data");
                String userDataID = (String)userDataBio.get("user_data_id");

                PIMSyncService pimSyncService = (PIMSyncService)context.getLocalService("PIMSyncService");
                if (pimSyncService == null) {
                    return(0);
                }

                // The current state is read so that enabling is skipped for users who already have
                // sync on.
                boolean alreadyAdded = pimSyncService.isUserPIMSyncEnabled(userDataID);

                // For example, a value of "" (length 0) or null changes nothing here. Clearing the
                // URI on update does not disable sync; only bioBeforeDelete does.
                if ((value != null) && (value.length() > 0) && !alreadyAdded) {
                    pimSyncService.setUserPIMSyncEnabled(userDataID, true);
                }
            }

            return(0);
    }
}
