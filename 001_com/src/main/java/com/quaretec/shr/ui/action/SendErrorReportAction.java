/*
 * Prints the "errorMessage" and "errorStackTrace" bucket values to standard output between banner
 * lines and always returns 0.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.util.exceptions.UserException;

public class SendErrorReportAction extends ActionExtensionBase {

	/* (non-Javadoc)
	 * @see com.quaretec.shr.ui.action.ActionExtensionBase#execute(com.quaretec.shr.ui.action.ActionContext, com.quaretec.shr.ui.action.ActionResult)
	 */
	public int execute(ActionContext context, ActionResult result)
		throws UserException {
		// Any exception while reading the buckets or printing is swallowed, so the action never
		// fails.
		try {
			System.out.println("Sending Error Report");
			System.out.println("*********************************");
			System.out.println("ERROR MESSAGE");
			System.out.println("*********************************");
			System.out.println(context.getState().getBucketValueString("errorMessage"));
			System.out.println("*********************************");
			System.out.println("STACK TRACE");
			System.out.println("*********************************");
			System.out.println(context.getState().getBucketValueString("errorStackTrace"));
		} catch (Exception ex) {
		}
		return 0;
	}
}
