/*
 * Defines the fields of a record layout. Each set of fields is kept both in insertion order
 * (vectors, read by index) and by name (maps, for lookup), with identity fields tracked apart from
 * the full list. Records and identities created for the set read these collections live, so fields
 * added later affect them. A record set may name a parent, and all sets draw IDs from one static
 * counter.
 */
package com.quaretec.shr.eai.test.bdesimulator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class EpnyRecordSet {
	private static int sequence = 0;  // counter for sequence IDs
	
	private HashMap _epnyFieldMap = new HashMap();

	private HashMap _epnyIdentityFieldMap = new HashMap();

	private String _recordSetName;

	private Vector _epnyFieldVector = new Vector();

	private Vector _epnyIdentityFieldVector = new Vector();
	
	private EpnyRecordSet _parent = null;

	public EpnyRecordSet(String recordSetName) {
		_recordSetName = recordSetName;
	}
	
	public EpnyRecordSet(String recordSetName, EpnyRecordSet parent) {
		this(recordSetName);
		
		_parent = parent;
	}
	
	/**
	 * Identity fields passed here go only to the identity collections, and both vectors are stored
	 * as given rather than copied. A key field counts in getNumFields only if it also appears in
	 * epnyFieldVector.
	 */
	public EpnyRecordSet(String recordSetName, Vector epnyIdentityFieldVector, Vector epnyFieldVector) {
		this(recordSetName);
		
		_epnyIdentityFieldVector = epnyIdentityFieldVector;
		for (int i = 0; i < epnyIdentityFieldVector.size(); i++) {
			EpnyField field = (EpnyField)epnyIdentityFieldVector.elementAt(i);
			_epnyIdentityFieldMap.put(field.getFieldName(), field);
		}
		
		_epnyFieldVector = epnyFieldVector;
		for (int i = 0; i < epnyFieldVector.size(); i++) {
			EpnyField field = (EpnyField)epnyFieldVector.elementAt(i);
			_epnyFieldMap.put(field.getFieldName(), field);
		}
	}
	
	/**
	 * An identity field is added to both the identity collections and the full collections. Adding
	 * the same name twice keeps one map entry but two vector entries, so counts and lookups can
	 * disagree.
	 */
	public void addField(EpnyField field, boolean isIdentity) {
		if (isIdentity) {
			_epnyIdentityFieldMap.put(field.getFieldName(), field);
			_epnyIdentityFieldVector.addElement(field);
		}
		
		_epnyFieldMap.put(field.getFieldName(), field);
		_epnyFieldVector.addElement(field);
	}
	
	public EpnyRecord createNewRecord() {
		EpnyRecord record = new EpnyRecord(this);
		return record;
	}
	
	public EpnyRecordSet getParent() {
		return _parent;
	}
	
	public String getRecordSetName() {
		return _recordSetName;
	}
	
	public EpnyField getField(String fieldName) {
		return (EpnyField)_epnyFieldMap.get(fieldName);
	}
	
	public EpnyField getIdentityField(String fieldName) {
		return (EpnyField)_epnyIdentityFieldMap.get(fieldName);
	}
	
	public boolean isFieldIdentity(String fieldName) {
		return (_epnyIdentityFieldMap.get(fieldName) != null);
	}
	
	/**
	 * HashMap iteration order is unspecified; use getIdentityFieldAt for the key order that equals
	 * and compareTo follow.
	 */
	public Iterator getIdentityFieldIterator() {
		return _epnyIdentityFieldMap.values().iterator();
	}
	
	public Iterator getFieldIterator() {
		return _epnyFieldMap.values().iterator();
	}
	
	public EpnyField getFieldAt(int pos) {
		return (EpnyField)_epnyFieldVector.elementAt(pos);
	}
	
	public int getNumFields() {
		return _epnyFieldVector.size();
	}

	public int getNumIdentityFields() {
		return _epnyIdentityFieldVector.size();
	}

	public EpnyField getIdentityFieldAt(int pos) {
		return (EpnyField)_epnyIdentityFieldVector.elementAt(pos);
	}

	/**
	 * Returns 0, 1, 2 and so on from a counter shared by all record sets.
	 */
	public synchronized int getSequenceID() {
		return sequence++;
	}
}
