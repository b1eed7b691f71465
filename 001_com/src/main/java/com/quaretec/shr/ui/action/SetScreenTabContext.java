/*
 * Resolves a DBL query string parameter to a data bean and records a UI bean bucket for it on the
 * action result as the screen tab context, under the name given by the "name" parameter. The work
 * is skipped when the query string is null or when an earlier extension asked the result to
 * preserve its screen tab context. Every path returns 0, whether or not a context was set.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.dbl.DBLQueryString;
import com.quaretec.shr.ui.element.Bucket;
import com.quaretec.shr.ui.element.BucketFactory;
import com.quaretec.shr.ui.model.UIBeanAssignment;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class SetScreenTabContext extends ActionExtensionBase
{

	/**
	 * param name for dbl query string for the bio, whose tab will be made the current tab
	 */
	protected static final String QUERY_STRING = "query_string";


	/**
	 * param name for the name under which the screen tab context is set
	 */
	protected static final String NAME = "name";


	/**
	 * @see com.quaretec.shr.ui.action.ActionExtensionBase#execute(com.quaretec.shr.ui.action.ActionContext, com.quaretec.shr.ui.action.ActionResult)
	 */
	protected int execute(ActionContext context, ActionResult result)
		throws com.quaretec.shr.util.exceptions.EpiException
	{
		// Parameters come back as plain objects and are cast, so the query_string parameter must
		// hold a DBLQueryString and the name parameter a String.
		DBLQueryString objQueryString = (DBLQueryString) getParameter(QUERY_STRING);
		String name = (String) getParameter(NAME);

		if (objQueryString != null)
		{
			// A preserve flag set earlier on the same result takes priority, so the existing tab
			// context is left in place.
			if (!result.shouldPreserveScreenTabContext())
			{
				DataBean secondaryFocus = objQueryString.toDataBean(context, result);

				if (secondaryFocus == null)
				{

					if (_logger.isDebugEnabled())
					{
						_logger.debug(
							"LOG_SEC_FOCUS_BIO",
							"Extension, {0}, Cannot find the focus bio with the given query string -- [{1}].",
							SuggestedCategory.UI,
							toDebugString(),objQueryString.toString());
					}

					// A query that matches no bio is not treated as an error; it is only logged
					// and no context is set.
					return 0;
				}

				// The bucket refers to the bean by its id through the bean manager instead of
				// holding the bean, which requires the state to be an EpnyControllerState.
				UIBeanAssignment uib =
					new UIBeanAssignment(
						secondaryFocus.getId(),
						((EpnyControllerState) context.getState()).getBeanManager());
				Bucket b = BucketFactory.getUIBeanBucket(uib);

				// If no bucket can be made, any context already on the result is left unchanged.
				if (b != null)
				{
					result.setScreenTabContext(name, b);
				}
			}
			else
			{
				_logger.info("LOG_PRES_SCREEN_TAB", 
				"preserveScreenTabContext was set to true in ActionResult by an earlier extension. Skipping SetScreenTabContext extension",
				SuggestedCategory.UI);
			}
		}
		else
		{
			// A missing query string does not fail the action; the extension is only logged as
			// ignored.
			_logger.warn(
				"LOG_QUERY_STRING_NULL",
				"Passed in a null query string in extension [{0}]. This extension will be ignored.",
				SuggestedCategory.UI,
				SetScreenTabContext.class.getName());
		}
		return 0;
	}
}
