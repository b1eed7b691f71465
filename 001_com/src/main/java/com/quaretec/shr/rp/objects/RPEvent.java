package com.quaretec.shr.rp.objects;

import java.util.ArrayList;

/**
 * This object defines an event by its RP identifier fields. 
 */
public class RPEvent extends RPObject {
	
	/* Array list of current RP identifier field names in this event */
	private ArrayList _fields = new ArrayList();
	
	/**
	 * Constructor to define an event object.
	 * @param eventName - name of the event
	 */
	public RPEvent(String eventName) {
		super(eventName);
	}

	/**
	 * Adds a RP identifier field name to this event.
	 * @param fieldName - a RP identifier name
	 */
	public void addField(String fieldName) {
		// Duplicates are kept, and order follows the order of the calls.
		_fields.add(fieldName);
	}
	
	/**
	 * Gets all the RP identifier field names contained in this event.
	 * @return array of RP identifier names.
	 */
	public String[] getFieldNames() {
		// Returns null rather than an empty array when no field was added, which is why toString
		// checks for null.
		String[] fieldNames = null;
		if(_fields.size()>0) {
			fieldNames = (String[])_fields.toArray(new String[_fields.size()]);
		}
		return fieldNames;
	}
	
	/**
	 * Gets the Nth event field name out of RPEvent object.
	 * @return a field name.
	 */
	public String getFieldName(int index) {
		// Valid indexes run from 0 to getFieldSize() - 1. Others throw IndexOutOfBoundsException.
		return (String)_fields.get(index);	
	}
	
	/**
	 * Gets the number of field names in the RPEvent object.
	 * @return an integer.
	 */
	public int getFieldSize() {
		return _fields.size();	
	}
	
	/**
	 * Gets a textual description of the event and its fields.
	 * @return a string representing an event.
	 */
	public String toString() {
		StringBuffer stringBuffer = new StringBuffer();
		
		stringBuffer.append("[RPEvent] name = " + getName() + "\n");
		String fieldNames[] = getFieldNames();
		if(fieldNames != null) {
			for(int i=0; i<fieldNames.length; i++) {
				stringBuffer.append("\tField: "+fieldNames[i]+"\n");
			}
		}
		
		return stringBuffer.toString();
	}
}
