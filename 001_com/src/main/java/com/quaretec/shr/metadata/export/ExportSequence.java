package com.quaretec.shr.metadata.export;

import com.quaretec.shr.util.sql.EpiSQLException;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SelectStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * <p>ExportSequence class.</p>
 *
 */
public class ExportSequence {
	public static long MAX_CAPILLARY_DEPTH=100;
	// XML
	public static final String XML_EXPORT_DIR = "c:\\export\\";
	/**
	 * This header opens a root element that none of these methods close, so whoever assembles the
	 * output must append the closing tag after the row and relation fragments.
	 */
	public static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
				"\n<!-- <!DOCTYPE schema SYSTEM \"export.dtd\"> -->"+
				"<root>";
	private String _sequenceName;					// ExportInstructions maintained by a sequence
	private ArrayList _instructions;		
	private String _externalWhereClause;
	private Hashtable _exportedTbls;				// List of tables for which data was exported 
	private boolean _isRecursive;
	private ArrayList _expRels;
	private long _sequenceOrder;
	private long _batchOrder;
	private String _exportType;
	private String _inClause;
	private String _tempTbl;
	private String _capTbl;
	private long _rowCount;
	private long _topLevelRowCount;

	/**
	 * <p>Constructor for ExportSequence.</p>
	 */
	public ExportSequence() {
		_sequenceName = null;
		_instructions = null;
		// Defaults to an always-true condition so it can be combined into a WHERE clause without a
		// null check.
		_externalWhereClause = "1=1";
		_exportedTbls = null;	
		_isRecursive = false;
		_expRels = null;
		// -1 means the order has not been set.
		_sequenceOrder = -1;
		_batchOrder = -1;
		_exportType = null;
		_inClause = null;
		_tempTbl = null;
		_capTbl = null;
		_rowCount = 0;
		_topLevelRowCount = 0;

		_instructions = new ArrayList();
		_exportedTbls = new Hashtable();
		_expRels = new ArrayList();
	}
	
	/**
	 * <p>getExportType.</p>
	 *
	 * @return {@link java.lang.String} object.
	 */
	public String getExportType() {
		return _exportType;
	}
	
	/**
	 * <p>setExportType.</p>
	 *
	 * @param type 
	 */
	public void setExportType(String type){
		_exportType = type;
	}

	/**
	 * <p>getExternalWhereClause.</p>
	 *
	 * @return {@link java.lang.String} object.
	 */
	public String getExternalWhereClause() {
		return _externalWhereClause;
	}
	
    /**
     * <p>getExportedTable.</p>
     *
     * @param sKey
     *            a {@link java.lang.String} object.
     * @return a {@link com.quaretec.shr.metadata.export.ExportTable} object.
     */
    public ExportTable getExportedTable(String sKey) {
    	return (ExportTable)_exportedTbls.get(sKey);
    }
    
    /**
     * <p>addExportedTable.</p>
     *
     * @param expTbl
     *            a {@link com.quaretec.shr.metadata.export.ExportTable} object.
     */
    public void addExportedTable(ExportTable expTbl) {
    	// Tables are keyed by export order as a string, so a table with the same order replaces
    	// the earlier one. The table is also linked back to this sequence.
    	_exportedTbls.put(String.valueOf(expTbl.getExportOrder()),expTbl);
    	expTbl.setExportSequence(this);
    }

	/**
	 * <p>getIsRecursive.</p>
	 *
	 * @return a boolean.
	 */
	public boolean getIsRecursive() {
		return _isRecursive;
	}
	
	/**
	 * <p>setIsRecursive.</p>
	 *
	 * @param isRecursive 
	 */
	public void setIsRecursive(boolean isRecursive) {
		_isRecursive = isRecursive;
	}
	
	/**
	 * <p>getSequenceOrder.</p>
	 *
	 * @return a long.
	 */
	public long getSequenceOrder() {
		return _sequenceOrder;
	}
	
