package com.quaretec.shr.ui.action.util;

import com.quaretec.shr.metadata.objects.FormSlot;
import com.quaretec.shr.metadata.objects.ScreenSlot;
import com.quaretec.shr.metadata.objects.Slot;
import com.quaretec.shr.metadata.objects.TabIdentifier;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeSlot;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Iterator;
import java.util.Map;

/**
 * Looks up the form shown in a form slot or screen slot and puts its focus
 * into the <code>ActionResult</code>.
 * 
 * <p>
 * For a form slot the default behavior is to search the form trees of all
 * top level slots of the current screen. This can be overridden to start
 * the search at the current form.
 * If the target form has no focus, a null focus is set in the result.
 * 
 * @param <B>form slot</B> (FormSlot) [optional param]
 * </br>
 * The form slot to look up. Used if provided.
 * 
 * @param <B>screen slot</B> (ScreenSlot) [optional param]
 * </br>
 * The screen slot to look up if no form slot is provided.
 * 
 * @param <B>tab identifier</B> (TabIdentifier) [optional param]
 * </br>
 * Locate the form in a tabbed slot.
 * 
 * @param <B>use current form as startnode</B> (boolean)
 * </br>
 * If set to <code>true</code> the search starts at the current form instead
 * of the top level forms of the current screen.
 */
public class GetFocusOfSlot extends ActionExtensionBase {
    
	public static final String FORM_SLOT="form slot";
	public static final String SCREEN_SLOT="screen slot";
	public static final String	TAB_IDENTIFIER = "tab identifier";
    public static final String USE_CURR_FORM = "use current form as startnode";
    
    
    /**
     * Sets the focus of the form in the requested slot as the result focus.
     * @param context The action context.
     * @param result The action result receiving the focus.
     * @return 0
     */
    protected int execute( ActionContext context, ActionResult result )
    	throws EpiException {
        
       
        FormSlot fs = (FormSlot) getParameter(FORM_SLOT);
        ScreenSlot ss = (ScreenSlot) getParameter(SCREEN_SLOT);

        TabIdentifier tab = (TabIdentifier) getParameter(TAB_IDENTIFIER);
        boolean useCurrent = getParameterBoolean(USE_CURR_FORM);

        // At least one slot is required. When both are given, the form slot wins.
        if (fs == null && ss == null) {
            throw new EpiException("EXP_SLOT_REQD_GFS",
                    			   "Both form slot and screen slot cannot be null. " +
                    			   "Fix this problem by specifying a value for the parameter");
        }
        
        // One of the slots is non-null, enforced by the check above
        Slot slot = (fs != null)?fs:ss;
        
        // The cast requires an EpnyControllerState, which ActionUtil works with.
        EpnyControllerState state = (EpnyControllerState) context.getState();
        // In deep form trees use this to use the current form or current screen as a starting node
        // This can be overridden, Useful to prevent screen wide search.
        DataBean focus = null;
        // The screen-wide search applies only to form slots. A screen slot is always resolved on
        // the current screen, whatever useCurrent says.
        if ((!useCurrent) && fs != null) {
            // Each top-level slot of the current screen, in the map's iteration order, is tried as
            // a search root using its form number 0.
            Map map = state.getRuntimeScreen(state.getCurrentScreen()).
							    getChildSlotsMap();
            Iterator iter = map.values().iterator();
            RuntimeForm targetForm = null;
            while(iter.hasNext()) {
                RuntimeSlot rs = (RuntimeSlot)iter.next();
                RuntimeForm startForm = state.getForm(rs.getRuntimeId(),
                											0);
            	
		        // A root that does not contain the slot throws; that is swallowed so the next root
		        // can be tried.
		        try {
			        targetForm = ActionUtil.getInstance().getForm(state, startForm,
			                           slot, tab);
		        } catch (EpiException epiEx) {
		           // Debug ignore this
		        }
	            // The first root that yields the form wins, even if that form's focus is null.
	            if (targetForm != null) {
	                focus = targetForm.getFocus();
	                break;
	            }
	        }
	        // Thrown only when no root led to the form. A found form with a null focus is not an
	        // error.
	        if (targetForm == null) {
	                throw new EpiException("EXP_CANNOT_FIND_SLOT",
	                                "Could not find slot [{0}] in screen [{1}]",
	                                new Object[] {slot.getName(),
	                                              state.getCurrentScreen()});
	        }
            
        } else {
            // from the current form
            focus = ActionUtil.getInstance().getFormFocus(state, state.getCurrentRuntimeForm(),
                           slot, tab);
        }

        // A null focus is logged and then still set, which clears any earlier result focus.
        if (focus == null) {
            _logger.info("LOG_NULL_FOCUS_SLOT",
                    "Null focus found in slot [{0}] and form number [{1}] in screen [{1}]",
                    		    SuggestedCategory.UI,
                                new Object[] {slot.getName(),
				                              state.getCurrentScreen()});
        }
        result.setFocus(focus);

        return 0;
    }
}
