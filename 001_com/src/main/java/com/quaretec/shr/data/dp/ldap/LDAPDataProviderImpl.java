/*
 * Maps data-provider records onto LDAP entries. Every operation first requires a non-null
 * LDAPDPConnection and then works through its LDAPConnection. A record's primary key becomes a
 * distinguished name via createDNFromKey: each key field is an escaped name=value component, and
 * the record set's physical name is appended as the base. fetch reads one entry into the record.
 * query and the query-based delete search one level below that base using a filter from
 * LDAPQueryGenerator. insert and update turn changed fields into attributes or modifications. Any
 * LDAPException is logged and rethrown as a DPException carrying its message only.
 */
package com.quaretec.shr.data.dp.ldap;

import com.quaretec.shr.data.dp.access.DPDataProviderImpl;
import com.quaretec.shr.data.dp.access.DPDeleteSupport;
import com.quaretec.shr.data.dp.access.DPFetchSupport;
import com.quaretec.shr.data.dp.access.DPInsertSupport;
import com.quaretec.shr.data.dp.access.DPQuerySupport;
import com.quaretec.shr.data.dp.access.DPUpdateSupport;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.exception.DPError;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.exception.DPRecordNotFoundException;
import com.quaretec.shr.data.dp.query.DPQuery;
import com.quaretec.shr.data.dp.util.DPDeleteSpecification;
import com.quaretec.shr.data.dp.util.DPFetchSpecification;
import com.quaretec.shr.data.dp.util.DPInsertSpecification;
import com.quaretec.shr.data.dp.util.DPQueryResult;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.data.dp.util.DPRecordKey;
import com.quaretec.shr.data.dp.util.DPRecordSet;
import com.quaretec.shr.data.dp.util.DPUpdateSpecification;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;

import java.util.Iterator;
import java.util.Vector;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPModificationSet;
import netscape.ldap.LDAPSearchConstraints;
import netscape.ldap.LDAPSearchResults;

