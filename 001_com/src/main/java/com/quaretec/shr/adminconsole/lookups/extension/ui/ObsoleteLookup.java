/*
 * List action that sets obsolete_flag to 1 on each selected lookup bean and saves the default unit
 * of work once for all of them. It then clears the selection buckets of the list forms kept in
 * temp space and resets the result's selection to null.
 */
package com.quaretec.shr.adminconsole.lookups.extension.ui;

import com.quaretec.shr.adminconsole.lookups.extension.helper.ILookupConstants;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.action.ListSelector;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

/**
 * This class will exectue the actions to mark the selected Lookups as obsolete.
 * 
 *
 */
public class ObsoleteLookup extends ListSelector implements ILookupConstants {

	protected int execute(ActionContext context, ActionResult result)
		throws EpiException {
		
		StateInterface stateinterface = context.getState();
		UnitOfWorkBean uowb = stateinterface.getDefaultUnitOfWork();
		ArrayList listSelected = result.getSelectedItems();
		BioBean bbLookup = null;

		//Iterate through all selected values
		//and mark them as obsolete.
		for(int i=0; listSelected.size() > i ; i++)
		{
			bbLookup = (BioBean)listSelected.get(i);
			bbLookup.set(ATTR_OBSOLETE_FLAG, new Integer(1));
		}
		// A single save after the loop commits all the flags together; it still runs when nothing
		// was selected.
		uowb.saveUOW();

		ArrayList listForms =
			(ArrayList) getTempSpaceHash().get("SELECTED_LIST_FORMS");
		
		super.clearBuckets(listForms);
		result.setSelectedItems(null);

		return 0;
	}
}
