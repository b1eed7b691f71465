package com.quaretec.shr.ui.state;

import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeSlot;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This is used by ScreenflowContext to remember the forms used in past screenflow steps.
 * It holds a reference to the root form of the particular screenflow step
 * as well as the stack of runtime form instances used by the
 * screenflow step and therefore allows us to resinstantiate the forms
 * on a step revisit.
 */
public class ScreenflowStepFormContainer implements Serializable
{

  private static final ILoggerCategory _logger = LoggerFactory.getInstance(SessionManager.class);

  /**
   * Descriptive name of the current screenflow step (meta object)
   */
  private String stepName;

  /**
   * Map of the form stack of the screenflow step.
   * The key is the Slot Id.
   * The value is an array of forms present in this slot at the time of the form capture.
   */
  private HashMap slotsToForms = new HashMap();

  /**
   * Recursion counter - counts how many nested form slots we have so we can guard against infinite recursion.
   */
  private int recursionCounter = 0;

  /**
   * The slot holding the root form of the screenflow step (not the formslot, but the top-level formslot that has this form)
   */
  private String rootFormSlotId;
  /**
   * The actual root form number in the slot.
   */
  private int rootFormNumber;

  /**
   * Above 15 saved slots the constructor only logs a warning; the step is still kept.
   */
  private final static int HASH_SIZE_WARN_THRESHOLD = 15; // A node is the pair of formslot -> formlist, i.e. one node is a one-level form slot -> list of form instances present in it
  /**
   * Caps calls to saveThisAndChildren for one container. The counter is never reset, so it counts
   * every slot visited, siblings included, not just nesting depth. The 62nd call and every later
   * one return without saving.
   */
  private final static int RECURSION_DEPTH_THRESHOLD = 60;

  /**
   * Saves the state of a form.
   */

  public ScreenflowStepFormContainer(String stepName, RuntimeForm form, StateInterface state)
  {
    this.stepName = stepName;
    // Root slot and number are recorded so getRootForm can find the root again inside
    // slotsToForms.
    this.rootFormSlotId = form.getSlotId();
    this.rootFormNumber = form.getFormNumber();
    // Saving starts from the root form's slot, so every form in that slot is kept, not only the
    // root.
    this.saveThisAndChildren(form.getSlotId(), state);

    if(slotsToForms.size() > HASH_SIZE_WARN_THRESHOLD)
    {
      _logger.warn(
          "Screenflow form stack save",
          new StringBuffer("SCREENFLOW Form Stack saving - Screenflow form ")
          .append(form.getName())
          .append(" contains very deep form nesting and is too big to be saved ")
          .append("efficiently. Please reduce the numer of this form's children and grandchidlren. ")
          .append(slotsToForms.size())
          .append(" slots were found nested within this form.").toString(),
          SuggestedCategory.MEMORY);
    }
  }

  /**
   * Private method that saves all contents of a form slot and recursively
   * iterates to all nested form slots.
   *
   * This method protects against a possible infinite loop caused by someone
   * nesting the child form that is subbared into its containing parent slot. In this case the call chain
   * would be: (root)slotA, form1 -> slotB, form1 -> slotA, form1 -> ... endless recursion.
   * Our solution seeks to limit the depth of recursion to the point where chances for infinite
   * looping are low, while the performance implications of doing so are minimal.
   *
   * @param formslotId Slot id of the slot that we are saving.
   * @param state Controller state that we are using to extract form instances
   */
  private void saveThisAndChildren(String formslotId, StateInterface state)
  {
    // Since we're going to use recursion here, let's just make sure we won't get into a situation where so much
    // recursion gets done that it's equivalent to an infinite loop abort, if we just iterate through the data structure too deep
    if(recursionCounter++ > RECURSION_DEPTH_THRESHOLD)
    {
      // Log an error and get out of here. Do not save this screen flow step, just return.
      _logger.error(
          "Screenflow form stack error",
          "SCREENFLOW Form Stack - The screenflow form {0} has too many nested child formslots to be saved and retained safely. The threshold is set to be {2} nested form slots and their children and grandchildren. Screen flow context save is aborting the operation",
          SuggestedCategory.MEMORY,getRootForm().getName(),String.valueOf(RECURSION_DEPTH_THRESHOLD));
      // Only this branch is dropped. Slots saved earlier stay in slotsToForms, so the container
      // can hold a partial tree.
      return;
    }

    if(formslotId != null)
    {
      // The state must be a GenericEpnyStateImpl; any other StateInterface throws
      // ClassCastException here.
      ArrayList forms = ((GenericEpnyStateImpl)state).getAllForms(formslotId);

      if(forms != null)
      {
        // A slot reached twice is overwritten with its latest list instead of being duplicated.
        slotsToForms.put(formslotId, forms);

        //Recurse to all form slots contained inside the current form slot
        Iterator formIterator = forms.iterator();
        while(formIterator.hasNext())
        {
          RuntimeForm childForm = (RuntimeForm) formIterator.next();

          // Every form in the slot is walked, not just the root, and each sub-slot is saved under
          // its runtime id.
          Iterator subslots = childForm.getSubSlotsIterator();
          while(subslots.hasNext())
          {
            RuntimeSlot rs = (RuntimeSlot) subslots.next();
            this.saveThisAndChildren(rs.getRuntimeId(), state);
          }
        }
      }
    }
  }

  /**
   * Gets the root form from the containing form slot in the stack based on the root form slot and form number in slot.
   *
   * @return RuntimeForm if a form is found, and null if not.
   */
  public RuntimeForm getRootForm()
  {
    ArrayList formList = (ArrayList) slotsToForms.get(this.rootFormSlotId);
    //Is there a slot saved?
    if(formList != null)
    {
      // rootFormNumber is a list index. A number at or past the list size, or a root slot with no
      // saved list, yields null.
      if(formList.size() > this.rootFormNumber)
      {
        return (RuntimeForm) formList.get(this.rootFormNumber);
      }
    }

    return null;
  }

  public String getStepName()
  {
    return this.stepName;
  }

  public void setStepName(String value)
  {
    this.stepName = value;
  }

  public int getRootFormNumber()
  {
    return this.rootFormNumber;
  }

  public String getRootFormSlotId()
  {
    return this.rootFormSlotId;
  }

  public HashMap getSlotFormHash()
  {
    // This is the live map, so changes through it alter this container's saved slots.
    return this.slotsToForms;
  }
}
