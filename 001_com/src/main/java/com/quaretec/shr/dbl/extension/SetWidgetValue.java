package com.quaretec.shr.dbl.extension;

import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.customization.FormWidgetExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Sets the value of a widget from the "arg" parameter of the extension,
 * or clears it when no argument is given.
 */
public class SetWidgetValue extends FormWidgetExtensionBase {
	protected int execute(StateInterface state, RuntimeFormWidgetInterface widget) throws EpiException {
		Object o = getParameter("arg");
		// Non-string arguments are stored as their toString() text.
		widget.setValue(o==null?null:o.toString());
		return 0;
	}
}
