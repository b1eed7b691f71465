package com.quaretec.shr.metadata.export;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>ExportRow class.</p>
 *
 */
public class ExportRow {
	private String _ID;
	private String _naturalKeyVal;
	private String _pathVal;
	private boolean _ignore;
	private Hashtable _columns;
	private String _tableRefID;
	private ExportTable _exportTable;
	private Hashtable _relationChild;
	private Hashtable _relationParent;
	private ArrayList _childRows;
	private boolean _hasBeenImported;
	private String _dbKey;
	private String _relKey;
	private boolean _hasBeenRecorded;
	/**
	 * One counter is shared by every instance and is never reset.
	 */
	private static long _uniqueIDCount = 0;

	/**
	 * <p>Constructor for ExportRow.</p>
	 */
	public ExportRow() {
		_ID = null;
		_naturalKeyVal = null;
		_pathVal = null;
		_ignore = false;
		_columns = null;
		_tableRefID = null;
		_exportTable = null;
		_relationChild = null;
		_relationParent = null;
		_childRows = null;
		_hasBeenImported = false;
                _dbKey = null;
                _relKey = null;
		_hasBeenRecorded = false;
		// The collections are created here so the count and lookup methods never see null.
		_columns = new Hashtable();
		_relationChild = new Hashtable();
		_relationParent = new Hashtable();
		_childRows = new ArrayList();
		_uniqueIDCount++;
	}

	// Getters
    /**
     * <p>getID.</p>
     *
     * @return {@link java.lang.String} object.
     */
    public String getID()     { return _ID; }
    /**
     * <p>getNaturalKeyVal.</p>
     *
     * @return {@link java.lang.String} object.
     */
    public String getNaturalKeyVal(){ return _naturalKeyVal; }
    /**
     * <p>getPathVal.</p>
     *
     * @return {@link java.lang.String} object.
     */
    public String getPathVal(){ return _pathVal; }
    /**
     * <p>ignoreRow.</p>
     *
     * @return a boolean.
     */
    public boolean ignoreRow()    { return _ignore; }
    /**
     * <p>getColumns.</p>
     *
     * @return a {@link java.util.Hashtable} object.
     */
    public Hashtable getColumns()   { return _columns; }
    /**
     * <p>getColumnCount.</p>
     *
     * @return a long.
     */
    public long getColumnCount()  { return _columns.size(); }
    /**
     * <p>getTableRefID.</p>
     *
     * @return {@link java.lang.String} object.
     */
    public String getTableRefID() { return _tableRefID; }
    /**
     * <p>getExportTable.</p>
     *
     * @return {@link com.quaretec.shr.metadata.export.ExportTable} object.
     */
    public ExportTable getExportTable() { return _exportTable; }
    /**
     * <p>hasBeenImported.</p>
     *
     * @return a boolean.
     */
    public boolean hasBeenImported() { return _hasBeenImported; }
    /**
     * <p>getDBKey.</p>
     *
     * @return {@link java.lang.String} object.
     */
    public String getDBKey()  { return _dbKey; }
    /**
     * <p>getRelKey.</p>
     *
     * @return {@link java.lang.String} object.
     */
    public String getRelKey()  { return _relKey; }
	/**
	 * <p>hasBeenRecorded.</p>
	 *
	 * @return a boolean.
	 */
	public boolean hasBeenRecorded() { return _hasBeenRecorded; }

	// Setters
    /**
     * <p>setID.</p>
     *
     * @param id 
     */
    public void setID(String id) {
    	_ID = id;
    }
    
    /**
     * <p>setID.</p>
     */
    public void setID() {
    	// The export table must be set first. The ID uses the number of rows constructed so far.
    	// For example, table ACCOUNT with a count of 12 gives "ACCOUNT:12:", including the
    	// trailing colon.
    	String tblName = this.getExportTable().getName();
		String uID = String.valueOf(_uniqueIDCount);
		_ID = ExportInstruction.replaceString((new StringBuffer()).append(tblName).
				append(":").append(uID).append(":").toString()," ","_");
    }

