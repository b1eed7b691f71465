/*
 * Before a slot is populated, looks up a data bean stored under the name parameter in the state's
 * screen tab context. It then sets that bean as the form's focus for the slot, the optional tab
 * and the perspective. If no bean is found under that name, it logs a warning and leaves the form
 * unchanged.
 */
package com.quaretec.shr.ui.view.customization;

import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.metadata.objects.Perspective;
import com.quaretec.shr.metadata.objects.TabIdentifier;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.view.RuntimeFormExtendedInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

public class PopulateSlotWithFocusFromScreenTabContext extends SlotExtensionBase
{
	protected static final ILoggerCategory _logger = LoggerFactory.getInstance(PopulateSlotWithFocusFromScreenTabContext.class);

	protected int prePopulateSlot(UIRenderContext context, SlotInterface slot, RuntimeFormExtendedInterface form) throws EpiException
	{
		String name = (String)getParameter("name");
		Perspective perspective = (Perspective)getParameter("perspective");
		TabIdentifier tab = (TabIdentifier)getParameter("tab identifier");
		// The tab identifier parameter is optional; without it a null tab name is passed on to
		// setFocus.
		String tabName = null;
		if (tab != null)
		{
			tabName = tab.getName();
		}
		
		EpnyControllerState state = (EpnyControllerState)context.getState();
		DataBean secondaryFocus = state.getDataBeanFromScreenTabContext(name);
		
		if (secondaryFocus == null) {
			_logger.warn("LOG_SEC_FOCUS_BIO_NOT_FOUND_002",
					"Cannot find the data bean with name [{0}] in the screen tab context." +
					"Please make sure this extension is used in conjunction with the SetSecondaryFocus Extension.", 
					0L,
					new String[]{name});
		}
		else {
			// The perspective parameter must be set whenever a bean is found, because its name is
			// read directly here.
			form.setFocus(context.getState(), slot, tabName, secondaryFocus, perspective.getName());
		}
	
		
		return 0;
	}
}
