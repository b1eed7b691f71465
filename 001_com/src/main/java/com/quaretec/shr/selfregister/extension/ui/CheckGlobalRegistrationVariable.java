/*
 * Login action extension that runs only when no user_data bio is bound to the session. It reads
 * the SelfRegisterMode global constant and treats a missing or empty value as restricted. In
 * restricted mode the e_user bio must exist and carry the active status GUID, or a FormException
 * refuses the login with a user-facing message. Any other mode lets later extensions continue.
 */
package com.quaretec.shr.selfregister.extension.ui;

import com.quaretec.shr.selfregister.extension.helper.ApplicationUtil;
import com.quaretec.shr.selfregister.extension.helper.ISelfRegisterConstants;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class CheckGlobalRegistrationVariable extends
		com.quaretec.shr.ui.action.ActionExtensionBase implements
		ISelfRegisterConstants {

	private static com.quaretec.shr.util.logging.ILoggerCategory _log = ApplicationUtil
			.getLogger(CheckGlobalRegistrationVariable.class);

	/**
	 * The value returned by run is discarded, so execute always returns 0 unless run throws.
	 */
	protected int execute(com.quaretec.shr.ui.action.ActionContext context, com.quaretec.shr.ui.action.ActionResult result)
			throws com.quaretec.shr.util.exceptions.EpiException {
		com.quaretec.shr.data.bio.Bio user_data = context.getAppUserBio(USER_DATA);
		if (user_data == null)
			run(context, result);
		return 0;
	}

	/**
	 * Checks the user at login. If registration is disabled then will only
	 * allow active users already known to the metaobject to login
	 */
	public int run(com.quaretec.shr.ui.action.ActionContext context,
			com.quaretec.shr.ui.action.ActionResult result)
			throws com.quaretec.shr.util.exceptions.EpiException {

		com.quaretec.shr.data.bio.Bio e_user = null;

		String regMode = context.getServiceManager()
				.getGlobalConstantString(REGISTRATIONMODE);

		if (regMode == null || regMode.length() < 1) {
			regMode = REGISTRATION_RESTRICTED;
			_log.debug("REGISTRATION_SETTING_NOT_FOUND",
					"Could not find registrationMode global setting", SuggestedCategory.APP_EXTENSION);
		}

		if (regMode.equalsIgnoreCase(REGISTRATION_RESTRICTED)) {
			e_user = context.getAppUserBio(E_USER);

			// User exists in the db so we can check to see if they are active
			if (e_user != null) {
				// Resolves the GUID of "active" in the user_data active_status_lkp lookup and
				// compares it, ignoring case, with the user's stored status string.
				com.quaretec.shr.util.GUID activeGuid = new com.quaretec.shr.util.GUID(
						ApplicationUtil.getLookupIDFromValue(USER_DATA,
								ACTIVE_STATUS_LKP, ACTIVE));
				String status = (String) e_user.get(ACTIVE_STATUS_LKP);
				if (status.equalsIgnoreCase(activeGuid.toString())) {
					_log.debug("REGISTRATION_SETTING_NOT_FOUND",
									"checksuserdata extension is not working as expected, we should not reach this point if the previous extension is running.  We will cancel further processing",
									SuggestedCategory.APP_EXTENSION);
					// An active stored user is logged as an unexpected state here. The 1 is seen
					// only by direct callers of run.
					return 1;
				} else {
					throw new com.quaretec.shr.ui.exceptions.FormException(
							"EXP_CHECK_GLOBAL_REGISTRATION_USER_NOT_ACTIVE",
							LOGIN_USER_IS_VALID_BUT_NOT_ACTIVE, new Object[0]);
				}
			} else {
				throw new com.quaretec.shr.ui.exceptions.FormException(
								"EXP_CHECK_GLOBAL_REGISTRATION_USER_NOT_IN_SYSTEM",
								INITIAL_USER_LOGIN_ID_NOT_VALID, new Object[0]);
			}
		}
		return 0;
	}

}