    /**
     * <p>setDBKey.</p>
     *
     * @param dbKey 
     */
    public void setDBKey(String dbKey){
    	_dbKey = dbKey;
    }

    /**
     * <p>setRelKey.</p>
     *
     * @param relKey 
     */
    public void setRelKey(String relKey){
    	_relKey = relKey;
    }

    /**
     * <p>setNaturalKeyVal.</p>
     *
     * @param naturalKeyVal 
     */
    public void setNaturalKeyVal(String naturalKeyVal) {
    	_naturalKeyVal = naturalKeyVal;
    }
    
    /**
     * <p>setPathVal.</p>
     *
     * @param pathVal 
     */
    public void setPathVal(String pathVal) {
    	_pathVal = pathVal;
    }

    /**
     * <p>setIgnore.</p>
     *
     * @param ignore 
     */
    public void setIgnore(boolean ignore) {
    	_ignore = ignore;
    }
    
    /**
     * <p>setHasBeenImported.</p>
     *
     * @param hasBeenImported 
     */
    public void setHasBeenImported(boolean hasBeenImported) {
    	_hasBeenImported = hasBeenImported;
    }

    /**
     * <p>setTableRefID.</p>
     *
     * @param tableRefID 
     */
    public void setTableRefID(String tableRefID) {
    	_tableRefID = tableRefID;
    }

    /**
     * <p>setExportTable.</p>
     *
     * @param exportTable 
     */
    public void setExportTable(ExportTable exportTable) {
    	// A null table is ignored and leaves any earlier table in place. A non-null table also
    	// receives this row.
    	if (exportTable != null) {
    		_exportTable = exportTable;
    		_exportTable.addExportRow(this);
    	}
    }
    
    /**
     * <p>setHasBeenRecorded.</p>
     *
     * @param hasBeenRecorded 
     */
    public void setHasBeenRecorded(boolean hasBeenRecorded) {
    	_hasBeenRecorded = hasBeenRecorded;
    }

    /**
     * <p>Set column/value pair.</p>
     *
     * @param column
     *            a {@link java.lang.String} object.
     * @param value
     *            a {@link java.lang.String} object.
     */
    public void set(String column, String value){
    	// Hashtable rejects null keys and values, so a null column or value throws
    	// NullPointerException. Setting the same column again overwrites its value.
    	_columns.put(column,value);
    }

    /**
     * <p>Get value for column.</p>
     *
     * @param column
     *            a {@link java.lang.String} object.
     * @return a {@link java.lang.String} object.
     */
    public String get(String column){
		// Because Hashtable cannot hold null values, a null result always means the column is
		// absent.
		if (_columns.containsKey(column)) {
			return (String)_columns.get(column);
		}
    	return null;
    }

    /**
     * <p>get.</p>
     *
     * @param index
     *            a long.
     * @return a {@link java.lang.String} object.
     */
    public String get(long index) {
		// Walks the enumeration up to the index, so each call costs index+1 steps. Positions
		// follow Hashtable's internal order, not the order of set calls. An index out of range
		// returns null.
		String retVal = null;
		if (index >= 0 && index < _columns.size()) {
			Enumeration e = _columns.elements();
			for (int count = 0; e.hasMoreElements() && count <= index; ) {
				retVal = (String) e.nextElement();
				count++;
			}
		}
		return retVal;
	}

    /**
     * <p>getColumnName.</p>
     *
     * @param index
     *            a long.
     * @return a {@link java.lang.String} object.
     */
    public String getColumnName(long index) {
		// Same walk as get(long) but over keys. An index out of range returns null.
		String retVal = null;
		if (index >= 0 && index < _columns.size()) {
			Enumeration e = _columns.keys();
			for (int count = 0; e.hasMoreElements() && count <= index; ) {
				retVal = (String) e.nextElement();
				count++;
			}
		}
		return retVal;
	}

    /**
     * <p>addRelationshipChild.</p>
     *
     * @param expRel
     *            a {@link com.quaretec.shr.metadata.export.ExportRelationship} object.
     */
    public void addRelationshipChild(ExportRelationship expRel) {
		if (expRel != null) {
			// Keyed by relationship name, so a later relationship with the same name replaces the
			// earlier one. A null name throws NullPointerException.
			_relationChild.put(expRel.getRelationshipName(),expRel);
		}
	}

