package com.quaretec.shr.ui.state;

import com.quaretec.shr.metadata.objects.permission.AppApplication;
import com.quaretec.shr.ui.controller.field.FieldArray;
import com.quaretec.shr.ui.errors.StateUnavailableException;

public abstract class PersistentStateImpl
    extends GenericEpnyStateImpl
{

  /**
   * This method is called ONLY during recreation.
   */
  protected void recreateFormContext(String interactionID, FieldArray fields)
      throws StateUnavailableException
  {
    // Force a new session for some requests.
    String value = getRequestPageId();
    // This runs before retrievePersistentState, so no stored state is read for a page id of "0". A
    // null page id passes through to normal recreation.
    if (value != null && value.equals("0"))
    {
      throw new StateUnavailableException (true); // Force new session
    }
    PersistentStateWrapper stateWrapper = retrievePersistentState(interactionID, fields);
    setFormContext(stateWrapper.getFormContext());
    // init runs after setFormContext so the restored context is bound to this state and its model
    // file before anything uses it.
    formContext.init(modelFileLocation, this);
  }

  /**
   * Wraps the form context and saves it as persistent state.
   */
  protected void saveStateToStateServer()
  {
    // cullState() decides whether writeExternal compacts the context. The flag is transient and
    // never written, so a retrieved wrapper does not cull again.
    PersistentStateWrapper persistentState = new PersistentStateWrapper(formContext, cullState());

    savePersistentState(persistentState);
  }
  /**
   * Retrieve a persistent state wrapper
   *
   *
   * @throws StateUnavailableException if the state cannot be retrieved.
   */
  protected abstract PersistentStateWrapper retrievePersistentState(String interactionId, FieldArray fields)
      throws StateUnavailableException;

  /**
   * Save a persistent state wrapper
   */
  protected abstract void savePersistentState(PersistentStateWrapper persistentState);

  /**
   * Add any fields that we need to restore the state
   */
  protected void addStateServerFields(FieldArray fa)
  {

  }


  /**
   * Gets the app application object's ID as a String.
   * @return the ID of this app application, null if it's not found
   */
  protected String getApplicationId()
  {
    AppApplication app = getApp();
    return (app != null ? app.getID().getStringForInsert() : null);
  }
}
