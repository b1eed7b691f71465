package com.quaretec.shr.dbl.extension;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.objects.dbl.DBLStatement;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.exceptions.FieldException;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeListFormInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Runs Form level extension points that occur PreRender
 */
public class EpiFormExtension extends FormExtensionBase {
	public static final ILoggerCategory _log = LoggerFactory.getInstance(EpiFormExtension.class);
	
	/**
	 * Generic execution code for all form extensions
	 * 
	 * @param state   the User's current state
	 * @param form    the current form
	 * @return  the result of the executed statement, or 0 when no statement is set
	 * @throws EpiException
	 */
	protected int execute(StateInterface state, RuntimeFormInterface form) throws EpiException {
		// Check for our expected parameter
		DBLStatement stmt = (DBLStatement) this.getParameter("EpiExtension");
		// The context is built before the null check because the warning below reads the UI object
		// name and extension type from it.
		DBLContext dblContext = new DBLContext(this,state,form);
		
		if(stmt == null) {
			_log.warn("LOG_IBR_STMT_PROP",
				"EpiExtension error: A EpiExtension was attached to an object but no statement property was set on the extension.  Please specify which statement should be executed when the EpiExtension runs.  Name of UI object that the extension is registered on: {0}.  Type of extension being run: {1}.",
				SuggestedCategory.DBL,
				new String[] {dblContext.getETOName(),dblContext.getExtensionType()});

			// A missing statement is logged and treated as a no-op that returns 0, so the form
			// still renders.
			return 0;
		}
		
		try {
			// now execute the statement
			return dblContext.execute(stmt);
		}
		catch(FormException fe) {
			// Form and field errors are rethrown exactly as thrown; only their log level differs,
			// with form errors at debug and field errors at error.
			_log.debug(fe);
			throw fe;
		}
		catch(FieldException fe) {
			_log.error(fe);
			throw fe;
		}
		catch(EpiException ee) {
			// Any other EpiException is rewrapped as a FormException with the same error name and
			// arguments, so callers only ever see form or field errors.
			_log.error(ee);
			throw new FormException(ee.getErrorName(),ee.getErrorArguments());
		}	
	}
	
	/**
	 * Executed code for the preRenderForm extension type
	 * @see com.quaretec.shr.ui.view.customization.FormExtensionBase#preRenderForm(com.quaretec.shr.ui.action.UIRenderContext, com.quaretec.shr.ui.view.RuntimeNormalFormInterface)
	 */
	protected int preRenderForm(UIRenderContext context, RuntimeNormalFormInterface form) throws EpiException {
		// The statement's int result becomes this extension's return value; list forms take the
		// same path below.
		return execute(context.getState(),form);
	}
	
	/**
	 * Executed code for the preRenderListForm extension type
	 * @see com.quaretec.shr.ui.view.customization.FormExtensionBase#preRenderListForm(com.quaretec.shr.ui.action.UIRenderContext, com.quaretec.shr.ui.view.RuntimeListFormInterface)
	 */
	protected int preRenderListForm(UIRenderContext context, RuntimeListFormInterface form) throws EpiException {
		return execute(context.getState(),form);
	}
	
}
