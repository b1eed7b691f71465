/*
 * Creates a workflow process through WorkflowAPITestCase and then lists all workflow_process bios.
 * First a QBE bio is fetched from the temporary unit of work. Next the test case is built with the
 * workflow application name, its static setup runs and testCreateProcess is called. Finally the
 * default unit of work is queried and the collection is passed to setQueryResults.
 */
package com.quaretec.shr.workflow.ui.action;

import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.action.QueryAction;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBeanException;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.workflow.WfUtil;
import com.quaretec.shr.workflow.test.WorkflowAPITestCase;

public class startProcess extends QueryAction {

	protected int execute(ActionContext context, ActionResult result)throws UserException {
		//Type of BIO
		String type = "workflow_process";
		//获取当前应用状态
		StateInterface state = context.getState();
		QBEBioBean focus = (QBEBioBean) state.getFocus();
		//获取工作空间
		UnitOfWorkBean tempUowb = state.getTempUnitOfWork();
		//tempUowb退到Bio的临时数据中
		try {
			focus = tempUowb.getQBEBio(type);
		} catch (DataBeanException ex) {
			throw new FormException("EXP_CREATE_ROCESS", new Object[] { "The process is not created.", ex });
		}
		WorkflowAPITestCase test = new WorkflowAPITestCase(WfUtil.getWorkflowApplicationName());
		// The static setup runs before testCreateProcess. The query comes after both calls, so a
		// process they create can already be in the returned collection.
		WorkflowAPITestCase.testStaticSetup();
		test.testCreateProcess();		
		//创建query
		Query query =
			new Query("workflow_process", null, null);
		//查询所有符合条件的记录
		UnitOfWorkBean uowb = state.getDefaultUnitOfWork();
		BioCollectionBean bioCollectionBean =
			uowb.getBioCollectionBean(query);

		//结果返回给result,出口为default
		return setQueryResults(context, result, bioCollectionBean);
	}
}
