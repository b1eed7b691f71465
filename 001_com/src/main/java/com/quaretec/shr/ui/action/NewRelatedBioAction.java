package com.quaretec.shr.ui.action;

import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * <p>
 * The NewRelatedBioAction Class is an action class and its related to a particular realtion ship
 * which can be used to create a related bio by the interaction target
 * mechanism.
 * </p>
 */
public class NewRelatedBioAction extends ActionExtensionBase implements RelationshipConstants {

	
    /**
     * Creates a new bio and links it based on the parameters specified in the extension.
     */
    protected int execute (ActionContext context, ActionResult result) throws EpiException {

		// "left side bio node level" counts parent forms to climb, and is only used when the left
		// side bio is not taken from a chained extension.
		String attribName = getParameterString ("relationship attribute");
        int numLevels = getParameterInt ("left side bio node level");
        String roleName = getParameterString ("role name");
        boolean useLSBFromPrev = getParameterBoolean ("left side bio from chained extension");

        StateInterface state = context.getState();

        // figure out the left side bio
        DataBean leftSideBio = null;

        // When chained, the focus left in the shared result by an earlier extension is the left
        // side bio.
        if (useLSBFromPrev) {
            leftSideBio = result.getFocus();
        } else {
            leftSideBio = getAncestorFocus (state, numLevels);
        }

        // Figure the right side bio type using the relation ship info
        AttributeType relAttribute = getRelatedAttributeType (leftSideBio, attribName);
        // The right side bio type comes from the relationship attribute's target bio type, so only
        // the attribute name is configured.
        String newBioType = relAttribute.getTargetBioType ().getName ();
            
        // Create a right side bio
		QBEBioBean newBio = state.getDefaultUnitOfWork ().getQBEBioWithDefaults (newBioType);
            
        // link the left and right side bio
        linkBio ((BioBean)leftSideBio, relAttribute, newBio, roleName);

        // set the focus for the right side bio
        result.setFocus (newBio);
                
		return 0;

	}


    /**
     * This method goes up numLevels parent forms from the current form
     * and returns the focus of the form reached.
     */
    public static DataBean getAncestorFocus( StateInterface state, int numLevels )
    {
        // Climbing starts at the current form. A numLevels of 0 or less returns the current form's
        // focus, and 2 returns the grandparent form's focus.
        RuntimeFormInterface currForm = state.getCurrentRuntimeForm();

        for (int i=0; i<numLevels; ++i) {

            RuntimeFormInterface ancestorForm = currForm.getParentForm (state);

            // If the parent chain ends early, a warning is logged and the focus of the highest
            // form reached is returned instead of failing.
            if (ancestorForm == null) {
                _logger.warn("EXP_NUM_OF_LEVELS_NOT_AVAILABLE"
                            ,"The number of levels is configured inappropriately", SuggestedCategory.UI);
                break;
            }

            currForm = ancestorForm;
        }

        return currForm.getFocus();
    }
    
    /**
     * This method does basic validation on the left side bio and returns the relationship
     * attribute on the left side bio that is used ot create this relationship.
     */
    public static AttributeType getRelatedAttributeType (DataBean leftSideBio, String attribName) throws EpiException
    {
        // Make sure left side is a bio
        if (!leftSideBio.isBio())
            throw new EpiException ("EXP_LSB_NOT_BIO"
                , "The left side bio used to create a new relationshiop has to be an existing bio. The focus is of type [{0}]"
                , SuggestedCategory.UI, new String [] {leftSideBio.getClass().getName()});

        // PRE - invalid arg
        if (attribName == null)
			throw new EpiException ("EXP_REL_ATTRIB_REQD_01"
					, "The realtionship attribute parameter is a required"
                    + " field for this extension and cannot be null");
        
        // The attribute is looked up on the left side bio's data type. Null means that bio does
        // not define it.
        AttributeType relAttribute = MetaDataAccess.getInstance().getBioAttributeType 
                                            (leftSideBio.getDataType(), attribName);

        // Make sure the passed atrribute is a valid one on the left side
        if (relAttribute == null)
            throw new EpiException ("EXP_INVALID_REL_ATTRIB"
                    , "Cannot find attribute [{0}] in the bio [{1}]. Check the bio definition"
                        + " to make sure this attribute is defined."
                    , SuggestedCategory.UI, new String [] {attribName, leftSideBio.getDataType ()});
            
        // The returned attribute is never null, since every invalid case above throws.
        return relAttribute;
    }
    
    /**
     * This method takes the left and right side bio, and attribute relating them, and creates
     * a link between them based on role name.
     */
    public static void linkBio (BioBean leftSideBio, AttributeType relAttribute,
            QBEBioBean newBio, String roleName)
    {
        String attribName = relAttribute.getName();
        int mappingType = relAttribute.getMappingType();

        // Provide a warning for the role name if not required
        if (roleName != null && mappingType != 12) {
            // Only mapping type 12 keeps a role name. For any other type a supplied role name is
            // logged and dropped before linking.
            _logger.warn("LOG_ROLE_INVALID_FOR_1N"
                    ,"The role name property cannot be specified for a 1-n realtionship."
                    + " The role name [{0}] will be ignored while creating the relationship"
                    , 0L, new String [] {roleName});
            roleName = null; 
        }
            
        // Types 4, 6 and 11 set a single link to the new bio, and types 7, 5 and 12 add it to a
        // collection. Any other mapping type leaves the two bios unlinked without an error.
        if (mappingType == 4 ||
            mappingType == 6 ||
            mappingType == 11) {
            leftSideBio.setLink (attribName, newBio);
        } else if (mappingType == 7 ||
                   mappingType == 5 ||
                   mappingType == 12) {
            // The role name provided here can be null. However, if it is provided, make sure it is used
            if (roleName == null)
                leftSideBio.addBioCollectionLink (attribName, newBio);
            else
                leftSideBio.addBioCollectionLink (attribName, newBio, roleName);
        }
    }

}