    /**
     * <p>addRelationshipParent.</p>
     *
     * @param expRel
     *            a {@link com.quaretec.shr.metadata.export.ExportRelationship} object.
     */
    public void addRelationshipParent(ExportRelationship expRel) {
		if (expRel != null) {
			// Same rules as addRelationshipChild: a repeated name replaces the earlier entry and a
			// null name throws.
			_relationParent.put(expRel.getRelationshipName(),expRel);
		}
	}

    /**
     * <p>getChildRelationshipCount.</p>
     *
     * @return a int.
     */
    public int getChildRelationshipCount() {
		return _relationChild.size();
	}

    /**
     * <p>getParentRelationshipCount.</p>
     *
     * @return a int.
     */
    public int getParentRelationshipCount() {
		return _relationParent.size();
	}

    /**
     * Get relationship from child record by relationship name.
     *
     * @param name
     *            a {@link java.lang.String} object.
     * @return a {@link com.quaretec.shr.metadata.export.ExportRelationship} object.
     */
    public ExportRelationship getRelationshipForChild(String name) {
		return (ExportRelationship) _relationChild.get(name);
	}

    /**
     * Get a child relationship from child record by sequence of records.
     *
     * @param index
     *            a int.
     * @return a {@link com.quaretec.shr.metadata.export.ExportRelationship} object.
     */
    public ExportRelationship getRelationshipForChild(int index) {
		ExportRelationship retVal = null;
		int count = 0;
		// count is 0 here, so this only checks that the table is non-empty.
		if (count < _relationChild.size()) {
			Enumeration e = _relationChild.elements();
			// Returns the element at position index in enumeration order. An index past the end
			// yields the last element, not null: with 3 entries, index 5 returns the third. A
			// negative index returns null.
			while (e != null && e.hasMoreElements() && count++ <= index){
				retVal = (ExportRelationship)e.nextElement();
			}
		}
		return retVal;
	}

    /**
     * Get relationship from parent record by relationship name.
     *
     * @param name
     *            a {@link java.lang.String} object.
     * @return a {@link com.quaretec.shr.metadata.export.ExportRelationship} object.
     */
    public ExportRelationship getRelationshipForParent(String name) {
		return (ExportRelationship) _relationParent.get(name);
	}

    /**
     * Get a parent relationship from child record by sequence of records.
     *
     * @param index
     *            a int.
     * @return a {@link com.quaretec.shr.metadata.export.ExportRelationship} object.
     */
    public ExportRelationship getRelationshipForParent(int index) {
		ExportRelationship retVal = null;
		int count = 0;
		if (count < _relationParent.size()) {
			Enumeration e = _relationParent.elements();
			// Same behaviour as the child version: an index past the end yields the last element
			// and a negative index yields null.
			while (e != null && e.hasMoreElements() && count++ <= index){
				retVal = (ExportRelationship)e.nextElement();
			}
		}
		return retVal;
	}

    /**
     * <p>addChildRow.</p>
     *
     * @param expRow
     *            a {@link com.quaretec.shr.metadata.export.ExportRow} object.
     */
    public void addChildRow(ExportRow expRow) {
		// A null row is dropped. The same row can be added more than once.
		if (expRow != null) {
			_childRows.add(expRow);
		}
	}

    /**
     * <p>getChildRowCount.</p>
     *
     * @return a int.
     */
    public int getChildRowCount() {
		return _childRows.size();
	}

    /**
     * <p>getChildRow.</p>
     *
     * @param index
     *            a int.
     * @return a {@link com.quaretec.shr.metadata.export.ExportRow} object.
     */
    public ExportRow getChildRow(int index) {
		ExportRow retVal = null;
		// An index out of range returns null rather than throwing.
		if (index >= 0 && index < _childRows.size()) {
				retVal = (ExportRow)_childRows.get(index);
		}
		return retVal;
	}
}
