package com.quaretec.shr.dbl.extension;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.objects.dbl.DBLStatement;
import com.quaretec.shr.ui.exceptions.FieldException;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.customization.FormWidgetExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Runs Field level extension points that occur PreRender
 */
public class EpiFormWidgetExtension extends FormWidgetExtensionBase {
	public static final ILoggerCategory _log = LoggerFactory.getInstance(EpiFormWidgetExtension.class);

	/**
	 * Generic execution code for all field extensions
	 * 
	 * @param state   the User's current state
	 * @param widget  the current field
	 * @return  the result of the executed statement, or 0 when no statement is set
	 * @throws EpiException
	 */
	protected int execute(StateInterface state, RuntimeFormWidgetInterface widget) throws EpiException {
		DBLStatement stmt = (DBLStatement) this.getParameter("EpiExtension");
		// The context is built before the null check because the warning and the field error below
		// both read from it.
		DBLContext dblContext = new DBLContext(this,state,widget);
		
		if(stmt == null) {
			_log.warn("LOG_IBR_STMT_PROP",
				"EpiExtension error: A EpiExtension was attached to an object but no statement property was set on the extension.  Please specify which statement should be executed when the EpiExtension runs.  Name of UI object that the extension is registered on: {0}.  Type of extension being run: {1}.",
				SuggestedCategory.DBL,
				new String[] {dblContext.getETOName(),dblContext.getExtensionType()});

			// A missing statement is logged and treated as a no-op that returns 0.
			return 0;
		}
		
		try {
			// now execute the statement
			return dblContext.execute(stmt);
		}
		catch(FieldException fe) {
			// This mirrors the form extension with the log levels swapped: field errors are logged
			// at debug, form errors at error.
			_log.debug(fe);
			throw fe;
		}
		catch(FormException fe) {
			_log.error(fe);
			throw fe;
		}
		catch(EpiException ee) {
			_log.error(ee);
			// Other errors are rewrapped as a FieldException tied to this form and widget name,
			// keeping the error name and arguments.
			throw new FieldException(dblContext.getForm(),dblContext.getWidget().getName(),ee.getErrorName(),ee.getErrorArguments());
		}
	}
}
