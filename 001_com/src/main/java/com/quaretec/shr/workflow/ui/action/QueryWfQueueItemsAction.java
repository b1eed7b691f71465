/*
 * Lists the queue items whose item_bio_class is workflow_task, read from the default unit of work.
 * It hands them to the inherited setQueryResults, and that call's return value becomes the
 * action's result. Before the query runs, a queue_item QBE bio is fetched from the temporary unit
 * of work.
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

public class QueryWfQueueItemsAction extends QueryAction {

	protected int execute(ActionContext context, ActionResult result)
			throws UserException {
		//Type of BIO
		String type = "queue_item";
		//获取当前应用状态
		StateInterface state = context.getState();
		QBEBioBean focus = (QBEBioBean) state.getFocus();
		//获取工作空间
		UnitOfWorkBean tempUowb = state.getTempUnitOfWork();

		//tempUowb退到Bio的临时数据中
		try {
			// A DataBeanException here stops the action as EXP_QUERY_QUEUEITEMS, carrying a
			// message and the cause.
			focus = tempUowb.getQBEBio(type);
		} catch (DataBeanException ex) {
			throw new FormException(
				"EXP_QUERY_QUEUEITEMS",
				new Object[] { "The query of queue items is invalid.", ex });
		}

		//创建query

		Query query =
			new Query("queue_item", "queue_item.item_bio_class = 'workflow_task'", null);
		//查询所有符合条件的记录
		UnitOfWorkBean uowb = state.getDefaultUnitOfWork();
		// The filter keeps only rows whose item_bio_class equals the literal workflow_task, so
		// queue items of any other class never reach the result.
		BioCollectionBean bioCollectionBean =
			uowb.getBioCollectionBean(query);

		//结果返回给result,出口为default
		return setQueryResults(context, result, bioCollectionBean);
	}
}
