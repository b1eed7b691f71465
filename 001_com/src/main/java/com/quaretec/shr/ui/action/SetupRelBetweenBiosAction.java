/*
 * Selects a "left side" bio and stores it, together with a relationship attribute name and a role
 * name, as three buckets on the current runtime form. The bio is either the focus left on the
 * result by an earlier chained extension, or the ancestor focus a set number of levels up, as
 * found by NewRelatedBioAction. The attribute name is then passed to
 * NewRelatedBioAction.getRelatedAttributeType along with that bio before the buckets are written.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.ui.element.Bucket;
import com.quaretec.shr.ui.element.BucketFactory;
import com.quaretec.shr.ui.model.UIBeanAssignment;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Description: This extension stores the left side bio, the relationship attribute and the role name
 * as buckets on the current form
 */
public class SetupRelBetweenBiosAction
    extends ActionExtensionBase
    implements RelationshipConstants
{
    
    /* (non-Javadoc)
     * @see com.quaretec.shr.ui.action.ActionExtensionBase#execute(com.quaretec.shr.ui.action.ActionContext, com.quaretec.shr.ui.action.ActionResult)
     */
    protected int execute(ActionContext context, ActionResult result)
        throws EpiException
    {
        // Parameters are read by their display names, and three of these same strings are reused
        // below as bucket keys on the form.
        String attribName = getParameterString("relationship attribute");
        int numLevels = getParameterInt("left side bio node level");
        String roleName = getParameterString("role name");
        // When true, the node level parameter is read but has no effect, because the bio comes
        // from the result.
        boolean useLSBFromPrev = getParameterBoolean("left side bio from chained extension");

        StateInterface state = context.getState();
        DataBean leftSideBio = null;
        if ( useLSBFromPrev )
        {
            // This relies on a previous extension in the same chain having set the result focus.
            leftSideBio = result.getFocus();
        }
        else
        {
            // numLevels counts how far up the focus hierarchy to go from the current state.
            leftSideBio = NewRelatedBioAction.getAncestorFocus(state, numLevels);
        }
            
        NewRelatedBioAction.getRelatedAttributeType(leftSideBio, attribName);
        
        // The state must be an EpnyControllerState and the chosen bio a BioBean, otherwise these
        // casts throw ClassCastException.
        createBuckets((EpnyControllerState)state, (BioBean)leftSideBio, attribName, roleName);
        
        return 0;
    }
    
    private void createBuckets (EpnyControllerState state, BioBean leftSideBio, String relAttribute, String roleName)
    {
        // Buckets go on the current runtime form, so later steps on that form can read them back
        // by key.
        RuntimeForm rf = (RuntimeForm)state.getCurrentRuntimeForm();
        // The bio is stored as an id plus bean manager reference, not as the bean itself.
        UIBeanAssignment uib = new UIBeanAssignment(leftSideBio.getId(), state.getBeanManager());
        Bucket b = BucketFactory.getUIBeanBucket(uib);
        // The key is the node level parameter's name, but the bucket holds the bio and not the
        // level number.
        rf.setBucket("left side bio node level", b);
        
        // The attribute name and role name are stored as plain string buckets.
        b = BucketFactory.getBucket(relAttribute);
        rf.setBucket("relationship attribute", b);
        
        b = BucketFactory.getBucket(roleName);
        rf.setBucket("role name", b);
    }
}