public class LDAPDataProviderImpl extends DPDataProviderImpl 
		implements DPFetchSupport, DPQuerySupport, DPInsertSupport, DPDeleteSupport, DPUpdateSupport
{
	public static final String LDAP_DATA_PROVIDER_NAME = "LDAPDataProvider";	 

	/**
	 * Object classes attached to every entry created by insert; no other operation uses them.
	 */
	public static final String[] objectclasses = new String[] {
		"top", "person", "organizationalPerson", "inetOrgPerson"
	};

	public LDAPDataProviderImpl() {
		super(LDAP_DATA_PROVIDER_NAME);
	}


	/**
	 * Reads the entry at the DN derived from the record's primary key, requesting only the
	 * attributes named by the fetch specification, and writes their values into the record.
	 */
	public void fetch(DPConnection conn, DPRecord record, DPFetchSpecification fetchSpec) 
			throws DPException, DPRecordNotFoundException 
	{
		// Every operation opens with the same null and type checks, because only an
		// LDAPDPConnection exposes the LDAPConnection that the cast below retrieves.
		if (conn == null) {
			throw new DPException("DPConnection was null.");
		}

		if ( !(conn instanceof LDAPDPConnection) ) {
			throw new DPException("DPConnection was of type "+
							conn.getClass().getName()+" while LDAPDPConnection was expected.");
		}

		LDAPConnection lConn = ((LDAPDPConnection)conn).getConnection();
		try 
		{
			RecordSetType recordSetType = record.getRecordSetType();
			String recordSetName = recordSetType.getRecordSetPhysicalName();

			DPRecordKey primaryKey = record.getPrimaryKey();
			// A record without a key cannot be addressed by DN. This throws the unchecked DPError,
			// which the LDAPException handler below does not catch, so it reaches the caller
			// unchanged.
			if (primaryKey == null) {
				throw new DPError("No primary key found for record "+recordSetName+".");
			}

			String dn = createDNFromKey(record.getRecordSetType().getPrimaryKeyFieldSet(), primaryKey);

			String[] fieldNames = fetchSpec.getRequiredFieldSet().getFieldNames();
			// The check runs before any LDAP call, so an empty required field set fails without
			// contacting the server.
			if (fieldNames == null || fieldNames.length == 0) {
				throw new DPException("The LDAP data provider was asked to fetch with no fields specified.");
			}

			infoLogPrint("FETCH");
			infoLogPrint("DN: "+dn);
			infoLogPrint("Field names: ");
			for (int i=0; i<fieldNames.length; i++) {
				infoLogPrint("  "+fieldNames[i]);
			}

			LDAPEntry entry = lConn.read(dn, fieldNames);
			populateRecord(record, entry);

			LDAPAttributeSet entryAttrs = entry.getAttributeSet();
			// When fewer attributes come back than were requested, each requested field that the
			// entry lacks is set to null, clearing any stale value in the record. For example,
			// asking for cn, mail and phone from an entry without phone returns two attributes and
			// sets phone to null.
			if (entryAttrs.size() != fieldNames.length) {
				for (int i=0; i<fieldNames.length; i++) {
					String fieldName = fieldNames[i];
					if (entryAttrs.getAttribute(fieldName) == null) {
						record.setField(fieldName, null);
					}
				}
			}
		}
		catch (LDAPException ex) {
			// Only the message survives. The LDAP exception itself is logged here but is not
			// linked as the DPException's cause.
			errorLogException(ex);
			throw new DPException(ex.getMessage());
		}
	}

	/**
	 * @see com.quaretec.shr.data.dp.access.DPQuerySupport#query(DPConnection, DPRecordSet, DPQuery)
	 */
	public DPQueryResult query(DPConnection conn, DPRecordSet recordSet, DPQuery query) throws DPException {
		// Searches the level below the record set's base with the query's filter and returns one
		// record per matching entry, in search order after any sorting.
		if (conn == null) {
			throw new DPException("DPConnection was null.");
		}

		if ( !(conn instanceof LDAPDPConnection) ) {
			throw new DPException("DPConnection was of type "+
							conn.getClass().getName()+" while LDAPDPConnection was expected.");
		}

		LDAPConnection lConn = ((LDAPDPConnection)conn).getConnection();
		try 
		{
			RecordSetType recordSetType = recordSet.getRecordSetType();
			String recordSetName = recordSetType.getRecordSetPhysicalName(); // physical record type of ldap is mapped to level in ldap
			FieldSet primaryKeyFieldSet = recordSetType.getPrimaryKeyFieldSet();

			LDAPSearchConstraints lConnConstrains = lConn.getSearchConstraints();
			// The constraints passed to the search below carry the query's size limit.
			lConnConstrains.setMaxResults(query.getQueryMaxSize());

			LDAPQueryGenerator queryGenerator = new LDAPQueryGenerator(query);

			String filter = queryGenerator.getFilter();
			// Only the primary-key attributes are requested, because results are used to build
			// keys. The false argument in the search asks for values rather than attribute names
			// only.
			String[] fieldNames = primaryKeyFieldSet.getFieldNames();
			infoLogPrint("QUERY");
			infoLogPrint("LEVEL: "+recordSetName);
			infoLogPrint("FILTER: "+filter);
			infoLogPrint("Field names: ");
			for (int i=0; i<fieldNames.length; i++) {
				infoLogPrint("  "+fieldNames[i]);
			}

			// SCOPE_ONE covers only the entries directly beneath the base DN: neither the base
			// itself nor deeper levels.
			LDAPSearchResults search = lConn.search(recordSetName, LDAPConnection.SCOPE_ONE, filter, fieldNames, false, lConnConstrains);
      if (query.hasDPSortOrders()) {
				// Sorting uses the comparator built from the same query, and only when the query
				// has sort orders.
				search.sort(queryGenerator.getComparator());
			}

			Vector fetchedRecordsV = new Vector();

			while (search.hasMoreElements()) {
				LDAPEntry entry = search.next();

				Object[] keyValues = getKeyValuesFromLDAPEntry(entry, primaryKeyFieldSet);
				DPRecordKey key = recordSet.createNewKey(keyValues);
				// A record already in the set is refreshed from the entry, which holds only key
				// attributes. A record not yet in the set is created from the key alone and is not
				// populated.
				DPRecord record = recordSet.getRecord(key);
				if (record == null) {
					record = recordSet.createNewRecord(key);
				}
				else {
					populateRecord(record, entry);
				}

				fetchedRecordsV.addElement(record);
			}

			int recordsFound = fetchedRecordsV.size();
			// The Vector is copied into an array in the same order, which gives an empty array
			// when nothing matched.
			DPRecord[] fetchedRecords = new DPRecord[recordsFound];
			for (int i=0; i<recordsFound; i++) {
				fetchedRecords[i] = (DPRecord)fetchedRecordsV.elementAt(i);
			}

			return new DPQueryResult(fetchedRecords);
		}
		catch (LDAPException ex) {
			errorLogException(ex);
			throw new DPException(ex.getMessage());
		}
	}

	/**
	 * Creates a new entry at the key-derived DN holding the changed non-null fields plus the fixed
	 * object classes, and returns the record's primary key.
	 */
	public DPRecordKey insert(DPConnection conn, DPRecord record, DPInsertSpecification insertSpec) throws DPException 
	{
		if (conn == null) {
			throw new DPException("DPConnection was null.");
		}

		if ( !(conn instanceof LDAPDPConnection) ) {
			throw new DPException("DPConnection was of type "+
							conn.getClass().getName()+" while LDAPDPConnection was expected.");
		}

		LDAPConnection lConn = ((LDAPDPConnection)conn).getConnection();
		try {
			RecordSetType recordSetType = record.getRecordSetType();
			String recordSetName = recordSetType.getRecordSetPhysicalName();

			DPRecordKey primaryKey = record.getPrimaryKey();
			if (primaryKey == null) {
				throw new DPError("No primary key found for record "+recordSetName+".");
			}

			String dn = createDNFromKey(record.getRecordSetType().getPrimaryKeyFieldSet(), primaryKey);

			infoLogPrint("INSERT");
			infoLogPrint("DN: "+dn);

			LDAPAttributeSet attrSet = new LDAPAttributeSet();

			// Only changed fields with a non-null value are written; a null value leaves the
			// attribute out. Update, by contrast, turns null into an attribute delete.
			Iterator eFieldNames = recordSetType.getFields().iterator();
			while (eFieldNames.hasNext()) {
				String fieldName = (String)eFieldNames.next();
				if (record.hasFieldChanged(fieldName)) {
					Object value = record.getField(fieldName);
					if (value == null) {
						continue;
					}
					// Values are stored in their toString form as single-valued string attributes.
					String s = value.toString();
					attrSet.add(new LDAPAttribute(fieldName, s));

					infoLogPrint("ATTR NAME: "+fieldName+" | ATTR VALUE: "+s);
				}
			}

			// The objectclass attribute is always added with the four classes in objectclasses,
			// whatever the record set type.
			attrSet.add(new LDAPAttribute("objectclass", objectclasses));

			LDAPEntry newEntry = new LDAPEntry(dn, attrSet);
			lConn.add(newEntry);

			return record.getPrimaryKey();
		}
		catch (LDAPException ex) {
			errorLogException(ex);
			throw new DPException(ex.getMessage());
		}
	}


	/**
	 * Deletes the single entry at the key-derived DN and returns 1 whenever the LDAP delete does
	 * not throw; a server-side failure arrives as a DPException instead of a count.
	 */
	public int delete(DPConnection conn, DPRecord record, DPDeleteSpecification deleteSpec) throws DPException {
		if (conn == null) {
			throw new DPException("DPConnection was null.");
		}

		if ( !(conn instanceof LDAPDPConnection) ) {
			throw new DPException("DPConnection was of type "+
							conn.getClass().getName()+" while LDAPDPConnection was expected.");
		}

		LDAPConnection lConn = ((LDAPDPConnection)conn).getConnection();

		try {
			RecordSetType recordSetType = record.getRecordSetType();
			String recordSetName = recordSetType.getRecordSetPhysicalName();

			DPRecordKey primaryKey = record.getPrimaryKey();
			if (primaryKey == null) {
				throw new DPError("No primary key found for record "+recordSetName+".");
			}

			String dn = createDNFromKey(record.getRecordSetType().getPrimaryKeyFieldSet(), primaryKey);

			infoLogPrint("DELETE");
			infoLogPrint("DN: "+dn);

			lConn.delete(dn);

			return 1;
		}
		catch (LDAPException ex) {
			errorLogException(ex);
			throw new DPException(ex.getMessage());
		}
	}

	/**
	 * @see com.quaretec.shr.data.dp.access.DPDeleteSupport#delete(DPConnection, RecordSetType, DPQuery)
	 */
	public int delete(DPConnection conn, RecordSetType recordSetType, DPQuery query) throws DPException 
	{
		if (conn == null) {
			throw new DPException("DPConnection was null.");
		}

		if ( !(conn instanceof LDAPDPConnection) ) {
			throw new DPException("DPConnection was of type "+
							conn.getClass().getName()+" while LDAPDPConnection was expected.");
		}

		LDAPConnection lConn = ((LDAPDPConnection)conn).getConnection();
		// Counts deletions as they happen. If one delete fails partway through, the earlier
		// deletions stay done and the count is lost with the thrown DPException.
		int deleteRecords = 0;
		try {
			String recordSetName = recordSetType.getRecordSetPhysicalName();
			FieldSet primaryKeyFieldSet = recordSetType.getPrimaryKeyFieldSet();

			LDAPQueryGenerator queryGenerator = new LDAPQueryGenerator(query);
			// The true argument requests attribute names only, since each result is used just for
			// its DN.
			LDAPSearchResults search = lConn.search(recordSetName, LDAPConnection.SCOPE_ONE, queryGenerator.getFilter(), primaryKeyFieldSet.getFieldNames(), true);

			while (search.hasMoreElements()) {
				LDAPEntry entry = search.next();
				String dn = entry.getDN();
				infoLogPrint("DELETE");
				infoLogPrint("DN: "+dn);
				lConn.delete(dn);

				deleteRecords++;
			}

			return deleteRecords;
		}
		catch (LDAPException ex) {
			errorLogException(ex);
			throw new DPException(ex.getMessage());
		}
	}

	/**
	 * Sends one modify request for the key-derived DN. A changed field with a value becomes a
	 * REPLACE, and a changed field set to null becomes a DELETE of the whole attribute. Returns 1
	 * once modify succeeds.
	 */
	public int update(DPConnection conn, DPRecord record, DPUpdateSpecification updateSpec) 
			throws DPException, DPRecordNotFoundException 
	{
		if (conn == null) {
			throw new DPException("DPConnection was null.");
		}

		if ( !(conn instanceof LDAPDPConnection) ) {
			throw new DPException("DPConnection was of type "+
							conn.getClass().getName()+" while LDAPDPConnection was expected.");
		}

		LDAPConnection lConn = ((LDAPDPConnection)conn).getConnection();

		try 
		{
			RecordSetType recordSetType = record.getRecordSetType();
			String recordSetName = recordSetType.getRecordSetPhysicalName();

			DPRecordKey primaryKey = record.getPrimaryKey();
			if (primaryKey == null) {
				throw new DPError("No primary key found for record "+recordSetName+".");
			}

			String dn = createDNFromKey(record.getRecordSetType().getPrimaryKeyFieldSet(), primaryKey);

			infoLogPrint("UPDATE");
			infoLogPrint("DN: "+dn);

			LDAPModificationSet attrSet = new LDAPModificationSet();

			Iterator eFieldNames = recordSetType.getFields().iterator();
			while (eFieldNames.hasNext()) {
				String fieldName = (String)eFieldNames.next();
				if (record.hasFieldChanged(fieldName)) {
					Object value = record.getField(fieldName);
					if (value == null) {
						attrSet.add(LDAPModification.DELETE, new LDAPAttribute(fieldName));

						infoLogPrint("ATTR NAME: "+fieldName+" | ATTR VALUE is being deleted");
					}
					else {
						String s = value.toString();
						attrSet.add(LDAPModification.REPLACE, new LDAPAttribute(fieldName, s));

						infoLogPrint("ATTR NAME: "+fieldName+" | ATTR VALUE: "+s);
					}
				}
			}

			lConn.modify(dn, attrSet );

			return 1;
		}
		catch (LDAPException ex) {
			errorLogException(ex);
			throw new DPException(ex.getMessage());
		}
	}

	/**
	 * Copies every attribute of the entry into the record by attribute name. It takes the first
	 * string value when there is at least one value, and null when there is none.
	 */
	protected final static void populateRecord(DPRecord record, LDAPEntry entry) {
		LDAPAttributeSet entryAttrs = entry.getAttributeSet();
		int numEntries = entryAttrs.size();
		for (int i=0; i<numEntries; i++) {
			LDAPAttribute attr = entryAttrs.elementAt(i);
			String attrName = attr.getName();
			String[] attrValues = attr.getStringValueArray();
			if (attrValues != null && attrValues.length > 0) {
				if (attrValues.length == 1) {
					record.setField(attrName, attrValues[0]);
				}
				else {
					// TODO - deal with attribute names with more than one value
					record.setField(attrName, attrValues[0]);
				}
			}
			else {
				record.setField(attrName, null);
			}
		}
	}

	/**
	 * Builds the key values in key-field order by looking up each key field's physical name in the
	 * entry. One value gives a String, several give the whole String array, and no values leave
	 * that slot null.
	 */
	protected final static Object[] getKeyValuesFromLDAPEntry(LDAPEntry entry, FieldSet keyFieldSet) {
		LDAPAttributeSet entryAttrs = entry.getAttributeSet();
		int numEntries = keyFieldSet.getNumFields();
		Object[] keyValues = new Object[numEntries];

		for (int i=0; i<numEntries; i++) {
			LDAPAttribute attr = entryAttrs.getAttribute(keyFieldSet.getFieldAt(i).getPhysicalName());
			String attrName = attr.getName();
			String[] attrValues = attr.getStringValueArray();
			if (attrValues != null && attrValues.length > 0) {
				if (attrValues.length == 1) {
					keyValues[i] = attrValues[0];
				}
				else {
					// multi-valued key attributes are kept as the whole value array
					keyValues[i] = attrValues;
				}
			}
		}

		return keyValues;
	}

	/**
	 * Joins each key field as physicalName=escapedValue followed by a comma and a space, then
	 * appends the record set's physical name as the parent. For example, key field uid with value
	 * a,b under base ou=people gives "uid=a\,b, ou=people". The loop count comes from the key, so
	 * its values must line up by index with the field set's fields.
	 */
	protected final static String createDNFromKey(FieldSet primaryKeyFieldSet, DPRecordKey key) {
		String recordSetName = primaryKeyFieldSet.getRecordSetType().getRecordSetPhysicalName();

		StringBuffer dnBuf = new StringBuffer();
		for (int i=0; i<key.getNumFields(); i++) {
			String name = primaryKeyFieldSet.getFieldAt(i).getPhysicalName();
			String value = escapeDNValue(key.getValueForField(i).toString());
			dnBuf.append(name + "=" + value + ", "); 
		}

		dnBuf.append(recordSetName);

		return dnBuf.toString();
	}

	/**
	 * Backslash-escapes the characters , + " \ < > ; = wherever they occur, plus # or a space in
	 * first position and a space in last position. For example, " a#" becomes "\ a#", because # is
	 * escaped only at the start.
	 */
	private static String escapeDNValue(String value) {
		StringBuffer buf = new StringBuffer();
		int len = value.length();
		for (int i=0; i<len; i++) {
			char c = value.charAt(i);
			if (c == ',' || c == '+' || c == '"' || c == '\\' || c == '<' || c == '>' || c == ';' || c == '='
					|| (i == 0 && (c == '#' || c == ' '))
					|| (i == len - 1 && c == ' ')) {
				buf.append('\\');
			}
			buf.append(c);
		}
		return buf.toString();
	}

}
