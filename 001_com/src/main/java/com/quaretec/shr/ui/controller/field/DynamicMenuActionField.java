package com.quaretec.shr.ui.controller.field;

import com.quaretec.shr.metadata.objects.Slot;
import com.quaretec.shr.ui.action.ActionContextImpl;
import com.quaretec.shr.ui.action.DynamicMenuActionObject;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.view.RuntimeSlot;
import com.quaretec.shr.ui.view.RuntimeWidget;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.algorithm.IntegerConstants;
import com.quaretec.shr.util.algorithm.URIDecoder;
import com.quaretec.shr.util.algorithm.URIEncoder;

import java.util.HashMap;

/**
 * This class represents an action field for a dynamic menu item.  */
public class DynamicMenuActionField extends ActionField {

	protected String menuItemName;
	/**
	 * The index stays -1 until the constructor or initialize sets it.
	 */
	protected int index = -1;
	
	public DynamicMenuActionField() {
	}

	/**
	 * 
	 * @param slot the runtime slot
	 * @param formNumber the form number
	 * @param objectId the object id of the object on the form
	 * @param eventCode the event code
	 * @param formWidgetName the name of the form widget
	 * @param menuItemName the name of the menu item
	 * @param index the index of the menu item
	 */
	public DynamicMenuActionField(RuntimeSlot slot, int formNumber, GUID objectId, int eventCode, String formWidgetName, String menuItemName, int index) {
		// The 2 here is also passed in createActionContext, so keep the two in step.
		super(slot, formNumber, objectId, 2, eventCode, formWidgetName);
		
		this.menuItemName = menuItemName;
		this.index = index;
	}
	
	/**
	 * This reads the layout written by getName:
	 * "K|slotId|formNumber|objectId|eventCode|index|menuItemName". Fewer than six tokens throws,
	 * and a non-numeric number token throws NumberFormatException.
	 */
	protected void initialize(String name, Object value) {

		String[] tokens = Algorithms.split(name, "|", null);
		
		int len = tokens.length;
		slotId = tokens[1];
		formNumber = Integer.parseInt(tokens[2]);
		objectId = new GUID(tokens[3]);
		eventCode = Integer.parseInt(tokens[4]);
		index = Integer.parseInt(tokens[5]);
		
		// menu item name
		menuItemName = len > 6 ? URIDecoder.decode(tokens[6]) : null;

		// slot
		slot = RuntimeSlot.getRuntimeSlot(slotId);
	}

	public String getName() {
		StringBuffer sb = new StringBuffer(64);
		sb.append(getActionFieldId());
		sb.append("|");
		sb.append(slotId);
		sb.append("|");
		sb.append(formNumber);
		sb.append("|");
		// objectId must be set before rendering, or this throws NullPointerException.
		sb.append(objectId.getStringForInsert());
		sb.append("|");
		sb.append(eventCode);
		sb.append("|");
		sb.append(index);
		sb.append("|");
		// The menu item name is URI-encoded so a pipe inside it does not split the name.
		// initialize decodes it.
		sb.append(menuItemName == null ? "" : URIEncoder.encodeURIComponent(menuItemName));
		return sb.toString();
	}
	
	/**
	 * The the action field id for this action type
	 * @return the dynamic menu field id
	 */
	protected String getActionFieldId() {
		return Field.DYNAMIC_MENU_FIELD_ID;
	}

	public HashMap getProperties(EpnyState state) {
		HashMap h = new HashMap();

		h.put("SlotId", slotId);
		h.put("FormNumber", IntegerConstants.getInteger(formNumber));
		h.put("StateHandling", getStateHandling(state));
		h.put("NavigationType", getNavigationType(state));
		// The key is added, with value "0", only when ctrl-click discard handling is off.
		if (!getCtrlClickDiscardStateHandling(state)) {
			h.put("Ctrl click discard", "0");
		}
		return h;
	}

	public String getMenuItemName() {
		return menuItemName;
	}
	
	public int getMenuIndex() {
		return index;
	}
	
	public void createActionContext(EpnyControllerState state) {
		Slot slot = this.slot.getSlotMD();
		RuntimeWidget w = getFormWidget(state);
		
		// The 2 matches the value given to super in the constructor.
		ActionContextImpl actionContext = new ActionContextImpl(state,
			new DynamicMenuActionObject(state, objectId, menuItemName, index), 
			2,
			eventCode,
			slot,
			w);
		state.setActionContext(actionContext);	
	}

	public boolean shouldChain(EpnyControllerState state) {
		return false;
	}
}
