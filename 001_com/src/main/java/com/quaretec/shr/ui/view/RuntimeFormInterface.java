/*
 * Defines the runtime contract for a form placed in a slot. It exposes that slot and its sub-slots
 * by name, as a list or through an iterator. It lets a caller point the form at a data focus or a
 * special form type for a given slot value. It reads and writes attribute values per BioRef, and
 * display values per attribute. The focus and form-type setters each come as a pair of overloads:
 * one takes a SlotInterface and the other takes the slot name as a String.
 */
package com.quaretec.shr.ui.view;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Iterator;
import java.util.List;

public interface RuntimeFormInterface extends RuntimeFormBasicInterface {
	
	public static final String SEPARATOR_CHAR = ":";
	public static final String FORM_PLACEMENT = "form placement";
	
	public abstract String getSlotId();
		
	public abstract int getFormNumber();
	
	public abstract SlotInterface getSlot();

	public abstract List getSubSlotNames();

	public abstract List getSubSlots();

	public abstract Iterator getSubSlotsIterator();

	public abstract SlotInterface getSubSlot(String slotName);
	
	/**
	 * Takes the parent state, the slot, an integer slot value, the DataBean to focus on and a
	 * loadForms string, and signals failure with EpiException rather than a return value.
	 */
	public abstract void setFocus(StateInterface parent, 
	                              SlotInterface slot,	                              
	                              int slotvalue,
	                              DataBean focus, 
	                              String loadForms) throws EpiException;
	
	public abstract void setSpecialFormType(StateInterface parent, 
	                                        SlotInterface slot,	                              
	                                        int slotValue,
	                                        String specialFormType) throws EpiException;	
	
	public abstract void setFocus(StateInterface parent, String slot, int slotValue, 
			DataBean focus, String loadForms) throws EpiException;
	
	public abstract void setSpecialFormType(StateInterface parent, 
	                                        String slotName,	                              
	                                        int slotValue,
	                                        String specialFormType) throws EpiException;		

	public abstract Object getValue(BioRef bioRef, String attributeName);

	/**
	 * The value goes in as a String but comes back from getValue as an Object, so callers must not
	 * assume the two round-trip with the same type.
	 */
	public abstract void setValue(BioRef bioRef, String attributeName, String value);
				
	public abstract String[] getDisplayValues(String attributeName);

	/**
	 * Display values are keyed only by attribute name, with no BioRef, unlike getValue and
	 * setValue, which need a BioRef to pick the record.
	 */
	public abstract void setDisplayValues(String attributeName, String[] values);
	
	public abstract int getWindowSize();
	
	public abstract int getWindowStart();
	
	public abstract void reinitializeSlots();
	
	/**
	 * hide the form tab, the fromName is the user defined label of the tab 
	 * @param fromName
	 */
	public abstract void hideTab(String actionName, String fromName) throws EpiException;
	

}
