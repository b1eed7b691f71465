/*
 * Turns the slot names carried by a push event into the identifiers to push, then passes them to
 * processValues, a hook that does nothing here so subclasses can act on the resolved slots. Each
 * name is resolved first as a screen slot, then as a slot on the named form, and the form found is
 * kept at the same index for the hook. The callback and subscription are only stored by the
 * constructor and setSubscription and cleared by cleanup; processEvent does not read them.
 */
package com.quaretec.shr.push;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.metadata.objects.Slot;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class SetPushListener implements PushEventProcessor {
	protected static ILoggerCategory _log = LoggerFactory.getInstance(SetPushListener.class);
	protected static long LOGCAT = SuggestedCategory.PUSH;
	
	private PushCallback listener = null;
	private PushSubscription pushSubscription = null;
	
	public SetPushListener(PushCallback c) {
		listener = c;
	}
	
	public void setSubscription(PushSubscription p) {
		pushSubscription = p;
	}
	
    public void cleanup() {
    	pushSubscription = null;
    	listener = null;
    }

    public void processEvent(Event e, String interactionID, EpnyControllerState state) throws PushException {
		// fetch request parameters
		String agent = (String) e.getEventProperty("agent");	
		// formNames, and the per-index arrays that subclasses read, are expected to line up with
		// slotNames, so entry i of each belongs to slot i.
		String[] formNames = (String[]) e.getEventProperty("formName");
		String[] slotNames = (String[]) e.getEventProperty("slotName");
		Integer[] formNumbers = (Integer[]) e.getEventProperty("formNumber");

		Form[] forms = new Form[formNames.length];

		String[] slots = new String[slotNames.length];
		// Example: "#%total" is pushed as "total" and leaves forms[i] null, while the bare "#%" is
		// too short and is looked up like any other name.
		for (int i = 0; i < slotNames.length; i++) {
			String slotName = slotNames[i];
			if (slotName != null) {
				// a slot name of the form #%<name> is pushed as <name> instead of a slot ID
				if (slotName.length() > 2 && slotName.startsWith("#%"))
					slots[i] = slotName.substring(2);
				else {
					if (_log.isEnabledFor(10000)) {
						_log.debug("LOG_SETPUSHLISTENERPROCCESSING", 
								   "Processing a set value for interaction {0} on screen slot {1} for {2}", 
								   LOGCAT, 
								   interactionID, slotName, agent);
					}
					Slot slot = state.getMetadata().getScreenSlot(slotName);
					String formName = formNames[i];
					// The form is looked up and stored even when the screen slot exists, so the
					// hook still gets a form for screen slots, though it may be null.
					Form form = state.getMetadata().getForm(formName);
					forms[i] = form;
					if (slot == null) {
						// if cannot find slot, then check on form
						if (form == null) {
							throw new PushException("EXP_SETPUSHLISTENERNOFORM", "No form with name {0} exists for setting value for interaction {1}", new Object[] {formName, interactionID});
						}
						// look for slot on form
						slot = form.getFormSlot(slotName);
					}
					if (slot == null) {
						throw new PushException("EXP_SETPUSHLISTENERNOSLOT", "No slot with name {0} exists for setting value for interaction {1}", new Object[] {slotName, interactionID});
					}
					slots[i] = slot.getID().toString();
				}
			}
			else {
				// A null slot name fails the whole event, so no slotId property is set and the
				// hook is never called.
				throw new PushException("EXP_SETPUSHLISTENERNOSLOT", "No slot with name {0} exists for setting value for interaction {1}", new Object[] {slotName, interactionID});
			}
		}
		// if there was a slotName that started with #% then push that name not the slotID
		e.setEventProperty("slotId", slots);
    	
		processValues(state, e, slots, forms);
    }

	public void processValues(EpnyControllerState state, Event e, String[] slots, Form[] forms) {
	}
}
