package com.quaretec.shr.ui.action;

import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;

/**
 * This class is used by the <code>ActionExtension</code> to run a query: the counterpart of
 * SearchAction. By default it runs the query of the query by example bio in focus (the search
 * form) in the default unit of work and makes the resulting collection the focus. Subclasses
 * build their own query and hand the collection to setQueryResults.
 */
public class QueryAction extends ActionExtensionBase {

	protected int execute(ActionContext context, ActionResult result) throws UserException {
		StateInterface state = context.getState();
		DataBean focus = state.getFocus();
		if (!(focus instanceof QBEBioBean)) {
			throw new UserException("QUERY_EXP", "The focus {0} is not a query by example bio", new Object[] { focus != null ? focus.getDataType() : null });
		}
		Query query = null;
		try {
			query = ((QBEBioBean) focus).getQuery();
		} catch (EpiException ex) {
			throwUserException(ex, "QUERY_EXP", new String[] { focus.getDataType() });
		}
		UnitOfWorkBean uowb = state.getDefaultUnitOfWork();
		return setQueryResults(context, result, uowb.getBioCollectionBean(query));
	}

	/**
	 * Makes the collection the query found the focus of the result.
	 *
	 * @return 0, so the action goes on with its default navigation
	 */
	protected int setQueryResults(ActionContext context, ActionResult result, BioCollectionBean bioCollectionBean) {
		result.setFocus(bioCollectionBean);
		return 0;
	}
}
