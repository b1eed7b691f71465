/*
 * Before a list filter query runs, points the result's focus at the "filter" bucket's data bean,
 * keeps the form's current focus under LIST_FOCUS, and resets the paging start to zero.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.UserException;

public class ListFilterPreQueryAction extends ActionExtensionBase {

	public static final String LIST_FOCUS = "LIST_FOCUS";

	protected int execute(ActionContext context, ActionResult result)
		throws UserException {

		StateInterface state = context.getState();

		// Set filter bucket value
		DataBean db = state.getBucketValueDataBean("filter");
		result.setFocus(db);

		DataBean listFocus = state.getCurrentRuntimeForm().getFocus();
		// The form's own focus is kept in temp space because the result now focuses on the filter
		// bean instead.
		getTempSpaceHash().put(LIST_FOCUS, listFocus);

		// Reset the paging bucket
		state.setBucketValue("listTagIntBucket", 0);

		return 0;

	}

}
