/*
 * Rebuilds a screen from a stored history entry. The focus is recreated from the serialized bio or
 * bio collection reference, and a form is chosen for it, or a special form when there is no focus.
 * That form is placed in tab 0 of the root screen's main slot. An action context for that slot is
 * installed before the form is set up, and the state is flagged for screen navigation.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.ui.controller.field.ActionField;
import com.quaretec.shr.ui.controller.field.HistoryActionField;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeSlot;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

public class HistoryAction extends Action {

	private HistoryActionField _historyActionField = null;

	public HistoryAction(HistoryActionField historyActionField) {
		super(null, 2, 0);
		_historyActionField = historyActionField;
	}

	public void performMethod(EpnyControllerState state) throws EpiException {
		DataBean focus = null;
		ActionField af =  state.getActionField();
		// Requests without an action field are rejected before anything is loaded.
		if (af == null)
			throw new EpiException("ACTION_FLD", "Action Field Not found for request");

		UnitOfWorkBean uow = state.getDefaultUnitOfWork();

		// Any other bio type, including null, leaves focus null, which selects the special form
		// path below.
		if ("bio".equals(_historyActionField._bioType)) {
			// get a bio ref from the stored string and get a bio bean for it
			BioRef bioref = BioRef.createBioRefFromString(_historyActionField._bioRef);
			focus = uow.getBioBean(bioref);
		} else if ("biocollection".equals(_historyActionField._bioType)) {
			// make bio collection from bio ref and use that as the focus 
			BioCollectionRef bioref = BioCollectionRef.createBioCollectionRefFromString(_historyActionField._bioRef);
			BioCollectionBean bcb = uow.getBioCollection(bioref);
			// Only the exact string "true" turns the empty-list display on.
			bcb.setEmptyList("true".equals(_historyActionField._showEmptyList));
			focus = bcb;
		}
		
		RuntimeSlot rs = state.getRuntimeScreenSlot("Root Screen", "MAINSLOT");
		RuntimeForm form;
		if (focus != null)
			form = MetaDataAccess.getInstance().getForm(state,focus,_historyActionField._perspective,rs,0,true);
		else
			form = MetaDataAccess.getInstance().getSpecialForm(state,_historyActionField._specialFormType,rs,0,true);
		
		_objectId = form.getFormMetadata().getID();
		
		ActionObjectInterface actionObject = null;
       
        // An empty or missing action object ID gives the context a null action object.
        if(_historyActionField._actionObjectId != null && !_historyActionField._actionObjectId.equals("")) {
            actionObject = new ActionObjectImpl(state, new GUID(_historyActionField._actionObjectId));
        } 
		ActionContextImpl ctxt = 
            new ActionContextImpl(state, actionObject, _eventCategory, _eventCode, rs.getSlotMD(), null);
		state.setActionContext(ctxt);
        
        state.setForm(rs.getId(),0, form, true);
        form.setRedisplay(true);
        // Runtime slots are reset before the placement is applied and rebuilt afterwards by
        // setupRuntimeSlots.
        form.onResetSlots(); // to clear runtime slots..
        // The text "undefined" is treated the same as no placement.
        if(_historyActionField._formPlacement != null && !_historyActionField._formPlacement.equals("undefined")) {
			form.setFormPlacementName(_historyActionField._formPlacement);
        }
        form.setupRuntimeSlots(false);
        
        state.setScreenNavigation(true);
        state.setDisplayTarget(0);
        state.setRedisplayAll(false);
	}

}
