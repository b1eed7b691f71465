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
public class GetItemFromListByID extends ActionExtensionBase {
    
    public static final String ATTR_ID = "id";

	/**
	 * Assume the focus passed in is the one to return (thru the context)
     * Return the item matching the parameters passed - currently it matches
     * the reference code
     * Arg formats: 
     * id,value:int
	 */
    protected int execute(ActionContext context, ActionResult result)
            throws EpiException {
        
        DataBean bean = result.getFocus();
        int id = getParameterInt(ATTR_ID);
        int index = 0;
        int size = 0;
        
        if (bean != null && bean.isBioCollection()) {
	        // Linear scan. The first bio whose reference_code equals id becomes the focus.
	        for (index = 0; index < ((BioCollectionBean)bean).size(); index++) {
	            Bio firstBio = ((BioCollectionBean)bean).elementAt(index);
	            // Each element must hold an Integer under reference_code for this cast to succeed.
	            Integer refCode = (Integer)firstBio.get("reference_code");
	            if (refCode.intValue() == id) {
	                result.setFocus((DataBean) firstBio);
	                return 0;                
	            }
	        }
        } else {
            throw new UserException("EXP_BIO_COLL",
                                    "The focus passed in to the [GetItemFromList] ext should be a bio collection bean. Found [{0}]",
                                    new Object[] {bean});            
        }
        // With no match, the collection stays the focus and 0 is still returned, unlike an
        // out-of-range index in GetItemFromList.
        return 0;        
    }
}
