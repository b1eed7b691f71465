package com.quaretec.shr.ui.action;

import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.util.GlobalSearchHelper;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.Perspective;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * GlobalSearchAction.java
 * ------------------------
 * Extension class used to perform the global search
 * 
 */

public class GlobalSearchAction extends ActionExtensionBase
{

	/**
	 * Both widget-name parameters must name widgets on the current form whose values are Strings.
	 * The perspective parameter must be present, because its name is read unconditionally.
	 */
	protected int execute(ActionContext context, ActionResult result) throws EpiException
	{

		// convenience vars
		EpnyControllerState state    = (EpnyControllerState) context.getState();
		Metadata            metadata = state.getMetadata();
	
		// current form
		RuntimeFormInterface rfi = state.getCurrentRuntimeForm();		

		// get the widget for the bio type name
	    RuntimeFormWidgetInterface bioTypeNameWidget = rfi.getFormWidgetByName( (String) getParameter("bioTypeNameWidgetName") );
	    // The widget holds the name of the bio type to search, which is looked up in the metadata.
	    String bioTypeName = (String) bioTypeNameWidget.getValue();
		
		// get the widget for the search string
		RuntimeFormWidgetInterface searchStringWidget = rfi.getFormWidgetByName( (String) getParameter("searchStringWidgetName") );
		// The search text is passed to the query as entered, without trimming.
		String searchStr = (String) searchStringWidget.getValue();
		
		// get the default unit of work
		UnitOfWorkBean uowb = state.getDefaultUnitOfWork();
		
		// get the query
		Query q = GlobalSearchHelper.getGlobalSearchQuery(metadata.getBioType(bioTypeName), searchStr, state.getLocale(), uowb.getUOW());
		
		// get the Bio Collection bean to use for the focus
		BioCollectionBean b = uowb.getBioCollectionBean(q);

		// set the focus 
	    result.setFocus(b);
		
	    // set the perspective
	    result.setPerspective(  ((Perspective)getParameter("perspective")).getName()  );
	    
		// return value
		return 0;
		
	}

}
