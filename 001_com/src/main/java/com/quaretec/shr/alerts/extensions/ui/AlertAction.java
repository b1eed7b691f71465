/*
 * Copies a reference to the record in focus into the app_bio_ref field of the query-by-example
 * bean that the action result holds as its focus.
 */
package com.quaretec.shr.alerts.extensions.ui;

import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.EpiException;

public class AlertAction extends ActionExtensionBase {
	protected int execute(ActionContext ctx, ActionResult args) throws EpiException {
		StateInterface state = ctx.getState();
		DataBean focus = state.getFocus();
		// A temporary focus has no stored record to point at, so the field stays unset; otherwise
		// the focus is cast to BioBean.
		if (!(focus.isTempBio())) {
			BioBean bb = (BioBean) focus;
			QBEBioBean qbebb = (QBEBioBean) args.getFocus();
			qbebb.set("app_bio_ref", bb.getBioRef());
		}
		return 0;
	}
}
