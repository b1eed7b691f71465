/*
 * Maps five named fields of a PushDestination to and from strings for the testing framework's
 * data-map handling. The int formNumber is converted between int and its decimal text, and the
 * other fields are copied as they are. For a field name it does not know, get returns the value it
 * was given and put changes nothing.
 */
package com.quaretec.shr.tf.adapters.cti;

import com.quaretec.shr.push.PushDestination;
import com.quaretec.shr.tf.adapters.DataMapAdapter;

public class CtiPushDestinationParameterAdapter extends DataMapAdapter {
	public Object getResultObject(StringBuffer report) {
		// An empty destination with null names and form number 0, which callers then fill through
		// put.
		return new PushDestination(null, 0, null);
	}

	public Object get(Object dataMap, String field, Object value,
			StringBuffer report) {
		Object result = null;

		if (dataMap != null) {
			// Unknown field names fall through, so the incoming value is reported and returned
			// unchanged.
			if ("formName".equals(field))
				value = ((PushDestination) dataMap).formName;
			else if ("formNumber".equals(field))
				value = Integer.toString(((PushDestination) dataMap).formNumber);
			else if ("slotName".equals(field))
				value = ((PushDestination) dataMap).slotName;
			else if ("row".equals(field))
				value = ((PushDestination) dataMap).row;
			else if ("pageId".equals(field))
				value = ((PushDestination) dataMap).pageId;

			if (report != null)
				report(field, (String) value, report);

			result = value;

		}

		return result;

	}

	public void put(Object dataMap, String field, Object value,
			StringBuffer report) {
		// The report is written before the checks below, so it also records values that are never
		// applied, for example when dataMap is null.
		if (report != null)
			report(field, (String) value, report);

		// A null value leaves the field as it was. For formNumber, text such as "12" becomes 12,
		// and text that is not a number makes parseInt throw NumberFormatException.
		if (dataMap != null && field != null && value != null) {
			if ("formName".equals(field))
				((PushDestination) dataMap).formName = (String) value;
			else if ("formNumber".equals(field))
				((PushDestination) dataMap).formNumber = Integer.parseInt((String) value);
			else if ("slotName".equals(field))
				((PushDestination) dataMap).slotName = (String) value;
			else if ("row".equals(field))
				((PushDestination) dataMap).row = (String) value;
			else if ("pageId".equals(field))
				((PushDestination) dataMap).pageId = (String) value;
		}
	}
}
