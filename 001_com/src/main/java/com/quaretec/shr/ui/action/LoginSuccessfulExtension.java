/*
 * Checks after login that the user is a known, active application user, then navigates to the
 * application. When the global constant SelfRegisterMode is set, every check is skipped and no
 * navigation is set. Otherwise a missing e_user bio, or a status that differs from the "active"
 * lookup id, ends the login with a FormException instead of navigating.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class LoginSuccessfulExtension extends ActionExtensionBase {

	protected int execute(ActionContext context, ActionResult result)
		throws EpiException {

		_logger.debug("LOG_EXP_LOGINSUCCESFULEXTENSION", "Login Successful",
			SuggestedCategory.UI);

		String regMode = context.getServiceManager().getGlobalConstantString("SelfRegisterMode");
		if(regMode == null) {
			Bio e_user = context.getAppUserBio("e_user");
			EpnyState state = (EpnyState)context.getState();

			if (e_user == null) {
				_logger.debug("LOG_LOGIN_SUCCESSFUL_NOAGENT", "Login Successful - No user " +
							  "exists", SuggestedCategory.UI);

				throw new FormException("EXP_LOGINSUCCESFULEXTENSION_USER_NOT_IN_SYSTEM",
										"Login failed. You are not a user in the application."
										+ " Contact your manager to be added as a user.", null);
			}
			_logger.debug("LOG_LOGINSUCCESFULEXTENSION_AGENTEXISTS", "Login Successful - Agent " +
						"exists", SuggestedCategory.UI);

			// The active id comes from the user_data active_status_lkp lookup domain and is
			// wrapped in a GUID so that its string form can be compared case-insensitively with
			// the user's stored value.
			GUID activeGuid = new GUID(LookupAttributeDomain.getLookupIDFromValue(
				"user_data", "active_status_lkp", "active"));

			String status = (String) e_user.get("active_status_lkp");
			if (!status.equalsIgnoreCase(activeGuid.toString()))
				// Target state if e_user active_status_lkp is not active
			{
				throw new FormException("EXP_LOGINSUCCESFULEXTENSION_USER_NOT_ACTIVE",
										"Login failed. Your ID is valid, but your rights as a user " +
										"have been suspended. Contact your manager", null);
			}

			// The navigation target is the application name itself.
			String appName = state.getApplicationName();
			context.setNavigation(appName);
		}
		return 0;
	}
}
