/*
 * Before a form renders, sets the label of its Popup Title widget from the title entry of the
 * state's modal dialog arguments.
 */
package com.quaretec.shr.ui.view.customization;

import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;

public class ModalTitleChange extends FormExtensionBase
{
	private static final String POPUP_TITLE_WIDGET = "Popup Title";
	
	
	protected int preRenderForm(UIRenderContext context, RuntimeNormalFormInterface form) throws EpiException 
  {
    EpnyControllerState epnyState = (EpnyControllerState)context.getState();
		RuntimeFormWidgetInterface rfwi = form.getFormWidgetByName(POPUP_TITLE_WIDGET);
		
		HashMap modalArguments = epnyState.getModalDialogArguments();
		// With no arguments map the label is left unchanged; if the map lacks a title entry, null
		// is passed as the label value.
		if (modalArguments != null)
		{
			String titlePropertyValue = (String)modalArguments.get("title");
			rfwi.setLabel("value",titlePropertyValue);
		}
		return 0;
	}
}
