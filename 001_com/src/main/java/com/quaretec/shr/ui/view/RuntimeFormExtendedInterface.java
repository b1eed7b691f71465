package com.quaretec.shr.ui.view;

import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Iterator;

/**
 * Interface for extended methods of a form runtime object,
 * i.e. of forms that have slots.
 */
public interface RuntimeFormExtendedInterface extends RuntimeFormBasicInterface
{
  /**
   * Returns the slot id for this form
   *
   * @return the slot id for this form
   */
  public String getSlotId();

  /**
   * Returns the form number of this form
   *
   * @return the form number of this form (not the listorder!)
   */
  public int getFormNumber();

  /**
   * Gets this forms slot
   *
   * @return the slot that defines this form.
   */
  public SlotInterface getSlot();

  /**
   * Iterates through all this slots sub-slots
   *
   * @return an iterator over all the sub-slots.
   */
  public Iterator getSubSlotsIterator();

  /**
   * Returns the specified slot
   *
   * @param slot_name Name of the slot to retrieve
   *
   * @return the slot or null
   */
  public SlotInterface getSubSlot(String slot_name);

  /**
  * Sets the focus for a form.
  *
  * @param state Context for which we are creating these forms.
  * @param slot The slot we'll set the focus of.
  * @param form_idx The index of the <code>Form</code> in the slot which we'll be
  *        handling updating the focus for.
  * @param focus The focus to set.
  * @param perspective the perspective to use
  * @exception EpiException Thrown if an error occurs while setting focus.
  */
  public void setFocus (StateInterface state, SlotInterface slot, int form_idx, DataBean focus, String perspective) throws EpiException;

  /**
  * Sets the focus for a form.
  * @param state Context for which we are creating these forms.
  * @param slot The slot we'll set the focus of.
  * @param form_name The name of the <code>Form</code> in the slot which we'll be
  *        handling updating the focus for.
  * @param focus The focus to set.
  * @param perspective the perspective to use
  * @exception EpiException Thrown if an error occurs while setting focus.
  */
  public void setFocus (StateInterface state, SlotInterface slot, String form_name, DataBean focus, String perspective) throws EpiException;

  /**
  * Sets the special form type for a form.
  *
  * @param state Context for which we are creating these forms.
  * @param slot The slot containing the form.
  * @param form_idx The index of the <code>Form</code> in the slot which we'll be
  *        handling updating the type for.
  * @param special_type Special type for the form.
  * @exception EpiException Thrown if an error occurs while setting the type.
  */
  public void setSpecialFormType (StateInterface state, SlotInterface slot, int form_idx, String special_type) throws EpiException;

  /**
  * Sets the special form type for a form.
  *
  * @param state Context for which we are creating these forms.
  * @param slot The slot containing the form.
  * @param form_name The name of the <code>Form</code> in the slot which we'll be
  *        handling updating the type for.
  * @param special_type Special type for the form.
  * @exception EpiException Thrown if an error occurs while setting the type.
  */
  public void setSpecialFormType (StateInterface state, SlotInterface slot, String form_name, String special_type) throws EpiException;

  /**
  * Sets the focus for a form.
  *
  * @param state Context for which we are creating these forms.
  * @param slot_id The id of the slot we'll set the focus of.
  * @param form_idx The index of the <code>Form</code> in the slot which we'll be
  *        handling updating the focus for.
  * @param focus The focus to set.
  * @param perspective the perspective to use
  * @exception EpiException Thrown if an error occurs while setting focus.
  */
  public void setFocus (StateInterface state, String slot_id, int form_idx, DataBean focus, String perspective) throws EpiException;

  /**
  * Sets the focus for a form.
  *
  * @param state Context for which we are creating these forms.
  * @param slot_id The id of the slot we'll set the focus of.
  * @param form_name The name of the <code>Form</code> in the slot which we'll be
  *        handling updating the focus for.
  * @param focus The focus to set.
  * @param perspective the perspective to use
  * @exception EpiException Thrown if an error occurs while setting focus.
  */
  public void setFocus (StateInterface state, String slot_id, String form_name, DataBean focus, String perspective) throws EpiException;

  /**
  * Sets the special form type for a form.
  *
  * @param state Context for which we are creating these forms.
  * @param slot_id The id of the slot containing the form.
  * @param form_idx The index of the <code>Form</code> in the slot which we'll be
  *        handling updating the type for.
  * @param special_type Special type for the form.
  * @exception EpiException Thrown if an error occurs while setting the type.
  */
  public void setSpecialFormType (StateInterface state, String slot_id, int form_idx, String special_type) throws EpiException;

  /**
  * Sets the special form type for a form.
  *
  * @param state Context for which we are creating these forms.
  * @param slot_id The id of the slot containing the form.
  * @param form_name The name of the <code>Form</code> in the slot which we'll be
  *        handling updating the type for.
  * @param special_type Special type for the form.
  * @exception EpiException Thrown if an error occurs while setting the type.
  */
  public void setSpecialFormType (StateInterface state, String slot_id, String form_name, String special_type) throws EpiException;
}