	/**
	 * <p>setSequenceOrder.</p>
	 *
	 * @param sequenceOrder 
	 */
	public void setSequenceOrder(long sequenceOrder) {
		_sequenceOrder = sequenceOrder;
	}

	/**
	 * <p>getBatchOrder.</p>
	 *
	 * @return a long.
	 */
	public long getBatchOrder() {
		return _batchOrder;
	}
	
	/**
	 * <p>setBatchOrder.</p>
	 *
	 * @param batchOrder 
	 */
	public void setBatchOrder(long batchOrder) {
		_batchOrder = batchOrder;
	}
	
	/**
	 * <p>getRowCount.</p>
	 *
	 * @return a long.
	 */
	public long getRowCount() {
		return _rowCount;
	}

	/**
	 * <p>getTopLevelRowCount.</p>
	 *
	 * @return a long.
	 */
	public long getTopLevelRowCount() {
		return _topLevelRowCount;
	}

	/**
	 * <p>getInstructions.</p>
	 *
	 * @param con
	 *            a {@link java.sql.Connection} object.
	 * @param sequence
	 *            a {@link java.lang.String} object.
	 * @throws com.quaretec.shr.metadata.export.MetadataException
	 *             if any.
	 */
	public void getInstructions(Connection con, String sequence) throws MetadataException {
		SelectStatement selectStmt = null;
		ResultSet rs = null;

		// Calling this again discards any instructions loaded earlier.
		_sequenceName = sequence;
		_instructions = new ArrayList();
		try {
			// Select from ExportInstruction where sequence name equals specified name.
			// The ExportOrder is needed to determine the order of processing for instructions
			SQLFactory sql = SQLFactory.getInstance(con.getMetaData());
			// Single quotes are doubled to keep the name a single SQL literal, so it's becomes
			// it''s. A null name is appended as the text null and matches the literal 'null'.
			String whereClause = (new StringBuffer())
									.append("ExportSeqName = '")
									.append(sequence == null ? null : sequence.replace("'", "''"))
								 	.append("'")
								 	.toString();
			selectStmt = sql.newSelect(con.createStatement())
					.addCol("*", true)
					.from("exportinstruction")
					.where(whereClause)
					.addOrderByCol("ExportOrder",true);
			rs = selectStmt.executeQuery();
			while (rs.next()) {
				ExportInstruction expInstr = new ExportInstruction();
				expInstr.setSequenceNumber(rs.getLong("ExportInstruction_key"));
				expInstr.setSequenceName(rs.getString("ExportSeqName"));
				expInstr.setTableName(rs.getString("TableName"));
				expInstr.setDefaultWhereClause(rs.getString("DefaultWhereClause"));
				expInstr.setExportOrder(rs.getLong("ExportOrder"));
				expInstr.setExportType(rs.getString("ExportType"));
				expInstr.setImportOrder(rs.getLong("ImportOrder"));
				expInstr.setNaturalKeyColumn(rs.getString("NaturalKeyCol"));
				expInstr.setNaturalKeyView(rs.getString("NaturalKeyView"));
				expInstr.setForeignExportOrder(rs.getLong("ForeignExportOrder"));
				expInstr.setOtherTableNaturalKey(rs.getString("OtherNaturalKeyCol"));
				expInstr.setOtherTableSequence(rs.getString("OtherTableSequence"));
				expInstr.setRelationshipName(rs.getString("RelationshipName"));
				expInstr.setOtherExportOrder(rs.getLong("OtherExportOrder"));
				expInstr.setOtherRelationshipName(rs.getString("OtherRelationshipName"));
				expInstr.setOtherTableName(rs.getString("OtherTableName"));
				expInstr.setIsMaterialized(rs.getBoolean("MaterializeFlag"));
				// Instructions are kept in query order, and doExport runs them in exactly this
				// order.
				_instructions.add(expInstr);
		    }
		} catch (SQLException e) {
			throw new MetadataException("EXP_METADATA_GETINSTRUCTIONS",
					"Failed to get export instrcutions for sequence: {0}", e, new String[] { sequence });
		} catch (EpiSQLException ee) {
			throw new MetadataException("EXP_METADATA_GETINSTRUCTIONS_EXEC",
					"Failed to execute query to get export instrcutions for sequence: {0}", ee, new String[] { sequence });
		} finally {
			SQLFactory.safeClose(rs);
			SQLFactory.safeClose(selectStmt);
		}
	}
	
