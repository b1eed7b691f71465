/*
 * Holds the key values of one record: values are stored by field name, while the list and order of
 * key fields come from the shared EpnyRecordSet. equals, hashCode, compareTo and toString all walk
 * those identity fields in order and ignore values stored under any other name. A field added to
 * the record set later therefore changes how existing identities compare. compareTo gives the
 * ordering used when identities key a TreeMap such as EpnyRecordList.
 */
package com.quaretec.shr.eai.test.bdesimulator;

import java.io.Serializable;
import java.util.HashMap;

public class EpnyIdentity implements Serializable, Comparable {

	public static final int MAX_HASH_VALUE = 32749;

	public static final int HASH_RANDOM_MULTIPLIER = 21763;

	private EpnyRecordSet _epnyRecordSet;

	private HashMap _fieldValueMap;
	
	public EpnyIdentity(EpnyRecordSet epnyRecordSet) {
		_epnyRecordSet = epnyRecordSet;
		_fieldValueMap = new HashMap();
	}
	
	public EpnyRecordSet getEpnyRecordSet() {
		return _epnyRecordSet;
	}
	
	public EpnyField getFieldAt(int pos) {
		return _epnyRecordSet.getIdentityFieldAt(pos);
	}
	
	public int getNumFields() {
		return _epnyRecordSet.getNumIdentityFields();
	}
	
	public void setValue(String fieldName, Object value) {
		_fieldValueMap.put(fieldName, value);
	}
	
	public Object getValue(String fieldName) {
		return _fieldValueMap.get(fieldName);
	}
	
	//////////////////////////////////////
	//		Override from Object		//
	//////////////////////////////////////
	public boolean equals(Object o) {
		if ((o == null) || !(o instanceof EpnyIdentity))
			return false;
			
		EpnyIdentity r = (EpnyIdentity)o;
		
		int numFields = getNumFields();
		if (numFields != r.getNumFields())
			return false;
		
		for (int i = 0; i < numFields; i++) {
			EpnyField f = getFieldAt(i);
			Object v1 = getValue(f.getFieldName());
			Object v2 = r.getValue(f.getFieldName());
			// Two nulls or the same object count as a match; otherwise v1 must be non-null and
			// equal to v2.
			if ((v1 != v2) && ((v1 == null) || !v1.equals(v2)))
				return false;
		}
		
		return true;
	}
	
	/**
	 * Null values are skipped, and each step reduces modulo MAX_HASH_VALUE, so result stays below
	 * 32749 in size and result times 21763 fits in an int. Example: values hashing to 5 and then 7
	 * give 5, then (5*21763+7)%32749 = 10575. A negative value hashCode can make the result
	 * negative.
	 */
	public int hashCode() {
		int result = 0;
		int numFields = getNumFields();
		for (int i = 0; i < numFields; i++) {
			EpnyField f = getFieldAt(i);
			Object value = getValue(f.getFieldName());
			if (value != null)
				result = (result * HASH_RANDOM_MULTIPLIER + (value.hashCode() % MAX_HASH_VALUE)) % MAX_HASH_VALUE;
		}
		return result;
	}
	
	//////////////////////////////////////
	//		Implement Comparable		//
	//////////////////////////////////////
	public int compareTo(Object o) {
		// An identity with more key fields sorts after one with fewer; otherwise the first
		// differing field decides, with null before non-null and values compared by their toString
		// text, so Integer 10 sorts before 9. Values with the same text compare as 0 even when
		// equals is false, and a TreeMap then treats them as one key. A non-EpnyIdentity argument
		// throws ClassCastException.
		int result = 0;

		EpnyIdentity identity2 = (EpnyIdentity)o;
		int numFields = getNumFields();
		int numFields2 = identity2.getNumFields();
		if (numFields > numFields2)
			result = 1;
		else if (numFields < numFields2)
			result = -1;
		else {
			for (int i = 0; i < numFields; i++) {
				EpnyField f = getFieldAt(i);
				Object value = getValue(f.getFieldName());
				Object value2 = identity2.getValue(f.getFieldName());
				if (value != null || value2 != null) {
					if (value == null)
						return -1;
					if (value2 == null)
						return 1;
					int result2 = value.toString().compareTo(value2.toString());
					if (result2 != 0)
						return result2;
				}
			}
		}
		
		return result;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		for (int i = 0; i < getNumFields(); i++) {
			EpnyField f = getFieldAt(i);
			Object value = getValue(f.getFieldName());
			// Produces name=value; for each key field, printing null for values that were never
			// set.
			sb.append(f.getFieldName() + "=" + value + ";");
		}
		
		return sb.toString();
	}
}
