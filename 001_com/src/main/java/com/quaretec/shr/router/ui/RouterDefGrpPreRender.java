/*
 * Shows in a form widget the group queue of the default routing rule for the bio type on screen.
 * The type is read from the focused bean, and a routing_rule query for that type with
 * is_default_rule=1 runs through the state's default unit of work. The first match's
 * group_queue_id becomes the widget value, or null when no default rule exists.
 */
package com.quaretec.shr.router.ui;

import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.customization.FormWidgetExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;

public class RouterDefGrpPreRender extends FormWidgetExtensionBase
{

    protected int execute(StateInterface state, RuntimeFormWidgetInterface widget)
           throws EpiException
    {
		String type = null;
        DataBean      ancBio       = null;
        
       	ancBio = state.getFocus();

	  
		// A QBE focus supplies the type directly. Otherwise the focus must be a non-empty
		// collection whose first row holds bio_type_name.
		if ( (ancBio != null) && (ancBio instanceof QBEBioBean))
       {
	           // read the bio type from the QBE bean
	           QBEBioBean qbeBio = (QBEBioBean) ancBio;
			   type = (String)qbeBio.get("bio_type_name");
       }
       else
       {
			// we are dealing with a bio collection bean
				BioCollectionBean qbeBio = (BioCollectionBean)ancBio;
				BioBean aQ = (BioBean)qbeBio.elementAt(0);
				type = (String)aQ.get("bio_type_name");
       }
      
        String widval = (String) widget.getValue();

		// Any exception from the query or bean access is rethrown as a FormException that carries
		// the original cause.
		try
		{
        // Now, get the default rule of this kind
        UnitOfWorkBean uowb    = state.getDefaultUnitOfWork();
        Query  query        = new Query(
                "routing_rule",
                "routing_rule.bio_type_name='" + escapeLiteral(type) + "' and routing_rule.is_default_rule=1",
                null);
        BioCollectionBean allRules = uowb.getBioCollectionBean(query);
        String grpid = null;
        // The query has no sort order, so if one type has several default rules, whichever row
        // comes back first is used.
        if ( (allRules != null) && allRules.getSize() != 0)
        {
            BioBean thisBioBean = (BioBean) allRules.elementAt(0);
            // set the front end widget to the group id of this thing
            grpid = (String) thisBioBean.get("group_queue_id");
            // change the form to have this value...
            widget.setValue(grpid);
        }
        else
        {
            widget.setValue(null);
        }
		}
		catch(Exception e)
		{
            throw new FormException("EXP_ROUTER_UI", "Error in Router UI", new Object[]{e});
		}
        
        return 0;
    }

    /**
     * Doubles each single quote so the type is embedded as one SQL string literal, e.g. O'Neil
     * becomes O''Neil.
     */
    private static String escapeLiteral(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }
}
