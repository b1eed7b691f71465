package com.quaretec.shr.metadata.export;

import com.quaretec.shr.data.dp.shr.SQLCreator;
import com.quaretec.shr.util.sql.EpiSQLException;
import com.quaretec.shr.util.sql.FromClause;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SelectStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * <p>ExportRelationParent class.</p>
 *
 */
public class ExportRelationParent {
	private String _ID;					// XML ID
	private String _tableName;
	private Hashtable _exportRels;		
	private String _naturalKeyCol;		// Natural key of table
	private String _naturalKeyVal;
	private String _pathRelName;		// PathRelation of table
	private String _pathVal;
	private String _dbKey;				// Database key
	private boolean _rowExists;			// Row exists in the database

	/**
	 * <p>Constructor for ExportRelationParent.</p>
	 */
	public ExportRelationParent() {
		_ID = null;
		_tableName = null;
		_exportRels = null;
		_naturalKeyCol = null;
		_naturalKeyVal = null;
		_pathRelName = null;
		_pathVal = null;
		_dbKey = null;
		_rowExists = false;

		// Created here so the count and lookup methods never see a null table.
		_exportRels = new Hashtable();
	}

	// Getters
	/**
	 * <p>getID.</p>
	 *
	 * @return {@link java.lang.String} object.
	 */
	public String getID()			{ return _ID; }
	/**
	 * <p>getTableName.</p>
	 *
	 * @return {@link java.lang.String} object.
	 */
	public String getTableName()	{ return _tableName; }
	/**
	 * <p>getNaturalKeyCol.</p>
	 *
	 * @return {@link java.lang.String} object.
	 */
	public String getNaturalKeyCol(){ return _naturalKeyCol; }
	/**
	 * <p>getNaturalKeyVal.</p>
	 *
	 * @return {@link java.lang.String} object.
	 */
	public String getNaturalKeyVal(){ return _naturalKeyVal; }
	/**
	 * <p>getPathRelName.</p>
	 *
	 * @return {@link java.lang.String} object.
	 */
	public String getPathRelName()	{ return _pathRelName; }
	/**
	 * <p>getPathVal.</p>
	 *
	 * @return {@link java.lang.String} object.
	 */
	public String getPathVal()	{ return _pathVal; }
	/**
	 * <p>getDBKey.</p>
	 *
	 * @return {@link java.lang.String} object.
	 */
	public String getDBKey()		{ return _dbKey; }

	/**
	 * <p>getExportRelationshipCount.</p>
	 *
	 * @return a long.
	 */
	public long getExportRelationshipCount() {
		return _exportRels.size();
	}

	/**
	 * <p>getExportRelationship.</p>
	 *
	 * @param key
	 *            a {@link java.lang.String} object.
	 * @return a {@link com.quaretec.shr.metadata.export.ExportRelationship} object.
	 */
	public ExportRelationship getExportRelationship(String key) {
		return (ExportRelationship) _exportRels.get(key);
	}
	
	// Setters
	/**
	 * <p>setID.</p>
	 *
	 * @param ID 
	 */
	public void setID(String ID) {
		_ID = ExportInstruction.replaceString(ID," ","_");
	}

	/**
	 * <p>setDBKey.</p>
	 *
	 * @param dbKey 
	 */
	public void setDBKey(String dbKey){
		_dbKey = dbKey;
		// Only this setter marks the row as existing; loadFromDB assigns _dbKey directly and
		// leaves _rowExists unchanged.
		_rowExists = true;				// set row exists from database
	}

	/**
	 * <p>setTableName.</p>
	 *
	 * @param tableName 
	 */
	public void setTableName(String tableName) {
		_tableName = tableName;
	}

	/**
	 * <p>setNaturalKeyCol.</p>
	 *
	 * @param naturalKeyCol 
	 */
	public void setNaturalKeyCol(String naturalKeyCol){
		_naturalKeyCol = naturalKeyCol;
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
	 * <p>setPathRelName.</p>
	 *
	 * @param pathRelName 
	 */
	public void setPathRelName(String pathRelName) {
		_pathRelName = pathRelName;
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
	 * <p>addExportRelationship.</p>
	 *
	 * @param expRel  
	 */
	public void addExportRelationship(ExportRelationship expRel) {
		// A null relationship or one with an empty ID is dropped. A relationship whose ID is null
		// throws NullPointerException here. A second relationship with the same ID replaces the
		// first.
		if (expRel != null && expRel.getID().length() > 0 ) {
			_exportRels.put(expRel.getID(), expRel);
		}
	}
	
	/**
	 * <p>loadFromDB.</p>
	 *
	 * @param con
	 *            a {@link java.sql.Connection} object.
	 * @return a {@link java.lang.String} object.
	 * @throws com.quaretec.shr.metadata.export.MetadataException
	 *             if any.
	 */
	public String loadFromDB(Connection con) throws MetadataException {
		// Looks up the row whose natural key column equals the natural key value and keeps that
		// row's primary key value as the DB key. If no row matches, _dbKey keeps whatever value it
		// already had, which is null unless setDBKey was called.
		SelectStatement selectStmt = null;
		ResultSet rs = null;
		try {
			// Prepare a query for the row with the natural key value
			SQLFactory sql = SQLFactory.getInstance(con.getMetaData());
			FromClause frmClause = sql.newFromClause()
    							.addTabRef(_tableName, _tableName);
			// Only the value is passed through formatConstantForSQL; the table and column names go
			// into the SQL exactly as stored.
			String natKeyVal = SQLCreator.formatConstantForSQL(_naturalKeyVal,null);
			String where = (new StringBuffer())
				  				.append(_naturalKeyCol)
								.append("=")
								.append(natKeyVal)
								.toString();
			selectStmt = sql.newSelect(con.createStatement())
					.addCol("*", true)
					.from(frmClause)
					.where(where);

			rs = selectStmt.executeQuery();
			// Only the first matching row is read, so the natural key is expected to identify at
			// most one row.
			if (rs != null && rs.next()) {
				// The primary key column name is looked up again on every call.
				_dbKey = rs.getString(ExportTable.getPrimaryKeyColumn(con,_tableName));
			}
		} catch (SQLException e) {
			// SQL errors and query execution errors are reported under different message keys,
			// both naming the table.
			throw new MetadataException("EXP_METADATA_LOADFROMDB",
					"Failed to get row from {0} table", e, new String[] { _tableName });
		} catch (EpiSQLException ee) {
			throw new MetadataException("EXP_METADATA_LOADFROMDB_EXEC",
					"Failed to execute query to get row from {0} table", ee, new String[] { _tableName });
		} finally {
			// The result set is closed before the statement that produced it.
			SQLFactory.safeClose(rs);
			SQLFactory.safeClose(selectStmt);
		}
		return _dbKey;
	}	
}
