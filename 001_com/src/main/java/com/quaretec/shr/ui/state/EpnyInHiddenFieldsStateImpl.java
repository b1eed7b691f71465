package com.quaretec.shr.ui.state;

import com.quaretec.shr.ui.controller.field.BeansField;
import com.quaretec.shr.ui.controller.field.FieldArray;
import com.quaretec.shr.ui.errors.StateUnavailableException;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * State is saved to/from controller on each request.
 */
public class EpnyInHiddenFieldsStateImpl extends PersistentStateImpl
{
    protected PersistentStateWrapper retrievePersistentState(String interactionID, FieldArray fields) throws StateUnavailableException
    {
        if(interactionID != null)
            throw new StateUnavailableException();
        return this.retrievePersistentState(fields);
    }

    private PersistentStateWrapper retrievePersistentState(FieldArray fields) throws StateUnavailableException
    {
        BeansField bsf = fields.getBeansField();
        PersistentStateWrapper persistentState = (PersistentStateWrapper)bsf.restore(null);

        return persistentState;
    }

    protected void savePersistentState(PersistentStateWrapper persistentState) 
    {
        // nothing to do... bean is already out on the controller
    }

    protected void addStateServerFields(FieldArray fa) 
    {
        boolean modal = false;
        // display target 2 is the modal window
        if (super.getDisplayTarget() == 2)
        {
            modal = true;
        }

        PersistentStateWrapper persistentState = new PersistentStateWrapper(formContext, modal);
        BeansField bf = new BeansField(persistentState);
        fa.add(bf);
    }
    
    protected void cleanupState()
    {
        // nothing to do
    }

    protected void deleteClosedInteractionInternal()  throws EpiException
    {
        // nothing to delete... the state lives out on the controller
        return;
    } 
    
    public void deleteClosedSession()
    {
        // nothing to delete... the state lives out on the controller
        return;
    }

}
