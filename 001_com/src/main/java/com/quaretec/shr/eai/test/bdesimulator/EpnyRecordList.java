/*
 * A sorted map of records keyed by their EpnyIdentity and ordered by EpnyIdentity.compareTo.
 */
package com.quaretec.shr.eai.test.bdesimulator;

import java.util.TreeMap;

public class EpnyRecordList extends TreeMap {

	private EpnyRecordSet _epnyRecordSet;
	
	public EpnyRecordList(EpnyRecordSet epnyRecordSet) {
		_epnyRecordSet = epnyRecordSet;
	}
	
	public EpnyRecordSet getEpnyRecordSet() {
		return _epnyRecordSet;
	}
	
	/**
	 * A record whose identity compares equal to an existing key replaces that entry.
	 */
	public void put(EpnyRecord record) {
		super.put(record.getIdentity(), record);
	}
	
	public EpnyRecord get(EpnyIdentity identity) {
		return (EpnyRecord)super.get(identity);
	}
}
