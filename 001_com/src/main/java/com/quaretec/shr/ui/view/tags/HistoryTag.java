/*
 * Writes the history menu only when history is enabled, the interaction is not the home screen,
 * the current form fills a TOOLBAR form slot, and that form's parent fills a screen slot named
 * MainSlot in any letter case. When all of these hold, it sets the "onclick" and "interactionId"
 * values the worker reads and calls HistoryTagWorker.getMarkup; otherwise it writes nothing.
 */
package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.metadata.objects.FormSlot;
import com.quaretec.shr.metadata.objects.ScreenSlot;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeSlot;

public class HistoryTag extends BaseHandlerTag {

    protected int doEpnyStartTag() throws EpiTagException {
    	return SKIP_BODY;
    }
    
    protected int doEpnyEndTag() throws EpiTagException {
    	RuntimeForm currentForm = getState().getCurrentForm();
    	boolean isHomeScreenTab = getState().isHomeInteraction();
    	if (getState().isHistoryEnabled() && !isHomeScreenTab && currentForm != null && 
    			currentForm.getContainingSlot().getSlotMD() instanceof FormSlot) {
            RuntimeSlot rs = currentForm.getContainingSlot();
            FormSlot fs = (FormSlot)rs.getSlotMD();
            RuntimeForm parentForm = currentForm.getParentForm();
            if (fs != null && fs.getFormSlotUsage().getName().equals("TOOLBAR") && parentForm != null && 
                    parentForm.getContainingSlot().getSlotMD() instanceof ScreenSlot) {
                rs = parentForm.getContainingSlot();
                
                ScreenSlot ss = (ScreenSlot)rs.getSlotMD();
                if (ss.getName().equalsIgnoreCase("MainSlot")) {
		            String interactionId = getState().getInteractionId();
		            setValue("onclick", "this.showChoice(this)");
		            setValue("interactionId", interactionId);
		            ((HistoryTagWorker)getWorker()).getMarkup();
                }
            }
    	}
    	// The rest of the page is always evaluated, whether or not the menu was rendered.
    	return EVAL_PAGE;
    }
}
