package com.quaretec.shr.ui.action;

import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;

/**
 * This class is used by the <code>ActionExtension</code> to perform a search function. 
 * <br>
 *
 */
public class SearchAction extends ActionExtensionBase {

	/**
	 * This method creates a query by example bio for the configured type in the
	 * temporary unit of work and sets it as the focus of the result.
	 *
     * @param context  The ActionContext.
     */
    protected int execute(ActionContext context, ActionResult result) throws UserException { 
		UnitOfWorkBean uowb = context.getState().getTempUnitOfWork();
		QBEBioBean db = null;
				
		try{
			db =  getQueryByExampleBean(context, uowb);
		} catch (EpiException ex) {
			throwUserException(ex, "SEARCH_EXP", new String[]{getType(context)});
		}
		result.setFocus(db);
		return 0;
    }
	    

	/**
	 * This method returns the name of the bio type given in the "type" parameter.
	 *
	 * @return The bio type name, or null if the parameter is not a bio type.
	 */
	protected String getType(ActionContext context){
		Object typeParameter = getParameter("type");
		if (typeParameter instanceof BioType) {
			return ((BioType)typeParameter).getName();
		} 
		return null;
	}

	/**
	 * This method returns a QBEBioBean from the UnitOfWorkBean for the configured bio type.
	 *
     * @param context  The ActionContext.
     * @param uowb The UnitOfWorkBean used to create the query by example bio. 
     */
	protected QBEBioBean getQueryByExampleBean(ActionContext context, UnitOfWorkBean uowb) throws EpiException {
		return (uowb.getQBEBio(getType(context)));
	}

}
