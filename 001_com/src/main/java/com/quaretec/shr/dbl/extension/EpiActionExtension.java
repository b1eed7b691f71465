/*
 * Runs the DBLStatement held in the extension's EpiExtension parameter through a DBLContext built
 * from the action context and result, and returns that execution's int result. When no statement
 * is set, it logs a warning naming the UI object and the extension type, then returns 0. A
 * FormException is logged at debug level and rethrown unchanged. Any other EpiException is logged
 * as an error and rethrown as a FormException with the same error name and arguments.
 */
package com.quaretec.shr.dbl.extension;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.objects.dbl.DBLStatement;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Action extension that executes the DBL statement set in its EpiExtension parameter.
 */

public class EpiActionExtension extends ActionExtensionBase {

	/**
	 * Define the ILoggerCategory variable
	 */
	public static final ILoggerCategory _log = LoggerFactory.getInstance(EpiActionExtension.class);

	public EpiActionExtension()
	{
		super();
	}

	protected int execute(ActionContext context, ActionResult result) throws FormException
	{
		try
		{
			// A parameter that is not a DBLStatement throws ClassCastException, which neither
			// catch block here handles.
			DBLStatement stmt = ((DBLStatement) getParameter("EpiExtension"));
			DBLContext dblContext = new DBLContext(this, context, result);
			if (stmt == null)
			{
				_log.warn("LOG_IBR_STMT_PROP",
					"EpiExtension error: A EpiExtension was attached to an object but no statement property was set on the extension.  Please specify which statement should be executed when the EpiExtension runs.  Name of UI object that the extension is registered on: {0}.  Type of extension being run: {1}.",
					SuggestedCategory.DBL, new String[] {dblContext.getETOName(), dblContext.getExtensionType()});
			}
			else
			{
				return dblContext.execute(stmt);
			}
		}
		catch (com.quaretec.shr.ui.exceptions.FormException e)
		{
			_log.debug(e);
			throw e;
		}
		catch (EpiException e)
		{
			_log.error(e);
			throw new FormException(e.getErrorName(), e.getErrorArguments());
		}
		// Reached only when no statement was set, since every other path returns or throws.
		return 0;
	}

}
