/*
 * Simulates a click on a caller-named widget of the Push Action Invoker form in PopupBodySlot,
 * with no record reference attached.
 */
package com.quaretec.shr.push.useraction;

public class PushPopupUserAction extends SimulatedUserAction {
	private static final String PUSH_ACTION_INVOKER_FORM = "Push Action Invoker";
	private static final String PUSH_ACTION_INVOKER_SLOT = "PopupBodySlot";
	private static final String PUSH_ACTION_INVOKER_EVENT = "clickEvent";

	public PushPopupUserAction(String formWidgetName) {
		super(PUSH_ACTION_INVOKER_FORM, PUSH_ACTION_INVOKER_SLOT, formWidgetName, PUSH_ACTION_INVOKER_EVENT);
	}
}
