/*
 * Holds one record of an EpnyRecordSet and splits its values by field: names the record set marks
 * as identity fields go into the record's EpnyIdentity, and all others go into a plain map.
 * getValue follows the same split, so callers use one API while the identity stays usable as the
 * record's key.
 */
package com.quaretec.shr.eai.test.bdesimulator;

import java.util.HashMap;

public class EpnyRecord {

	private EpnyRecordSet _epnyRecordSet;
	
	private HashMap _fieldValueMap;

	private EpnyIdentity _identity;
	
	public EpnyRecord(EpnyRecordSet epnyRecordSet) {
		_epnyRecordSet = epnyRecordSet;
		_fieldValueMap = new HashMap();
		_identity = new EpnyIdentity(epnyRecordSet);
	}
	
	public EpnyRecordSet getEpnyRecordSet() {
		return _epnyRecordSet;
	}

	/**
	 * Set identity values before the record is put into an EpnyRecordList, because the identity
	 * object itself becomes the map key and later changes alter its ordering.
	 */
	public void setValue(String fieldName, Object value) {
		if (_epnyRecordSet.isFieldIdentity(fieldName))
			_identity.setValue(fieldName, value);
		else
			_fieldValueMap.put(fieldName, value);
	}
	
	public Object getValue(String fieldName) {
		if (_epnyRecordSet.isFieldIdentity(fieldName))
			return _identity.getValue(fieldName);
		else
			return _fieldValueMap.get(fieldName);
	}
	
	public EpnyIdentity getIdentity() {
		return _identity;
	}

	/**
	 * Later identity-field writes go to the new object, but the identity check still uses this
	 * record's EpnyRecordSet.
	 */
	public void setIdentity(EpnyIdentity identity) {
		_identity = identity;
	}
	
}
