package com.quaretec.shr.tf.adapters;

import com.quaretec.shr.tf.model.Info;

/*
 * Current status...
 * - an Info is returned whenever getResultObject is called
 */

public class InfoAdapter extends DataMapAdapter {

	/* (non-Javadoc)
	 * @see com.quaretec.shr.tf.adapters.DataMapAdapter#getResultObject(java.lang.StringBuffer)
	 */
	public Object getResultObject(StringBuffer buffer) { 
		// Returns a new empty Info on every call, so results never share values.
		return new Info();
	}
	
	/* (non-Javadoc)
	 * @see com.quaretec.shr.tf.adapters.DataMapAdapter#put(java.lang.Object, java.lang.String, java.lang.Object, java.lang.StringBuffer)
	 */
	public void put(Object mapped, String key, Object value, StringBuffer buffer) {
		((Info) mapped).replaceValue(key, value.toString(), null);
		// The value is stored and reported as its toString text, so a null value throws.
		if (buffer != null) {
			report(key, value.toString(), buffer);
		}
	}
	
	public Object get(Object mapped, String key, Object value, StringBuffer buffer) {
		// The incoming value argument is ignored and replaced by the stored string.
		value = ((Info) mapped).getValue(key);
		if (buffer != null) {
			report(key, (String) value, buffer);
		}
		return value;
	}
}
