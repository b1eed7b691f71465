/*
 * Moves the focus from the current task bio to the application it belongs to. It follows
 * ActivityLink to ProcessLink, reads that process's app_bioref and loads the matching bio from the
 * default unit of work.
 */
package com.quaretec.shr.workflow.ui.action;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.UserException;

public class GetAppOfTaskAction extends ActionExtensionBase {
	
	protected int execute(ActionContext context, ActionResult result)
			throws UserException {
		
		StateInterface state = context.getState();
		
		UnitOfWorkBean uowb = state.getDefaultUnitOfWork();
		// The focus must already be a BioBean that holds an ActivityLink whose ProcessLink carries
		// app_bioref.
		BioBean bioBean= (BioBean) state.getFocus();
		
		BioBean activityLink=(BioBean)bioBean.get("ActivityLink");
		

		BioBean processLink=(BioBean)activityLink.get("ProcessLink");
		

		BioRef app_bioref = (BioRef)processLink.get("app_bioref");
		

		BioBean app_biobean =null;
		try{
			// A lookup that finds nothing becomes a FormException, and the focus stays unchanged.
			app_biobean = uowb.getBioBean(app_bioref);
		} catch (BioNotFoundException ex){
			throw new FormException("ERROR_GET_APP_TASKACTION_BIO",null);
		}
		//设置焦点
		result.setFocus(app_biobean);
		return 0;
	}

}
