/*
 * UI action that sets is_enabled_flag on each selected bean to "1" for the action named Enable, or
 * to "0" for the one named Disable. It saves the state's default unit of work after each bean, and
 * any EpiException from setting or saving becomes a user exception.
 */
package com.quaretec.shr.sf.extension.ui;

import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.Iterator;

public class EnableDisableService extends ActionExtensionBase 
{

	protected int execute(ActionContext context, ActionResult result) throws EpiException 
	{
        ArrayList objList = new ArrayList();
		StateInterface state = context.getState();
		ArrayList selectedItems = result.getSelectedItems();
		
		// With no selection, nothing is changed or saved, and the action still returns 0.
		if (selectedItems != null && selectedItems.size() > 0) 
		{
			Iterator bioBeanIter = selectedItems.iterator();
			UnitOfWorkBean uowb = state.getDefaultUnitOfWork();
			
			try
			{
				while(bioBeanIter.hasNext())
				{
					BioBean bio = (BioBean)bioBeanIter.next();
					// The action is chosen by exact name match. Any other name leaves the flag as
					// it was, but the unit of work is still saved.
					if(context.getActionObject().getName().equals("Enable"))
					{
						bio.set("is_enabled_flag", "1");
					}
					else
						if (context.getActionObject().getName().equals("Disable"))
						{
							bio.set("is_enabled_flag", "0");
						}
					
					uowb.saveUOW();
					result.setSelectedItems(null);
				}
			}
			catch(EpiException ex)
			{
				throwUserException(ex, "ERROR_DELETING_BIO", null);
			}
		} 
		return 0;
	}
}