	/**
	 * <p>doExport.</p>
	 *
	 * @param con
	 *            a {@link java.sql.Connection} object.
	 * @param exp
	 *            a {@link com.quaretec.shr.metadata.export.Export} object.
	 * @param relParents
	 *            a {@link java.util.Hashtable} object.
	 * @param bCapillary
	 *            a boolean.
	 * @throws com.quaretec.shr.metadata.export.MetadataException
	 *             if any.
	 */
	public void doExport(Connection con, Export exp, Hashtable relParents, boolean bCapillary) throws MetadataException {
		for (int i = 0; i < _instructions.size(); i++) {
			// The temp table names are read from the Export before each instruction, so each
			// instruction sees the current names.
			_tempTbl = exp.getTempTableName();
			_capTbl = exp.getCapillaryTempTableName();
			
			// Perform each instruction and pass in the in-clause for selection
			// criteria. Also pass table of relation parents just in case we 
			// need to set parents from any relation children that are in the 
			// table
			ExportInstruction expInstr = (ExportInstruction) _instructions.get(i);
			// Instructions run one after another on the same relParents table, so a later
			// instruction can rely on entries an earlier one added.
			expInstr.perform(con,this,_inClause,relParents,bCapillary);
		}
		// Calculate how many exported rows in each tables to establish exportation statistics
		Enumeration en = null;
		// The totals are only ever added to, so calling doExport twice counts each table's rows
		// twice.
		en = _exportedTbls.elements();
		while (en.hasMoreElements()) {
			ExportTable expTbl = (ExportTable)en.nextElement();
			long rowCount = expTbl.getRowSize();
			_rowCount+=rowCount;
			// Rows count toward the top-level total only when the table reports itself as top
			// level.
			_topLevelRowCount += (expTbl.isTopLevel(expTbl.getName()) ? rowCount : 0);
		}
	}
	
	/**
	 * <p>setInClause.</p>
	 *
	 * @param inClause 
	 */
	public void setInClause(String inClause) {
		_inClause = inClause;
	}

	/**
	 * <p>getInClause.</p>
	 *
	 * @return {@link java.lang.String} object.
	 */
	public String getInClause() {
		return _inClause;
	}
	
	/**
	 * <p>getTableList.</p>
	 *
	 * @return a {@link java.util.Hashtable} object.
	 */
	public Hashtable getTableList() {
		return _exportedTbls;
	}

	/**
	 * <p>getTempTableName.</p>
	 *
	 * @return {@link java.lang.String} object.
	 */
	public String getTempTableName() {
		return _tempTbl;
	}
	
	/**
	 * <p>getCapillaryTempTableName.</p>
	 *
	 * @return {@link java.lang.String} object.
	 */
	public String getCapillaryTempTableName() {
		return _capTbl;
	}
	
