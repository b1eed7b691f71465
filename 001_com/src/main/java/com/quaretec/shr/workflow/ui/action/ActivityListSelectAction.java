/*
 * Handles a click on an activity list row. It rebuilds the clicked row's BioRef from a state
 * bucket and loads that bio from the default unit of work. It makes the bio the result focus and
 * then picks a navigation from the clicked column's name. The event source must fill both buckets
 * before this runs.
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

public class ActivityListSelectAction extends ActionExtensionBase {
	protected int execute(ActionContext context, ActionResult result)
			throws UserException {
			
			StateInterface state = context.getState();

			//此窗口事先被事件源传递来的参数
			String bioRefString = state.getBucketValueString("listTagBucket");
			// The name of the clicked column, not the row, decides where navigation goes.
			String attrib = state.getBucketValueString("listTagColBucket");
			
			String attrname_invoke_detail="activity_name";
			String attrname_invoke_taskvar_list="activity_instance_id";

			String nav_name_detail="Show Activity Detail";
			String nav_name_taskvar_list="Show Task&Var List";
			
			BioRef bioRef = BioRef.createBioRefFromString(bioRefString);

			UnitOfWorkBean uowb = state.getDefaultUnitOfWork();
			BioBean bioBean= null;
			//读取BioBean
			try {
				// A missing bio is logged and rethrown as a FormException, so neither focus nor
				// navigation is set.
				bioBean = uowb.getBioBean(bioRef);
			} catch (BioNotFoundException bioEx) {
				_logger.error(bioEx);
				throw new FormException("ERROR_GET_SEL_BIO_LIST",null);
			}
			
			//设置焦点,指向当前focus的BioBean
			result.setFocus(bioBean);
			
			//根据显示处及列名进行导航的切换
			if (attrib.equals(attrname_invoke_detail)){ 
				//调用活动Detail
				context.setNavigation(nav_name_detail);
			}else if (attrib.equals(attrname_invoke_taskvar_list)){
				//调用活动的Task et Var 列表
				context.setNavigation(nav_name_taskvar_list);
			}
			// For any column other than the two names above, navigation is left as it was but the
			// focus change still applies; 0 is returned either way.
			return 0;
	}	

}
