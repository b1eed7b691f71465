/*
 * Runs the DBL statement held in the "EpiExtension" parameter when a form command fires, using a
 * context built from the form, the triggering widget and the values of all widgets in the request.
 * A result of 1 marks the command failed and puts a user-defined error text on the widget. Any
 * other result marks success with an empty result for that widget.
 */
package com.quaretec.shr.dbl.extension;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.extensions.INonReloadable;
import com.quaretec.shr.metadata.objects.dbl.DBLStatement;
import com.quaretec.shr.ui.exceptions.FieldException;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class EpiCCFJSCommandExtension extends EpiCCFHelper implements INonReloadable
{

    protected int execute(RuntimeFormInterface form, RuntimeFormWidgetInterface formWidget, java.util.HashMap params)
            throws EpiException
    {

        DBLStatement stmt = (DBLStatement) getParameter("EpiExtension");
       
        // The context is built before the null check because the warning below takes the object
        // name and extension type from it.
        DBLContext dblContext = new DBLContext(this, form, formWidget, getWidgetsValues(params));
        if (stmt == null)
        {
            _log.warn(
                    "LOG_IBR_STMT_PROP",
                    "EpiExtension error: A EpiExtension was attached to an object but no statement property was set on the extension.  Please specify which statement should be executed when the EpiExtension runs.  Name of UI object that the extension is registered on: {0}.  Type of extension being run: {1}.",
                    SuggestedCategory.DBL,
                    new String[] {dblContext.getETOName(),dblContext.getExtensionType() });
            // A missing statement is only logged; no status or result is set.
            return 0; // do nothing
        }
        else
        {
        	int retval;
        	// Field and form exceptions are caught ahead of the generic EpiException so they reach
        	// the caller unwrapped; any other EpiException becomes a FormException with the same
        	// error name and arguments.
        	try
        	{
              retval = dblContext.execute(stmt);
        	}
        	catch (FieldException fe) {
        		throw fe;  // pass the buck
        	}
        	catch (FormException fe) {
        		throw fe; // pass the buck
        	}
        	catch (EpiException e) { // generic
        		// convert to a form error
        		throw new FormException(e.getErrorName(),e.getErrorArguments());
        	}
        	
        	// set message if failure
			if(retval == 1) // statement failed
			{
				// The message is the user-defined text whose name the context holds after
				// execution, in the current state's locale.
				setErrorMessage(formWidget, getUserDefinedText(dblContext.getUDTN().toString(),null,state.getLocale()));
				setStatus(STATUS_FAILURE);
			} 
			else // success
			{
				setResult(formWidget.getName(),"");
				setStatus(STATUS_SUCCESS);
			}
           return retval;
        } // stmt not empty

    }

    public static final ILoggerCategory _log = LoggerFactory.getInstance(EpiCCFJSCommandExtension.class);
}
