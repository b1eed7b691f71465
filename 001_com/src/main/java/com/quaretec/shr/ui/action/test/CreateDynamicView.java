/*
 * Turns a list focus into a saved view. When the focus is a bio collection, its bio type and query
 * go to HelperView.createView together with a personal saved-view folder found by a
 * query-by-example lookup, and the returned view bean becomes the new focus. Any other focus makes
 * execute return 1 and leaves the result untouched. An EpiException from the folder lookup or from
 * view creation is rethrown as a user exception.
 */
package com.quaretec.shr.ui.action.test;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.DataBeanException;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.util.HelperView;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;

public class CreateDynamicView extends ActionExtensionBase {

	protected int execute( ActionContext context, ActionResult result ) throws UserException {

		StateInterface state = context.getState();
		UnitOfWorkBean uowb = state.getDefaultUnitOfWork();
		
		DataBean currentFocus = result.getFocus();
		BioCollectionBean bcb = null;

		if (currentFocus instanceof BioCollectionBean)
		{
			bcb = (BioCollectionBean)currentFocus;
		}
		else
		{
			// A non-collection focus returns 1 without raising an exception and without changing
			// the result focus.
			return 1;
		}

		try {
			
			DataBean newFocus = currentFocus;
			String bioType = bcb.getBioTypeName();
			// Name and description are the same string, so a bio type "order" gives
			// "orderlistView" for both.
			String name = bioType + "listView";
			String description = name;

			Query query = bcb.getQuery();				
			BioRef folderBio = getFolderBio(state,uowb);

			// Create the view with metadata editing enabled
			QBEBioBean qbe = HelperView.createView(state,query,folderBio, name, description, true, "Epiphany//demo");
			// The new view bean replaces the collection as the focus handed to later steps.
			result.setFocus(qbe);


		} catch (EpiException ex) {
			throwUserException(ex,"ERROR_CREATE_NEW_BIO_FROM_TEMP",null);
		}

		
		return 0;
		
	}

	/**
	 * @return Returns the folderBio.
	 * @throws EpiException 
	 */
	private BioRef getFolderBio(StateInterface state, UnitOfWorkBean uowb) throws EpiException
	{

		// Query the personal saved view folder
		QBEBioBean qbe = uowb.getQBEBio("saved_view_folder");
		// The folder name is fixed, so every run searches for the same folder; the wildcard query
		// is built from this value.
		qbe.set("folder_name","saved_personal_folder1");

		Query query = null;
		try {	query = qbe.getQueryWithWildcards(); } 
		catch (DataBeanException ex) {	
		throwUserException(ex,"ERROR_INVALID_QUERY_QACTION",null);
		}
		BioCollectionBean bioCB = uowb.getBioCollectionBean(query);
		// Precondition: the folder query matches at least one bio, because element 0 is read
		// without a size check.
		BioBean bb = (BioBean) bioCB.elementAt(0);
		
		return bb.getBioRef();
	}

	/**
	 * Gets the query to use for this view
	 * 
	 * @param bioType
	 * @param queryStr
	 * @return
	 */
	private Query getQuery(String bioType, String queryStr) {

		Query query = new Query(bioType, queryStr, null);
		return query;

	}	 
}
