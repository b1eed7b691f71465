package com.quaretec.shr.push.useraction;

import com.quaretec.shr.data.bio.BioRef;

/**
 * Subclass of SimulatedUserAction that is specifically used to represent a user
 * clicking the invoker button in the interaction dialog invoker form.
 */
public class PushModalUserAction extends SimulatedUserAction {

	private static final String INTERACTION_DIALOG_FORM = "Interaction Dialog Invoker Form";
	private static final String INTERACTION_DIALOG_SLOT = "PopupBodySlot";
	private static final String INTERACTION_DIALOG_INVOKER_FORMWIDGET = "Dialog Invoker Button";
	private static final String INTERACTION_DIALOG_INVOKER_EVENT = "clickEvent";

	/**
	 * Everything but the BioRef is fixed. PushTask turns dialogBio into the bioRefBucket of the
	 * rendered invoker form.
	 */
	public PushModalUserAction(BioRef dialogBio) {
		super(INTERACTION_DIALOG_FORM, INTERACTION_DIALOG_SLOT, INTERACTION_DIALOG_INVOKER_FORMWIDGET, INTERACTION_DIALOG_INVOKER_EVENT, dialogBio);
	}

}
