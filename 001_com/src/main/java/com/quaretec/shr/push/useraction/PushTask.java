package com.quaretec.shr.push.useraction;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.metadata.objects.Slot;
import com.quaretec.shr.metadata.objects.generated.np.EventType;
import com.quaretec.shr.push.InternalPushTask;
import com.quaretec.shr.push.PushException;
import com.quaretec.shr.ui.controller.field.ActionField;
import com.quaretec.shr.ui.element.Bucket;
import com.quaretec.shr.ui.element.BucketFactory;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeSlot;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Push tasks are responsible for the processing of a given push event.
 * 
 * This class consolidates processing code that can be shared across FE calls to
 * push notify events.
 */
public abstract class PushTask implements InternalPushTask {

	protected static ILoggerCategory _log = null;
	/**
	 * Category value passed with every debug message logged by push tasks.
	 */
	protected static long LOGCAT = SuggestedCategory.PUSH;

	public static final String BIO_REF_BUCKET = "bioRefBucket";

	// BEGIN Generated code
	static {
		_log =
			LoggerFactory.getInstance(PushTask.class);
	}
	// END Generated code

	/**
	 * The method knows how to create action field for an event. Subclasses are
	 * to provide event specific implementation.
	 * 
	 * @param event
	 * @param agent
	 * @param interactionId
	 * @param state
	 * @throws EpiException
	 */
	public abstract ActionField getAction(Event event, String agent, String interactionId, EpnyControllerState state)
		throws EpiException;

	/**
	 * The generic utility method for processes simulated user actions embedded
	 * in the event.
	 * 
	 * Sub classes may call this method to simulate user events. But it is also
	 * possible to use this method as dedicated event in the a push event list.
	 * 
	 * @param event
	 * @param agentId
	 * @param interactionId
	 * @param state
	 * @throws EpiException
	 */
	protected void executeUserActionsFromEvent(Event event, String agentId, String interactionId, EpnyControllerState state)
		throws EpiException {
		// USER_ACTION must hold a SimulatedUserAction array. A null value makes the loop throw
		// NullPointerException, and an empty array does nothing.
		SimulatedUserAction[] userActions = (SimulatedUserAction[]) event.getEventProperty("USER_ACTION");

		for (int i = 0; i < userActions.length; i++) {
			ActionField af = this.resolveSimulatedUserAction(event, agentId, interactionId, state, userActions[i]);

			// Each action is installed on the state and processed before the next is resolved, so
			// actions run strictly in array order on the state the previous one left.
			state.setActionField(af);
			af.processAction(state);
		}
	}

	/**
	 * Resolves the action's metadata names against this state, renders its form into a new runtime
	 * slot and returns the action field that fires its event. Throws PushException when the slot,
	 * form or widget is not found.
	 */
	protected ActionField resolveSimulatedUserAction(Event event, String agentId, String interactionId, EpnyControllerState state, SimulatedUserAction userAction)
		throws PushException {
		BioRef bioRef = userAction._bioRef;

		if (_log.isEnabledFor(10000)) {
			_log
				.debug(
					"LOG_ASKINTERACTIONPUSHLISTENERPROCCESSING",
					"Processing a interaction dialog event for interaction {0} and agent {1}",
					LOGCAT,
					interactionId,
					agentId);
		}

		Metadata metadata = state.getMetadata();
		Slot slot = metadata.getScreenSlot(userAction._slotName);
		Form form = metadata.getForm(userAction._formName);

		if (form == null || slot == null) {
			PushException pe =
				new PushException(
					"EXP_ASKINTERACTIONPUSHLISTENERNOSLOTFORM",
					"No slot {0} or form {1} for interaction {2}",
					new Object[] { userAction._slotName, userAction._formName, interactionId });
			throw pe;
		}

		String slotId = slot.getID().toString();
		// Each action gets its own runtime slot with instance 0, and its form is installed in the
		// state under that slot's runtime id.
		RuntimeSlot rs = new RuntimeSlot(slotId, 0L);
		RuntimeForm rf = MetaDataAccess.getInstance().getForm(state, form, rs, 0);
		state.setForm(rs.getRuntimeId(), 0, rf, true);

		String bioRefString = null;
		if (bioRef != null) {
			bioRefString = bioRef.getBioRefString();
		}
		// Without a BioRef a null string is passed, and a bucket is attached only when the factory
		// returns one.
		Bucket bioRefBucket = BucketFactory.getBucket(bioRefString);
		if (bioRefBucket != null) {
			rf.setBucket(PushTask.BIO_REF_BUCKET, bioRefBucket);
		}
		// The widget is checked after the form is already set on the state, so a missing widget
		// still leaves that form installed.
		FormWidget fw = form.getFormWidget(userAction._formWidgetName);
		if (fw == null) {
			PushException pe =
				new PushException(
					"EXP_ASKINTERACTIONPUSHLISTENERNOFORMWIDGET",
					"No form widget {0} for interaction {1}",
					new Object[] { userAction._formWidgetName, interactionId });
			throw pe;
		}

		EventType interactionEvent = state.getMetadata().getEventType(userAction._eventName);

		int eventCode = interactionEvent.getEventTypeCode();
		int eventCategory = interactionEvent.getEventTypeCategory().getEventCategoryCode();
		// Instance 0 matches the runtime slot and form set above.
		ActionField af = new ActionField(rs, 0, fw.getID(), eventCategory, eventCode, fw.getName());
		return af;
	}

}
