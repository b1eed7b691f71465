/*
 * Handles a click on a form tab. It finds the form through the request's action field, then
 * rebinds this action to that form's metadata id with fixed event category 2 and code 19. It then
 * runs save processing and the registered extensions in that order, using a result built on the
 * form's focus. Only if both succeed is the form marked selected, marked for redisplay and given
 * fresh runtime slots.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.ui.controller.field.ActionField;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * This class detects the tab click and fires the appropriate extensions
 */
public class TabAction extends Action{

    public TabAction( GUID objectId, int eventCode ){
        // The event category is fixed at 2, while the event code comes from the caller.
        super(objectId, 2, eventCode );
    }

	public void performMethod(EpnyControllerState state)
	  throws EpiException
	{
		ActionField af = state.getActionField();
		if (af == null)
		{
			// Without an action field there is no way to tell which tab was clicked, so the
			// request fails.
			throw new EpiException(
				"ACTION_FLD",
				"Action Field Not found for request");
		}

		RuntimeForm form = state.getForm(af.getSlotId(), af.getFormNumber());

		// These assignments overwrite the action's own fields, so after this call the object id
		// and event values no longer match what the constructor was given.
		_objectId=form.getFormMetadata().getID();
		_eventCategory = 2;
		_eventCode = 19;
		ActionContextImpl ctxt=
		   new ActionContextImpl(
				state,
				new ActionObjectImpl(state, _objectId),
				_eventCategory,
				_eventCode,
				null,
				null);


		ActionResult result=new ActionResult(  form.getFocus(),null);
		if(_logger.isInfoEnabled()){
			_logger.info(
								 "LOG_TAB_FIRE_EXTENSIONS",
								 "Firing extensions on TabClickEvent",SuggestedCategory.UI,(Object[]) null,_objectId.toString());
		}
		// A false result from saving stops the click before any extension runs, leaving the form's
		// selection unchanged.
		if(processSaveActionIfNecessary(state, result)==false){
			return;
		}
		if(fireExtensions(_objectId, state, _eventCategory,
											_eventCode, ctxt, result)==false){
			return;
		}

		// Reached only when both saving and every extension succeed.
		form.setSelected(true);
		form.setSelectedInTabOrLink(true);
		form.setRedisplay(true);
        form.setupRuntimeSlots(false);


	}
}
