package com.quaretec.shr.adminconsole.lookups.extension.ui;

import com.quaretec.shr.adminconsole.lookups.extension.helper.ILookupConstants;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.ui.metadata.AttributeDomainExtensionBase;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;

/**
 * Populates a dropdown with the lookups of the parent lookup category
 * of the focused Bio bean.
 */
public class CADLookupValuesByCategory extends AttributeDomainExtensionBase implements ILookupConstants {
	
	/**
	 * Fills the dropdown lists with the lookups of the parent lookup category.
	 * @param context the dropdown contents context
	 * @param value receives the lookup ids
	 * @param labels receives the lookup text strings, matching the ids in value
	 */
	protected int execute(DropdownContentsContext context, List value, List labels)
		throws EpiException {
    	
    	//lets clear out value (id) and labels (text string) before usage
        //need to guarantee that they are in sync!
		value.clear();
        labels.clear();

        //get the Bio bean focused in the grandparent form
        Object focus = context.getFormWidget().getForm().
                getParentForm(context.getState()).getParentForm(context.getState()).getFocus();

		// The lists are cleared first, so this early return leaves both of them empty, not stale:
		// no focus, or a new category not yet saved (NewBioAction's QBEBioBean), has no lookups.
		if(!(focus instanceof com.quaretec.shr.ui.model.data.BioBean)){
			return 0;
		}
		com.quaretec.shr.ui.model.data.BioBean db = (com.quaretec.shr.ui.model.data.BioBean) focus;
		
		//get a pointer to the unit of work
		com.quaretec.shr.data.bio.UnitOfWork uow = db.getUnitOfWork();
		
		//get the meta_lookup_category bio
		HelperBio helperBio = uow.createHelperBio(BIO_META_LOOKUP_CATEGORY);
		
		// The parent category id comes from the bean focused two forms up. When it is null, the
		// dropdown stays empty.
		Object objParent = null;
		
		//get the parent lookup category id
		objParent = db.get(ATTR_PARENT_LOOKUP_CAT_ID);

		//populate the dropdown with the parent category's lookups
		if (objParent != null)
		{
			//first find the parent category by its id
			helperBio.set(ATTR_LOOKUP_CAT_ID,objParent);
			
			//fire query
			com.quaretec.shr.data.bio.Query qry = helperBio.getQuery();
			// Only the first category returned for this id is used.
			com.quaretec.shr.data.bio.BioCollection bcParentLookupCat
				= uow.findByQuery(qry);

			//get a lookup helper bio based on category name
			helperBio = uow.createHelperBio(BIO_E_LOOKUP);
			
			// Lookups are matched by the parent category's name, not its id. Every e_lookup with
			// that name is listed.
			helperBio.set(ATTR_LOOKUP_CAT_NAME, bcParentLookupCat.elementAt(0).get(ATTR_LOOKUP_CAT_NAME));
			
			//fire query
			qry = helperBio.getQuery();

			//get collection of all lookups in the parent category
			com.quaretec.shr.data.bio.BioCollection bcParentLookupValues
				= uow.findByQuery(qry);
			
			//assign resulting ids and text string values
			for (int i =0; i <  bcParentLookupValues.size(); i++)
			{
				//set lookup values
				value.add(bcParentLookupValues.elementAt(i).get(ATTR_LOOKUP_ID).toString());
                
				//set lookup text
                labels.add(bcParentLookupValues.elementAt(i).get(ATTR_TEXT_STRING).toString());
			}
		}
		// Each id and its label are added in the same pass, so index i in value always matches
		// index i in labels.
		return 0;
	}
	
}
