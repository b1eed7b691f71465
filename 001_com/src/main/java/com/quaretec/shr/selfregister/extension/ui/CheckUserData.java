package com.quaretec.shr.selfregister.extension.ui;

import com.quaretec.shr.selfregister.extension.helper.ApplicationUtil;
import com.quaretec.shr.selfregister.extension.helper.ISelfRegisterConstants;

/**
 * Extension that checks that the current user exists in the user list and throws the appropriate error
 * message if the user is not active or blocked from the application. 
 */
public class CheckUserData extends com.quaretec.shr.ui.action.ActionExtensionBase implements ISelfRegisterConstants
{
	/**
	 * Nothing is checked or navigated unless both the e_user bio and the state exist.
	 */
	protected int execute(com.quaretec.shr.ui.action.ActionContext context, com.quaretec.shr.ui.action.ActionResult result) throws com.quaretec.shr.util.exceptions.EpiException
	{
		com.quaretec.shr.data.bio.Bio e_user = context.getAppUserBio(E_USER);
		com.quaretec.shr.ui.state.StateInterface state = context.getState();
		if (e_user != null && state != null) {
			state.getDefaultUnitOfWork();
			com.quaretec.shr.util.GUID activeGuid = new com.quaretec.shr.util.GUID(ApplicationUtil.getLookupIDFromValue(USER_DATA, ACTIVE_STATUS_LKP, ACTIVE));		
			String status = (String) e_user.get(ACTIVE_STATUS_LKP);
			// An inactive user is rejected before any navigation is set.
			if (! status.equalsIgnoreCase(activeGuid.toString())) {
				throw new com.quaretec.shr.ui.exceptions.FormException("EXP_CHECKUSERDATA_USER_NOT_ACTIVE", LOGIN_USER_IS_VALID_BUT_NOT_ACTIVE, null);
			}
			// Active users are sent to the navigation named after the current application.
			com.quaretec.shr.ui.state.EpnyState ES = (com.quaretec.shr.ui.state.EpnyState) context.getState();
			String app = ES.getApplicationName();
			String nav = app; 
			context.setNavigation(nav);
		}
		return 0;
	}
}
