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

/**
 * Save action for the view editor. A temp bio becomes a new saved view; any other focus commits
 * the default unit of work.
 */
public class SaveQueryViewAction extends ActionExtensionBase {

	protected int execute( ActionContext context, ActionResult result ) throws UserException {

		StateInterface state = context.getState();
		UnitOfWorkBean uowb = state.getDefaultUnitOfWork();
		
		DataBean currentFocus = result.getFocus();
		DataBean newFocus = currentFocus;
		
		// This is where the TempBio is saved as regular Bio
		if (currentFocus.isTempBio()) {

			try {
				
				System.out.println("***********Saving View : isTemp Bio");
								
				// currentFocus could be EMPTY if the user didn't enter any data be fore click the save button
				if (!((QBEBioBean)currentFocus).isEmpty())
				{
					System.out.println("***********Saving View : isTemp Bio : Not Empty");
					

					// The view's bio class, name and description are read from the fields of the
					// temp bio.
					String bioType = (String) currentFocus.getValue("bio_class_name");
					String name = (String) currentFocus.getValue("view_name");
					String description = (String) currentFocus.getValue("view_description");
					
					System.out.println("***********Saving View : Before getting query");

					// The query text is held by the view_query widget on the parent form, not by
					// the form that holds the temp bio.
					String queryStr = (String) state.getCurrentRuntimeForm().getParentForm(state).getFormWidgetByName("view_query").getValue();


					System.out.println("***********Saving View : After getting query"+queryStr);

					Query query = getQuery(bioType, queryStr);
					
											
					BioRef folderBio = getFolderBio(state,uowb);

					
					// Create the saved view with metadata editing enabled
					QBEBioBean qbe = HelperView.createView(state,query,folderBio, name, description, true, "Epiphany//demo");
						
					result.setFocus(qbe);

					// A created view returns here, so the focus reset at the end of execute is
					// skipped.
					return 0;

				}
				else
				{
					System.out.println("***********Saving View : isTemp Bio : Is Empty");
					// Return the currentFocus - so we don't show empty QBE entry again.
					result.setFocus(currentFocus);

					// Don't do anything further
					return 1;
				
				}
				
			} catch (EpiException ex) {
				// Failures from the widget lookup, the folder lookup or view creation all surface
				// under this one key.
				throwUserException(ex,"ERROR_CREATE_NEW_BIO_FROM_TEMP",null);
			}

		}
		
		// This is where the Bio is saved as Bio
		else {
			System.out.println("***********Saving View : is Not Temp Bio");

			// Commits every pending change in the default unit of work, not just the focused bio.
			try{  uowb.saveUOW();
			} catch (EpiException ex){
				throwUserException(ex,"ERROR_SAVING_UOW",null);
			}
			
		}

		// The non-temp path ends here, with the focus kept as the bio that was saved.
		result.setFocus(newFocus);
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
		qbe.set("folder_name","saved_personal_folder1");

		Query query = null;
		try {	query = qbe.getQueryWithWildcards(); } 
		catch (DataBeanException ex) {	
		throwUserException(ex,"ERROR_INVALID_QUERY_QACTION",null);
		}
		BioCollectionBean bioCB = uowb.getBioCollectionBean(query);
		// Uses the first match, so a folder named saved_personal_folder1 must exist.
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
