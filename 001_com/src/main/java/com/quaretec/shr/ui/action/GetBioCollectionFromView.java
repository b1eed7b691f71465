/*
 * Replaces the focus with the bio collection that HelperView.applyView builds from the current
 * focus and state, then sets the result perspective to the name of the perspective parameter.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.objects.Perspective;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.util.HelperView;
import com.quaretec.shr.util.exceptions.UserException;

public class GetBioCollectionFromView extends ActionExtensionBase {

    protected int execute(ActionContext context, ActionResult result) throws UserException
    {
	StateInterface state = context.getState();
	DataBean focus = result.getFocus();

	try
	{
	    System.out.println(focus.getDataType());
		BioCollectionBean bcb =  HelperView.applyView(state,focus);
		result.setFocus(bcb);
		Perspective perspective = (Perspective) getParameter("perspective");
		System.out.println("PERSP IS "  + (perspective == null ? "null" : perspective.getName()));
		result.setPerspective(perspective.getName());

	}
	catch (EpiDataException e)
	{
	    // Data errors are rethrown as a UserException whose only message argument is the original
	    // exception.
	    throw new UserException("EXP_GET_BIOCOLLECTION_FROM_VIEW", "Error in getting bio collection from view", new Object[]{e});
	}

        return 0;  
    }
}
