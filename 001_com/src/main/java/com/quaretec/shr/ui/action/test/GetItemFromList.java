package com.quaretec.shr.ui.action.test;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;

/**
 * Get an item from the focus specified (assumed to be a bio collection)
 */
public class GetItemFromList extends ActionExtensionBase {
    
    public static final String INDEX = "index";

	/**
	 * Assume the focus passed in is the one to return (thru the context)
     * Return the item at the position given by the index parameter
     * Arg formats: 
     * index,value:int
	 */
    protected int execute(ActionContext context, ActionResult result)
            throws EpiException {
        
        DataBean bean = result.getFocus();
        int index = getParameterInt(INDEX);
        int size = 0;
        
        // A null focus, or a focus that is not a collection, throws rather than being passed
        // through.
        if (bean != null && bean.isBioCollection()) {
	        // The index must be less than the size, so an empty collection always fails; size 3
	        // accepts index 0 to 2. The size is kept here for the error message.
	        if ((size = ((BioCollectionBean) bean).size()) > index) {
	            Bio firstBio = ((BioCollectionBean) bean).elementAt(index);
                // The chosen element replaces the collection as the result focus.
                result.setFocus((DataBean) firstBio);
                return 0;                
	        } else {
	            throw new UserException("EXP_EMPTY_BIO_COLL",
	                                    "Index [{0}] out of range. The size of the bio collection passed is [{1}]",
	                                    new Object[] {String.valueOf(index),
				                       				  String.valueOf(size)});
	        }
        } else {
            throw new UserException("EXP_BIO_COLL",
                                    "The focus passed in to the [GetItemFromList] ext should be a bio collection bean. Found [{0}]",
                                    new Object[] {bean});            
        }
    }
}
