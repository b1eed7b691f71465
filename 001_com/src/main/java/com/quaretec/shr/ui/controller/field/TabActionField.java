/*
 * Action field for tab clicks, whose name D|slot|form|objectId|event it parses and rebuilds. It
 * always navigates to SELF, never chains, and always discards state handling on ctrl-click, and it
 * supplies a default state-handling text when none was given. A TabAction is created once, and
 * only when the form for its slot and form number exists.
 */
package com.quaretec.shr.ui.controller.field;

import com.quaretec.shr.ui.action.TabAction;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeSlot;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

public class TabActionField extends ActionField {
	
	private String _stateHandling;
	
    public TabActionField() {
    	super();
    }
    
    public TabActionField(RuntimeSlot slot,
                          int formNumber,
                          GUID objectId,
                          int eventCode,
                          String formWidgetName,
                          String stateHandling) {
        super(slot, formNumber, objectId, 2, eventCode, formWidgetName);
        _stateHandling = stateHandling;
    }
    
	protected void initialize(String name, Object value) {
        // tokens[0] is the D prefix: "D|s1|3|id|5" gives slot s1, form 3, object id and event 5; a
        // non-numeric form or event part throws NumberFormatException.
        String[] tokens = Algorithms.split(name, "|", null);
        slotId = tokens[1];
        formNumber = Integer.parseInt(tokens[2]);
        objectId = new GUID(tokens[3]);
        eventCode = Integer.parseInt(tokens[4]);
        
        // The slot object is looked up from the parsed id so the inherited form lookup can use it.
        slot = RuntimeSlot.getRuntimeSlot(slotId);
    }
	
    public String getName() {
        StringBuffer sb = new StringBuffer( 64 );
        sb.append(getActionFieldId());
        sb.append("|");
        sb.append(slotId);
        sb.append("|");
        sb.append(formNumber);
        sb.append("|");
        sb.append(objectId.getStringForInsert());
        sb.append("|");
        sb.append(eventCode);
        return sb.toString();
    }
	
    public String getStateHandling(EpnyState state) {
        // The default is stored in the field, so every later call returns the same value.
        if (_stateHandling == null) {
           _stateHandling =  "Confirm This";
        }
        return _stateHandling;
    }
    
    protected String getNavigationType(EpnyState state) {
        return "SELF";
    }
    
    protected String getActionFieldId() {
        return "D";
    }
    
	public boolean getCtrlClickDiscardStateHandling(EpnyState state) {
	    return true;
	}
    
	protected void setCurrentAction(EpnyControllerState state) {
        // The action is built only once; a missing form raises EpiRuntimeException rather than
        // producing an action.
        if (currentAction == null) {
            RuntimeForm form = getForm(state);
            if (form == null) {
            	throw new EpiRuntimeException("EXP_NO_FORM_FOR_AF", "There was no form found in the form context for the slot {0} and the form number {1}. The action field was {2}", 0L, new String[]{slotId, String.valueOf(formNumber), this.toString() });
            }
            currentAction = new TabAction(objectId, eventCode);
        }
    }
    
    public boolean shouldChain(EpnyControllerState state) {
        return false;
    }
}
