package com.quaretec.shr.push.useraction;

/**
 * Subclass of SimulatedUserAction that is specifically used to represent a user
 * clicking the Accept button in a modal dialog.
 */
public class PushModalAcceptUserAction extends SimulatedUserAction {

	private static final String MODAL_ACCEPT_SLOT = "PopupFooterSlot";
	private static final String MODAL_ACCEPT_FORMWIDGET = "Accept";
	private static final String MODAL_ACCEPT_EVENT = "clickEvent";

	/**
	 * Only the footer form varies. Slot, widget and event are fixed to a click on Accept in
	 * PopupFooterSlot, with no BioRef.
	 */
	public PushModalAcceptUserAction(String modalFooterForm) {
		super(modalFooterForm, MODAL_ACCEPT_SLOT, MODAL_ACCEPT_FORMWIDGET, MODAL_ACCEPT_EVENT);
	}

}