	/**
	 * <p>writeRowsToXml.</p>
	 *
	 * @param conn
	 *            a {@link java.sql.Connection} object.
	 * @return {@link java.lang.String} object.
	 * @throws com.quaretec.shr.metadata.export.MetadataException
	 *             if any.
	 */
	public String writeRowsToXml(Connection conn) throws MetadataException {

		StringBuffer retXML = new StringBuffer();
		Enumeration en = null;

		en = _exportedTbls.elements();
		while (en.hasMoreElements()) {
			ExportTable expTbl = (ExportTable)en.nextElement();
			// Column values for the whole table are fetched once and keyed by DB key. Every row's
			// DB key must be present, because rowCols is used without a null check.
			HashMap allRows = expTbl.getColumnValues(conn);
			long rowCount = expTbl.getRowSize();
			// Rows are written in the table's row order. Tables appear in Hashtable enumeration
			// order, not in export order.
			for (int i=0; i<rowCount; i++) {
				ExportRow row = expTbl.getRow(i);
				Hashtable rowCols = (Hashtable)allRows.get(row.getDBKey());
				
				// A null row ID is written as the text null.
				retXML.append((new StringBuffer())
						.append("\n\t<row ID=\"")
						.append(escapeXml(row.getID()))
						.append("\" table-ref=\"")
						.append(escapeXml(expTbl.getID()))
						.append("\">")
						.toString());
				retXML.append("\n\t\t<natural-key-val>");
				if (row.getNaturalKeyVal() != null) {
					retXML.append(escapeXml(row.getNaturalKeyVal()));
				}
				retXML.append("</natural-key-val>");
				retXML.append("\n\t\t<path-val>");
				if (row.getPathVal() != null) {
					retXML.append(escapeXml(row.getPathVal()));
				}
				retXML.append("</path-val>");
				retXML.append("\n\t\t<ignore-row>");
				// Written as true or false.
				retXML.append(row.ignoreRow());
				retXML.append("</ignore-row>");
				Enumeration e = rowCols.keys();
				while(e.hasMoreElements()) {
					String colName = (String)e.nextElement();
					String colValue = (String)rowCols.get(colName);
					retXML.append((new StringBuffer()).
							append("\n\t\t<col name=\"").append(escapeXml(colName)).append("\">").toString());
					if (colValue != null) {
						retXML.append(escapeXml(colValue));
					}
					retXML.append("</col>");
				}
				retXML.append("\n\t</row>");
				
				// Collect the row's child relationships for writeRelationsToXml
				long relCount = row.getChildRelationshipCount();
				// _expRels is never cleared, so calling writeRowsToXml again adds the same
				// relationships a second time. writeRelationsToXml only sees relationships
				// collected by earlier calls to this method.
				for (int k=0; k<relCount; k++){
					_expRels.add(row.getRelationshipForChild(k));
				}
			}
		}
		return retXML.toString();
	}

	/**
	 * This method writes the collected ExportRelationships as XML.
	 *
	 * @return {@link java.lang.String} object.
	 */
	public String writeRelationsToXml() {
		StringBuffer retXML = new StringBuffer();

		//	Write out relationships
		for (int i=0; i<_expRels.size(); i++) {
			ExportRelationship rel = (ExportRelationship)_expRels.get(i);
			// Missing row or parent IDs become empty attributes rather than the text null.
			String childRowID = (rel.getChildRowID() != null ? rel.getChildRowID() : "");
			String parentRowID = (rel.getParentRowID() != null ? rel.getParentRowID() : "");
			String parentRelID = (rel.getExtRelationshipID() != null ? rel.getExtRelationshipID() : "");

			retXML.append((new StringBuffer())
							.append("\n\t<rel ID= \"")
							.append(escapeXml(rel.getID()))
							.append("\" child-row= \"")
							.append(escapeXml(childRowID))
							.append("\" parent-row=\"")
							.append(escapeXml(parentRowID))
							.append("\" parent-rel= \"")
							.append(escapeXml(parentRelID))
							.append("\">")
							.toString());
			retXML.append("\n\t\t<rel-name>");
			// A null relationship name is written as the text null.
			retXML.append(escapeXml(rel.getRelationshipName()));
			retXML.append("</rel-name>");
			retXML.append("\n\t\t<subentity>");
			retXML.append(rel.isSubentity());
			retXML.append("</subentity>");
			retXML.append("\n\t</rel>");
		}
		return retXML.toString();
	}

	/**
	 * Escapes the five XML special characters so the result can be used in both attribute values
	 * and element text. For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. Null is
	 * returned as null, which StringBuffer.append writes as the text null.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
