package com.quaretec.shr.ui.action;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.DataBeanException;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.UserException;

/**
 * This class creates a new bio with defaults in the temporary unit of work and
 * stores it as the focus of the result.
 * 
 * Parameters to set: type - the bio type of the new bio
 *                    
 *                    related bio - an attribute name or a bio type. In the case that it
 *                    is a bio type, its name is used as the attribute name. The current
 *                    focus bio is set as the related bio of the new bio under this attribute.
 *                    
 *                     related bio attribute - an attribute type whose name, if given, is used
 *                     instead of the one derived from related bio.
 *                   
 */
public class NewBioAction extends ActionExtensionBase {

    public static final String TYPE = "type", RELATED_BIO = "related bio", RELATED_BIO_ATTRIB = "related bio attribute";
    
    /**
     * Returns 0 once the new bio is set as the focus. Returns 1 without creating anything when the
     * related bio parameter has an unsupported type.
     */
    protected int execute (ActionContext context, ActionResult result) throws UserException {

        StateInterface state = context.getState();
        UnitOfWorkBean uowb = state.getTempUnitOfWork();

        // The type parameter must be a BioType. Its name selects the bio type created with
        // defaults in the temporary unit of work, not the default one.
        BioType bioType = (BioType) getParameter (TYPE);

        Object relatedBioObj = getParameter (RELATED_BIO);
        Object relatedBioAttribObj = getParameter (RELATED_BIO_ATTRIB);
        
        String relatedBioAttribute = null;
        
        // The related bio parameter may be absent, a String used as the attribute name, or a
        // BioType whose name is used. Any other type fails the assertion.
        if (relatedBioObj == null)
            relatedBioAttribute = null;
        else if (relatedBioObj instanceof String)
            relatedBioAttribute = (String)relatedBioObj;
        else if (relatedBioObj instanceof BioType)
            // need to try to resolve the right attribute name for the bio given
            relatedBioAttribute = ((BioType)relatedBioObj).getName();
        else {
        	Assert.assertCondition (false, "Unknown type for relatedBio: " + relatedBioObj.getClass ().getName() );
        	return 1;
        }

        // if the relatedBioAttribute is specified, then we should use its name
        if (relatedBioAttribObj instanceof AttributeType)
            relatedBioAttribute = ((AttributeType)relatedBioAttribObj).getName();

        			
        QBEBioBean tempRequestBio = null;
              
        try {
            tempRequestBio = uowb.getQBEBioWithDefaults (bioType.getName());  
        } catch (DataBeanException ex) {
            throwUserException (ex, "ERROR_CREATE_TMP_BIO", new String [] {bioType.getName ()});
        }

        try {

            // Linking is skipped when no attribute name was resolved or the result has no focus.
            // The new bio still becomes the focus.
            if (relatedBioAttribute != null) {

                DataBean dataBean = result.getFocus();
                
                 if (dataBean != null) {

                     // A non-null focus must be a BioBean for the cast to succeed.
                     BioBean bioBean = (BioBean)dataBean;
                     BioRef bioRef = bioBean.getBioRef ();

                     tempRequestBio.setRelatedBio (relatedBioAttribute, bioRef);

                 }

            }

        } catch (DataBeanException ex) {
            throwUserException (ex, "ERROR_SET_RELATED_BIO", new String [] {relatedBioAttribute, bioType.getName ()});
        } finally {
            // Runs in finally, so the new bio replaces the focus whether or not setting the
            // related bio failed.
            result.setFocus (tempRequestBio);
        }

        return 0;
    }

}
