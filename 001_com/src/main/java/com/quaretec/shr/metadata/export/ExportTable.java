/*
 * Loads rows of one database table for export, builds a tree for self-referencing tables, and
 * writes exported rows back on import. An export first calls doNormalRowExport, which reads the
 * rows and stores the generated SELECT in _sql. getColumnValues, getRecursiveNodes and getMtoRows
 * run that stored SQL again later, so they return nothing until _sql is set. Primary-key column
 * names come from a static cache of the tabledefinition table, shared by every instance and filled
 * on demand by loadTableDefinition. On import, fillInRow inserts or updates one row at a time and
 * fills its foreign-key columns from parent rows or external relation parents.
 */
package com.quaretec.shr.metadata.export;

import com.quaretec.shr.data.dp.shr.SQLCreator;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.sql.EpiSQLException;
import com.quaretec.shr.util.sql.FromClause;
import com.quaretec.shr.util.sql.InsertStatement;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SearchCondition;
import com.quaretec.shr.util.sql.SelectStatement;
import com.quaretec.shr.util.sql.UpdateStatement;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Holds one table's export settings, its exported rows, and, for recursive tables, a map of tree
 * nodes keyed by node key. Only the static members are shared between instances.
 */
public class ExportTable 
{
	/**
	 * Pairs of raw characters and their XML forms, used by replaceReservedXMLCharacters. The
	 * equals pair maps "=" to itself, so that pass changes nothing.
	 */
	public static final String STR_LESS_THAN = "<";
	public static final String XML_LESS_THAN = "&lt;";
	
	public static final String STR_GREATER_THAN = ">";
	public static final String XML_GREATER_THAN = "&gt;";
	
	public static final String STR_EQUALS = "=";
	public static final String XML_EQUALS = "=";
	
	/**
	 * Suffix that marks key columns. Column copying tests it case-insensitively, so "Owner_ID" is
	 * skipped and "Title" is kept.
	 */
	public static final String KEY_COLUMN =  "_id";
	
	private String                          _ID = null;
	private String                          _name = null;
	private String 							_naturalKeyCol = null;
	private String 							_naturalKeyView = null;
	/**
	 * These three orders start at -1 until a setter assigns them. recordExported writes
	 * _exportOrder into the tracking table.
	 */
	private long 							_exportOrder = -1;
	private long 							_importOrder = -1;
	private long 							_sequenceOrder = -1;
	private String 							_sequenceName = null;
	private String                          _relationshipName = null;
	private String                          _exportType = null;
	private String                          _pathColName = null;
	private String                          _pathTableName = null;
	private String                          _pathRelName = null;
	/**
	 * Rows collected for this table. getRow(int) and getRowByDBKey index and scan this list.
	 */
	private ArrayList                       _exportRows = null;
	/**
	 * Filled only by getRecursiveNodesHelper when reverseLookup is true, mapping a node's full
	 * path to its node key.
	 */
	private Hashtable                       _naturalKeyLookup = null;
	private boolean                         _isRecursive = false;
	/**
	 * Tree nodes keyed by the string form of each node key. A node can be a placeholder, created
	 * because a child named it as parent before its own row was read.
	 */
	private Hashtable                       _recursiveNodes = null;
	/**
	 * Per-instance cache of this table's primary-key column, filled on the first
	 * getPrimaryKeyColumn(Connection) call.
	 */
	private String                          _primaryKey = null;
	private boolean                         _pathReadFlag = false;
	/**
	 * Last SELECT used for this table. doNormalRowExport writes it, and the methods that run it
	 * again read it.
	 */
	private String                          _sql = null;
	private long                            _topLevelRowCount = 0;
	ExportSequence                          _expSeq = null;
	
	
	/**
	 * Maps table name to primary-key column, for all instances. loadTableDefinition adds entries,
	 * and getPrimaryKeyColumn reads them.
	 */
	public static Hashtable                       _tableDefs = new Hashtable();
	/**
	 * Names of tables flagged istoplevel in tabledefinition, filled by loadTableDefinition and
	 * read by isTopLevel.
	 */
	public static ArrayList                      _toplevelObjects = new ArrayList();
	
	
	/**
	 * Creates the three collections up front, so the getters and adders never see a null
	 * collection.
	 */
	public ExportTable()
	{
		_exportRows = new ArrayList();
		_naturalKeyLookup = new Hashtable();
		_recursiveNodes = new Hashtable();
	}
	
	public String getID()
	{
		return _ID;
	}
	public String getName()
	{
		return _name;
	}
	public String getNaturalKeyCol()
	{
		return _naturalKeyCol;
	}
	public String getNaturalKeyView()
	{
		return _naturalKeyView;
	}
	public long getExportOrder()
	{
		return _exportOrder;
	}
	public long getImportOrder()
	{
		return _importOrder;
	}
	public long getSequenceOrder()
	{
		return _sequenceOrder;
	}
	public String getSequenceName()
	{
		return _sequenceName;
	}
	public String getRelationshipName()
	{
		return _relationshipName;	
	}
	public String getExportType()
	{
		return _exportType;
	}
	public String getPathTableName()
	{
		return _pathTableName;
	}
	public String getPathRelName()
	{
		return _pathRelName;
	}
	public String getPathColName()
	{
		return _pathColName;
	}
	/**
	 * Returns the number of entries in the natural-key lookup, not a value from it.
	 */
	public long getNaturalKeyLookup()
	{
		return _naturalKeyLookup.size();
	}
	public ArrayList getExportRows()
	{
		return _exportRows;
	}
	public long getRowSize()
	{
		return _exportRows.size();
	}
	public ExportRow getRow(int index)
	{
		return (ExportRow)_exportRows.get(index);
	}
	public boolean isRecursive()
	{
		return _isRecursive;
	}
	public RecursiveNode getRecursiveNode(String key)
	{
		return (RecursiveNode)_recursiveNodes.get(key);
	}
	public long getRecursiveNodeCount()
	{
		return _recursiveNodes.size();
	}
	public boolean getPathReadFlag()
	{
		return _pathReadFlag;
	}
	public String getSQL()
	{
		return _sql;
	}
	public ExportSequence getExportSequence()
	{
		return _expSeq;
	}
	
	/**
	 * Walks the Hashtable enumeration until it reaches position index, so the order follows the
	 * enumeration and not insertion. Each call is linear, which makes the index loops in this
	 * class quadratic. An empty map gives null. An index at or past the size gives the last node
	 * enumerated.
	 */
	public RecursiveNode getRecursiveNode(long index)
	{
		RecursiveNode recNode = null;
		long count = 0;
		Enumeration e = _recursiveNodes.elements();
		while (count > -1 && count < _recursiveNodes.size() && e.hasMoreElements())
		{
			recNode = (RecursiveNode)e.nextElement();
			if (index == count)
				break;
			count++;
		}
		return recNode;
	}
	
	/**
	 * Returns the node key recorded for a full path, or null when the path was never added.
	 */
	public String getNaturalKey(String name)
	{
		if (_naturalKeyLookup.containsKey(name))
			return (String)_naturalKeyLookup.get(name);
		else
			return null;
	}
	
	public void setID(String ID)
	{		
		// The ID is stored after ExportInstruction.replaceString is applied with a space and an
		// underscore as its arguments.
		_ID = ExportInstruction.replaceString(ID, " ", "_");	
	}
	public void setName(String name)
	{
		_name = name;
	}
	public void setNaturalKeyCol(String naturalKeyCol)
	{
		_naturalKeyCol = naturalKeyCol;
	}
	public void setNaturalKeyView(String naturalKeyView)
	{
		_naturalKeyView = naturalKeyView;
	}
	public void setExportOrder(long exportOrder)
	{
		_exportOrder = exportOrder;
	}
	public void setImportOrder(long importOrder)
	{
		_importOrder = importOrder;
	}
	public void setSequenceOrder(long sequenceOrder)
	{
		_sequenceOrder = sequenceOrder;
	}
	public void setSequenceName(String sequenceName)
	{
		_sequenceName = sequenceName;
	}
	public void setExportType(String exportType)
	{
		_exportType = exportType;
	}
	public void setPathTableName(String pathTableName)
	{
		_pathTableName = pathTableName;
	}
	public void setPathRelName(String pathRelName)
	{
		_pathRelName = pathRelName;
	}
	public void setPathColName(String pathColName)
	{
		_pathColName = pathColName;
	}
	public void addExportRow(ExportRow row)
	{
		_exportRows.add(row);
	}
	public void setRecursive(boolean isRecursive)
	{
		_isRecursive = isRecursive;
	}
	public void setRelationshipName(String relationshipName)
	{
		_relationshipName = relationshipName;
	}
	public void setPathReadFlag(boolean pathReadFlag)
	{
		_pathReadFlag = pathReadFlag;
	}
	public void setSQL(String sql)
	{
		_sql = sql;
	}
	public void setExportSequence(ExportSequence expSeq)
	{
		_expSeq = expSeq;
	}
	/**
	 * Returns the value put returns for the name, which is null when the name is new.
	 */
	public String addNaturalKeyLookup(String name, String value)
	{
		return (String)_naturalKeyLookup.put(name, value);
	}
	public void addRecursiveNode(String name, RecursiveNode value)
	{
		_recursiveNodes.put(name, value);
	}
	public void removeRow(ExportRow row)
	{
		_exportRows.remove(row);
	}
	
	/**
	 * On a cache miss, reloads the whole tabledefinition table once and looks again. A name still
	 * missing after the reload raises EXP_METADATA_TABLE_NOT_FOUND. A null conn lets
	 * loadTableDefinition open and close its own connection.
	 */
	public static String getPrimaryKeyColumn(Connection conn, String name) throws MetadataException
	{
		String primaryKey = (String)_tableDefs.get(name);
		if (primaryKey == null)
		{
			loadTableDefinition(conn);
		}
		
		primaryKey = (String)_tableDefs.get(name);
		if (primaryKey == null)
		{
			throw new MetadataException("EXP_METADATA_TABLE_NOT_FOUND", "Table not found in TableDefinition", null);
		}
		
		return primaryKey;
	}
	
	public String getPrimaryKeyColumn(Connection con) throws MetadataException
	{
		// Caches the result per instance. A failed lookup leaves the cache null, so the next call
		// tries again.
		if (_primaryKey == null)
			_primaryKey = getPrimaryKeyColumn(con, getName());
		
		return _primaryKey;
	}
	
	/**
	 * Filter keys carry a prefix: "L"+key selects just that node, and "S"+key selects the node and
	 * its whole subtree. For example, with {"S7"} node 7 and all its descendants become selected,
	 * and every other node is reset to false. markedObjs is shared across the loop, so a node
	 * already marked by a subtree is skipped and not reset. An empty filter or a non-recursive
	 * table leaves all flags as they are.
	 */
	public void markSelection(Hashtable filterObjects)
	{		
		Hashtable markedObjs = new Hashtable();
		if (_isRecursive && filterObjects.size() > 0)
		{					
			for (int i = 0; i < getRecursiveNodeCount(); i++)
			{				
				RecursiveNode node = getRecursiveNode(i);
				String sKey = String.valueOf(node.getNodeKey());				
				if (!markedObjs.containsKey(sKey))
				{
					node.setSelected(false);
					String leafKey = "L"+sKey;
					if (filterObjects.containsKey(leafKey))
						node.setSelected(true);
					String subKey = "S"+sKey;
					if (filterObjects.containsKey(subKey))
						markRecursiveSelection(node, markedObjs);
				}				
			}
		}
	}
	
	/**
	 * Depth-first marking. markedObjs records each visited key, so a node reached twice, for
	 * example through a repeated child, is processed once.
	 */
	private void markRecursiveSelection(RecursiveNode node, Hashtable markedObjs)
	{
		String sKey = String.valueOf(node.getNodeKey());		
		if (!markedObjs.containsKey(sKey))
		{
			node.setSelected(true);
			markedObjs.put(sKey, node);
			//For all the children of node, mark them recursively
			for (int i = 0; i < node.getChildCount(); i++)
			{
				RecursiveNode child = node.getChild(i);
				markRecursiveSelection(child, markedObjs);
			}						
		}
	}	
	
	/**
	 * Builds an ExportRow from the current result-set row. When a natural-key view is configured,
	 * the natural key is not read here and is set later by getViewNaturalKeys. The relationship
	 * column value becomes the row's relKey. When a path table is set, the path is taken from the
	 * recursive node with that relKey.
	 */
	private void getRow(Connection con, ExportTable recursiveTable, ResultSet rsRows, Hashtable filterRows) throws MetadataException
	{				
		try
		{						
			boolean selected = true;
			String primKeyVal = rsRows.getString(getPrimaryKeyColumn(con));		
			ExportRow expRow = new ExportRow();
			expRow.setExportTable(this);
			expRow.setID();			
			expRow.setDBKey(primKeyVal);			
			boolean bNaturalKeyView = ((getNaturalKeyView() != null) && (getNaturalKeyView().length() > 0));
			if (getNaturalKeyCol() != null && !bNaturalKeyView)
				expRow.setNaturalKeyVal(rsRows.getString(getNaturalKeyCol()));			
			expRow.setTableRefID(getID());			
			if (_relationshipName != null && _relationshipName.length() > 0)	
			{				
				expRow.setRelKey(rsRows.getString(_relationshipName));
			}				
			if (_pathTableName != null && _pathTableName.length() > 0 && expRow.getRelKey() != null)
			{					
				String sNodeKey = String.valueOf(expRow.getRelKey());
				RecursiveNode node = recursiveTable.getRecursiveNode(sNodeKey);
				expRow.setPathVal(node.getFullPath());				
			}
			// With a non-empty filter a row is kept only if "L"+its key is in the filter or its
			// own node in recursiveTable is selected. For example, filter {"L42"} keeps the row
			// with key 42. A null or empty filter keeps every row.
			if (filterRows != null && filterRows.size() > 0)
			{
				selected = false;
				String sKey = "L"+String.valueOf(primKeyVal);
				if (filterRows.containsKey(sKey))
					selected = true;
			
				RecursiveNode node = (_pathTableName != null && _pathTableName.length() > 0) ? recursiveTable.getRecursiveNode(primKeyVal) : null;
				if (node != null && node.isSelected())
					selected = true;
			}
			if (!selected)
				removeRow(expRow);
		}
		catch(SQLException e)
		{
			throw new MetadataException("EXP_METADATA_GETROW", "Failed to get row", e);
		}
	}
	/**
	 * Copies every non-key column into the row as a string. A SQL NULL becomes the empty string.
	 */
	private void getColumnValues(ResultSet rs, ExportRow expRow) throws MetadataException
	{
		try
		{
		ResultSetMetaData rsMeta =  rs.getMetaData();
		long colCount = rsMeta.getColumnCount();
		
		for (int i = 1; i <= colCount; i++)
		{	
			String colName = rsMeta.getColumnName(i);		
		
			if (!colName.toLowerCase().endsWith(KEY_COLUMN))
			{
				rsMeta.getColumnTypeName(i);
				
				Object valObj = rs.getObject(colName);
				String colValue = "";
				if (valObj != null)
					colValue = valObj.toString();					
				expRow.set(colName, colValue);
			}
		}							
		}
		catch (SQLException e)
		{
			throw new MetadataException("EXP_METADATA_GETCOLUMNVALUES", "failed to get column values", e);
		}
	}
	
	/**
	 * Runs the stored _sql again and returns primary-key value mapped to a Hashtable of column
	 * name to string value. Key columns are excluded, and a NULL value becomes "". When _sql is
	 * unset the map is empty. If the result has duplicate primary keys, the later row replaces the
	 * earlier one.
	 */
	public HashMap getColumnValues(Connection con) throws MetadataException
	{
		ResultSet rs = null;
		Statement  stmt = null;
		HashMap retAllRowCols = new HashMap();
		try
		{ 
		if (_sql != null && _sql.length() > 0)
		{
			SQLFactory.getInstance(con.getMetaData());
			stmt = con.createStatement();
			rs = stmt.executeQuery(_sql);
		
			while (rs != null && rs.next())
			{
				Hashtable expRow = new Hashtable();
								
				ResultSetMetaData rsMeta =  rs.getMetaData();
				long colCount = rsMeta.getColumnCount();
				
				for (int i = 1; i <= colCount; i++)
				{	
					String colName = rsMeta.getColumnName(i);		
			
					if (!colName.toLowerCase().endsWith(KEY_COLUMN))
					{
						rsMeta.getColumnTypeName(i);
						
						Object valObj = rs.getObject(colName);
						String colValue = "";
						if (valObj != null)
							colValue = valObj.toString();					
						expRow.put(colName, colValue);						
					}					
				}
				retAllRowCols.put(rs.getString(getPrimaryKeyColumn(con)), expRow);
			}
		}						
		}
		catch (SQLException e)
		{
			throw new MetadataException("EXP_METADATA_GETCOLUMNVALUES", "failed to get column values", e);
		}
		finally
		{
			SQLFactory.safeClose(rs);
			SQLFactory.safeClose(stmt);
		}
		return retAllRowCols;
	}
	
	/**
	 * Replaces each < and > with its entity. The third pass maps "=" to itself.
	 */
	private String replaceReservedXMLCharacters(String str)
	{
		String retStr = str;
		retStr = replaceString(retStr, STR_LESS_THAN, XML_LESS_THAN);
		retStr = replaceString(retStr, STR_GREATER_THAN, XML_GREATER_THAN);
		retStr = replaceString(retStr, STR_EQUALS, XML_EQUALS);		
		return retStr;
	}
	
	/**
	 * Rebuilds the string piece by piece. It copies the text before each match, appends strWith,
	 * and continues after the match. For example, "a<b<c" with "<" and "&lt;" gives "a&lt;b&lt;c".
	 * A null src gives "". strReplace is expected to be non-empty.
	 */
	private String replaceString(String src, String strReplace, String strWith)
	{
		boolean strFound = true;
		String source = src;
		StringBuffer dest = new StringBuffer();
		int pos = 0, lenStrRep = strReplace.length(); 
		while (src != null && strFound)
		{
			pos = source.indexOf(strReplace);
			if (pos != -1)
			{
				dest.append(source.substring(0, pos));
				dest.append(strWith);
				source = source.substring(pos + lenStrRep, source.length());
			}
			else
			{
				strFound = false;
				dest.append(source);
				continue;
			}						
		}
		return dest.toString();
	}
	
	/**
	 * Selects table.* from this table, filtered by whereClause, or by 1=1 when it is null. Every
	 * result row is passed to getRow.
	 */
	public void doNormalRowExport(Connection con, String whereClause,
			ExportTable recursiveTable, Hashtable filterRows) throws MetadataException
	{
		SelectStatement selectStmt = null;
		ResultSet rs =  null;
		Statement stmt = null;
		try
		{
			SQLFactory sql = SQLFactory.getInstance(con.getMetaData());
			String naturalKeyView = getNaturalKeyView();
			FromClause frmClause = sql.newFromClause().addTabRef(getName(), getName());
			String where = whereClause != null?whereClause:"1=1";
			// Joins the natural-key view on primary keys. For example, table Doc with key doc_id
			// and view DocV with key docv_id give "DocV.docv_id=Doc.doc_id AND 1=1". The view must
			// therefore have its own entry in tabledefinition.
			if (naturalKeyView != null)
			{			
				String tmpWhere = naturalKeyView+"."+getPrimaryKeyColumn(con, naturalKeyView)+"="+getName()+"."+getPrimaryKeyColumn(con); 
				where = tmpWhere+" AND "+ where;
				frmClause.addTabRef(naturalKeyView, naturalKeyView);
			}
			stmt = con.createStatement();
			selectStmt = sql.newSelect(stmt).
			addCol(getName()+".*", true).from(frmClause).where(where);
			
			rs =  selectStmt.executeQuery();
			while(rs.next())
			{
				getRow(con, recursiveTable, rs, filterRows);
			}
						
			// The row count is taken after every row is read. The SQL is then saved so that later
			// passes read the same row set.
			_topLevelRowCount = getRowSize();
			
			_sql =  selectStmt.toSQLString();
			
		}
		catch (SQLException e)
		{
			throw new MetadataException("EXP_METADATA_DONORMALROWEXPORT", "Failed in doNormalRowExport", e);
		}		
		catch (EpiSQLException ee)
		{
			throw new MetadataException("EXP_METADATA_DONORMALROWEXPORT_EXEC", "Failed to execute query in doNormalRowExport", ee);
		}
		finally
		{
			SQLFactory.safeClose(rs);
			SQLFactory.safeClose(selectStmt);
			SQLFactory.safeClose(stmt);
		}
	}	
	
	/**
	 * Linear scan that returns the first row whose DB key equals dbKey, or null when no row
	 * matches.
	 */
	public ExportRow getRowByDBKey(String dbKey)
	{
		ExportRow retRow = null;
		for (int i = 0; i < _exportRows.size(); i++)
		{
			ExportRow row = (ExportRow)_exportRows.get(i);
			if (row.getDBKey().equals(dbKey))
			{
				retRow = row;
				break;
			}			
		}
		
		return retRow;
	}
	
	/**
	 * For each row whose recursive node has child relationships, builds a new subentity
	 * relationship named after the node's first one, with ID = name + row key. The parent is
	 * looked up among this table's rows. If it is not among them, the parent is described by an
	 * ExportRelationParent identified by natural key and path.
	 */
	public void moveRecursiveRelations(Hashtable relParents, ExportTable recursiveTbl)
	{
		for (int i = 0; i < getRowSize(); i++)
		{					
			ExportRow expRow = getRow(i);
			String sDBKey = String.valueOf(expRow.getDBKey());
			RecursiveNode node = recursiveTbl.getRecursiveNode(sDBKey);
			
			long countRel = node.getNode().getChildRelationshipCount();
			if (countRel > 0)
			{
				//Relate the row to its parent, using the node's first relationship name
				ExportRelationship oldExpRel = node.getNode().getRelationshipForChild(0);
				ExportRelationship expRel = new ExportRelationship();
				String ID = oldExpRel.getRelationshipName()+String.valueOf(expRow.getDBKey());				
				expRel.setNewID(ID);
				expRel.setRelationshipName(oldExpRel.getRelationshipName());				
				expRel.setChildRow(expRow);
				expRel.setSubentity(true);
				
				ExportRow parRow = getRowByDBKey(node.getParentKey());
				if (parRow != null)
					expRel.setParentRow(parRow);
				else
				{
					if (node.getParentKey() != null)
					{
						String sKey = String.valueOf(node.getParentKey());
						RecursiveNode parNode = recursiveTbl.getRecursiveNode(sKey);
						// The key joins table name, parent label and parent path with no
						// separator, for example "Folder"+"Docs"+path. relParents is supplied by
						// the caller, so one parent entry is reused by every row and call that
						// uses the same key.
						String relParKey = this._name+parNode.getNodeLabel()+parNode.getNodePath();
						ExportRelationParent relParent = (ExportRelationParent)relParents.get(relParKey);
						if (relParent == null)
						{
							relParent = new ExportRelationParent();
							relParent.setID(relParKey);
							relParent.setTableName(_name);
							relParent.setNaturalKeyCol(_naturalKeyCol);
							relParent.setNaturalKeyVal(parNode.getNodeLabel());
							relParent.setPathRelName(_pathRelName);
							relParent.setPathVal(parNode.getNodePath());							
							relParents.put(relParKey, relParent);
						}						
						ExportRelationship expRel1 = new ExportRelationship();
						String ID1 = this._name+String.valueOf(expRow.getDBKey());				
						expRel1.setNewID(ID1);						
						expRel1.setChildRow(expRow);
						expRel1.setExportRelationParent(relParent);
						expRel1.setRelationshipName(this._name);
						expRel1.setSubentity(true);
					}
				}				
			}
		}		
	}
	
	/**
	 * Runs the stored _sql again and builds the tree from its rows. Nothing happens while _sql is
	 * unset.
	 */
	public void getRecursiveNodes(Connection con, boolean reverseLookup) throws MetadataException
	{		
		ResultSet rs = null;
		Statement  stmt = null;
		try
		{			
			if (_sql != null && _sql.length() > 0)
			{
				SQLFactory.getInstance(con.getMetaData());
				stmt = con.createStatement();
				rs = stmt.executeQuery(_sql);		
				getRecursiveNodesHelper(con, rs, reverseLookup);				
			}			
		}
		catch (SQLException e)
		{
			throw new MetadataException("EXP_METADATA_GETRECURSIVENODES", "Failed to get recursive nodes", e);
		}
		finally
		{
			SQLFactory.safeClose(rs);
			SQLFactory.safeClose(stmt);
		}
	}	
	
	/**
	 * Marks the table recursive and builds the node tree in one pass. Each row's node key is its
	 * primary key, its parent key comes from the _pathRelName column (an empty value counts as
	 * none), and its label comes from _pathColName. Rows can arrive in any order.
	 */
	public void getRecursiveNodesHelper(Connection con, ResultSet rs, boolean reverseLookup) throws MetadataException
	{
		try
		{
			_isRecursive = true;	
					
			while(rs != null &&  rs.next())
			{									
				RecursiveNode recNode = null;							
				ExportRow recRow = new ExportRow();
				recRow.setDBKey(rs.getString(getPrimaryKeyColumn(con)));				
				recRow.setExportTable(this);
				recRow.setID();
				String nodeKey = rs.getString(getPrimaryKeyColumn(con));
				String parentKey = rs.getString(_pathRelName);
				if (parentKey == null || parentKey.length() == 0)
					parentKey = null;
				String nodeLabel = rs.getString(_pathColName);								
				String sNodeKey = String.valueOf(nodeKey);

				// A node that already exists was created as a placeholder when one of its children
				// was read first. It now receives its row.
				if (_recursiveNodes.containsKey(sNodeKey))
				{
					recNode = getRecursiveNode(sNodeKey);
					recNode.setNode(recRow);
				}
				else
				{
					//Create new node and add it to the recursive nodes
					recNode = new RecursiveNode();
					recNode.setNodeKey(nodeKey);
					addRecursiveNode(sNodeKey, recNode);
				}
					
				recNode.setParentKey(parentKey);
				recNode.setNode(recRow);
				recNode.setNodeLabel(nodeLabel);
				
				//Initialize the rels for the other children of this node.
				long childCount = recNode.getChildCount();
				// Points the relationships of children read earlier at this row. For example, if
				// row 5 with parent 2 came before row 2, the relationship of row 5 gets row 2 as
				// its parent here.
				for (int i = 0; i < childCount; i++)
				{
					RecursiveNode recChild = recNode.getChild(i);
					ExportRow childRow = recChild.getNode();
					childRow.getRelationshipForChild(_pathRelName).setParentRow(recRow);
				}				
				
				if (parentKey != null && parentKey.length() > 0)
				{	
					String sParentKey = String.valueOf(parentKey);
					RecursiveNode parentNode = getRecursiveNode(sParentKey);					
					// The parent row has not been read yet, so a placeholder node is created for
					// it. The relationship below then gets no parent row until the parent's own
					// row back-fills it.
					if (parentNode == null)
					{
						parentNode = new RecursiveNode();						
						parentNode.setNodeKey(parentKey);						
						addRecursiveNode(sParentKey, parentNode);
					}					
					parentNode.addChild(recNode);
					//Create a new export relationship for rec and parentNode
					ExportRelationship expRel = new ExportRelationship();
					String ID = _relationshipName+String.valueOf(recRow.getDBKey());				
					expRel.setNewID(ID);
					expRel.setRelationshipName(_pathRelName);					
					expRel.setChildRow(recRow);
					if (parentNode.getNode() != null)
						expRel.setParentRow(parentNode.getNode());
					expRel.setSubentity(true);
				}					
			}

			// Once every row is in, only nodes with no parent key are passed to
			// setUniqueNodePaths, starting from an empty path.
			for (int j = 0; j < _recursiveNodes.size(); j++)
			{
				RecursiveNode node = getRecursiveNode(j);
				if (node.getParentKey() == null)						
					node.setUniqueNodePaths("");
			}			
		
			// Reverse lookup maps each node's full path to its key, which getNaturalKey reads. It
			// runs after the paths are built because getFullPath depends on them.
			if (reverseLookup)
			{				
				long count = _recursiveNodes.size();
				for (int k = 0; k < count; k++)
				{
					RecursiveNode node = getRecursiveNode(k);
					String sKey = String.valueOf(node.getNodeKey());					
					addNaturalKeyLookup(node.getFullPath(), sKey);
				}				
			}
		}					
		catch(SQLException e)
		{
			throw new MetadataException("EXP_METADATA_GETRECURSIVENODES_HELPER", "Failed to get recursive nodes", e);
		}
	}
	
	/**
	 * Runs the stored _sql again and links each row to a parent row in the table exported at
	 * foreignExportOrder. _expSeq must be set beforehand.
	 */
	public void getMtoRows(Connection con, ExportTable recursiveTable, long foreignExportOrder) throws MetadataException
	{
		ResultSet rs = null;
		Statement  stmt = null;		
		try
		{			
			if (_sql != null && _sql.length() > 0)
			{				
				stmt = con.createStatement();
				rs = stmt.executeQuery(_sql);	
				while(rs.next())								
					getMtoRowHelper(rs, recursiveTable, foreignExportOrder);									
			}			
		}
		catch (SQLException e)
		{
			throw new MetadataException("EXP_METADATA_GETMTOROWS", "Failed to get rows for export order {0}", e, new String[] {String.valueOf(foreignExportOrder)});
		}
		finally
		{
			SQLFactory.safeClose(rs);
			SQLFactory.safeClose(stmt);
		}
	}
	/**
	 * Reuses an already collected row with the same DB key, or creates a new one.
	 * getPrimaryKeyColumn is given null here, so a cache miss loads the definitions over a
	 * connection it opens itself.
	 */
	private void getMtoRowHelper(ResultSet rs, ExportTable recursiveTable, long foreignExportOrder) throws MetadataException
	{
		try
		{
			ExportRow expRow = getRowByDBKey(rs.getString(getPrimaryKeyColumn(null)));				
			if (expRow == null)
				expRow = new ExportRow();
			
			expRow.setDBKey(rs.getString(getPrimaryKeyColumn(null)));			
			expRow.setTableRefID(getID());
			expRow.setExportTable(this);			
			expRow.setTableRefID(getID());					
		
			
			// With a natural-key view the real value is not in this result set. The marker is
			// later replaced by getViewNaturalKeys.
			if (_naturalKeyView == null)
			{													
				expRow.setNaturalKeyVal(rs.getString(_naturalKeyCol));
				expRow.setID();					
			}
			else
			{	
				//Placeholder; the natural key comes from the view later
				expRow.setNaturalKeyVal("Willbesetlater");
				expRow.setID();
			}
								
			if (getPathRelName() != null && getPathRelName().length() > 0)
			{
				expRow.setRelKey(rs.getString(getPathRelName()));
			}														
		
			ExportRelationship expRel = new ExportRelationship();
			String  ID = this.getRelationshipName()+String.valueOf(expRow.getDBKey());
			expRel.setNewID(ID);
			expRel.setRelationshipName(getRelationshipName());
			expRel.setSubentity(true);			
			expRel.setChildRow(expRow);

			ExportSequence expSeq = getExportSequence();
			String sOrder = String.valueOf(foreignExportOrder);
			// The parent table is found in the export sequence by the string form of the foreign
			// order. The parent row is matched by the value in the _relationshipName column, and
			// when no row matches the relationship has no parent row.
			ExportTable expTbl = expSeq.getExportedTable(sOrder);

			ExportRow parRow = expTbl.getRowByDBKey(rs.getString(this._relationshipName));
			if (parRow != null)
				expRel.setParentRow(parRow);
								
			String pathTblName = getPathTableName();									
			if (pathTblName != null && pathTblName.length() > 0 && expRow.getRelKey() != null)
			{				 
				String sKey = String.valueOf(expRow.getRelKey());
				RecursiveNode recnode = recursiveTable.getRecursiveNode(sKey);								
				if (recnode != null)									
					expRow.setPathVal(recnode.getFullPath());
			}		
		}
		catch (SQLException e)
		{
			throw new MetadataException("EXP_METADATA_GETMTOROWS_HELPER", "Failed to get rows for export order {0}", e, new String[] {String.valueOf(foreignExportOrder)});
		}	
	}
	
	/**
	 * Writes dbKey, table name and export order into tmpTable for each row not yet recorded.
	 * Single quotes are doubled, so a key O'Neil is written as 'O''Neil'. The per-row flag is set
	 * after each insert, so a repeated call writes only the new rows. After a failure, the rows
	 * written before it stay flagged.
	 */
	public void recordExported(Connection con, String tmpTable) throws MetadataException
	{
		InsertStatement insStmt = null;
		Statement stmt = null;
		try
		{
			stmt = con.createStatement();
			SQLFactory sql = SQLFactory.getInstance(con.getMetaData());
			getRowSize();
			for (int i = 0; i < getRowSize(); i++)
			{
				ExportRow row = getRow(i);
				if (!row.hasBeenRecorded())
				{
					insStmt = sql.newInsert(stmt).
					table(tmpTable).
					addCol("dbKey", ("'"+String.valueOf(row.getDBKey()).replace("'", "''")+"'")).
					addCol("tblName", ("'"+String.valueOf(getName()).replace("'", "''")+"'")).
					addCol("ExportOrder",(String.valueOf(_exportOrder)));
					insStmt.executeUpdate(null);
					row.setHasBeenRecorded(true);
				}
			}
		}
		catch (SQLException e)
		{
			throw new MetadataException("EXP_METADATA_RECORDEXPORTED", "Failed to record exported row", e);
		}
		catch (EpiSQLException ee)
		{
			throw new MetadataException("EXP_METADATA_RECORDEXPORTED_EXEC", "Failed to execute query to record exported row", ee);
		}
		finally
		{
			SQLFactory.safeClose(stmt);
			SQLFactory.safeClose(insStmt);
		}
	}
	
	/**
	 * Reads the natural-key view with whereClause and copies its natural-key column into the
	 * exported row that has the same key. View rows with no matching exported row are ignored. A
	 * NULL column value becomes the text "null" through String.valueOf.
	 */
	public void getViewNaturalKeys(Connection con, String whereClause) throws MetadataException
	{
		SelectStatement selectStmt = null;
		Statement stmt = null;
		ResultSet rs = null;
		try
		{
			SQLFactory sql = SQLFactory.getInstance(con.getMetaData());
			selectStmt = sql.newSelect(con.createStatement()).addCol("*", true).from(_naturalKeyView).where(whereClause);
			rs = selectStmt.executeQuery();
			while (rs.next())
			{
				String primKey = getPrimaryKeyColumn(null, _naturalKeyView);
				ExportRow row = getRowByDBKey(rs.getString(primKey));
				if (row != null)
					row.setNaturalKeyVal(String.valueOf(rs.getString(_naturalKeyCol)));								
			}						
		}
		catch (SQLException e)
		{			
			throw new MetadataException("EXP_METADATA_GETVIEWNATURALKEYS01", "Failed to get view's natural Key", e);
		}
		catch (EpiSQLException ee)
		{
			throw new MetadataException("EXP_METADATA_GETVIEWNATURALKEYS02", "Failed to execute query to get view's natural Key", ee);
		}			
		finally
		{			
			SQLFactory.safeClose(rs);
			SQLFactory.safeClose(selectStmt);
			SQLFactory.safeClose(stmt);
		}
	}
	
	/**
	 * Inserts the row when it has no DB key yet, and otherwise updates it by primary key.
	 * Foreign-key columns are then added from its child relationships. A parent's DB key is
	 * available only after that parent has been through fillInRow, so parent rows must be imported
	 * before child rows.
	 */
	public void fillInRow(Connection con, ExportRow expRow) throws MetadataException
	{
		InsertStatement insertStmt = null;
		UpdateStatement updateStmt = null;
		Statement stmt = null;
		try
		{
			SQLFactory sql = SQLFactory.getInstance(con.getMetaData());
			boolean newRow = false;
			if (expRow.getDBKey() == null)		
			{
				stmt = con.createStatement();				
				insertStmt = sql.newInsert(stmt).table(getName());
				newRow = true;
				for (long i = 0; i < expRow.getColumnCount(); i++)
				{						
					String colName = expRow.getColumnName(i);
					if (colName != null)
					{
						String colValue = expRow.get(colName);
						// Non-empty insert values are formatted by
						// SQLCreator.formatConstantForSQL. Null and empty values become the SQL
						// literal NULL.
						if (colValue != null && colValue.length() != 0)
							colValue = SQLCreator.formatConstantForSQL(colValue, sql); 
						else
							colValue = "NULL";
	
						insertStmt.addCol(colName, colValue);
					}
				}			
			}
		
			else
			{
				stmt = con.createStatement();
				updateStmt = sql.newUpdate(stmt).table(getName(), "");
				for (long i = 0; i < expRow.getColumnCount(); i++)
				{						
					String colName = expRow.getColumnName(i);
					if (colName != null)
					{
						// Update values are quoted with single quotes doubled. Null or empty
						// values become NULL.
						String colValue = "'"+String.valueOf(expRow.get(colName)).replace("'", "''")+"'";
						if (expRow.get(colName) == null || expRow.get(colName).length() == 0)
							colValue = "NULL";
						updateStmt.addCol(colName,colValue);
					}
				}				
			}
		
			int countRels = expRow.getChildRelationshipCount();
			for(int i =  0; i < countRels; i++)
			{					
				String colName = null;
				String colValue = null;				
				ExportRelationship expRel = expRow.getRelationshipForChild(i);					

				ExportRow parentRow = expRel.GetParentRow();
				String sRelParent = expRel.getExtRelationshipID();//ExternalID
				// A parent missing from the document, or a subentity parent not yet imported, is
				// resolved through its external relation parent by querying the database. Each of
				// the two lookup failures raises its own error that names the relation and the
				// row.
				if (parentRow == null || (!parentRow.hasBeenImported() && expRel.isSubentity()))  
				{
					if (sRelParent != null)
					{	
						ExportRelationParent relParent = expRel.getExportRelationParent();
						if (relParent == null)
						{
							String [] arg = {sRelParent, expRow.getID()};
							throw new MetadataException("EXP_METADATA_EXTERNAL_RELATION_NOT_FOUND_IN_XML", "External relation :{0}, not found in XML for row: {1}", null, arg);
						}
						String parentKey = relParent.loadFromDB(con);
						if (parentKey == null)
						{
							String [] arg = {sRelParent, expRow.getID()};
							throw new MetadataException("EXP_METADATA_EXTERNAL_RELATION_NOT_FOUND_IN_DB", "External relation :{0}, not found in database for row: {1}", null, arg);
						}
						colName = expRel.getRelationshipName();
						colValue = "'"+String.valueOf(parentKey).replace("'", "''")+"'";
					}		
				}
				else
				{			
					if (parentRow.getDBKey() != null)
					{
						colName = expRel.getRelationshipName();			
						colValue = "'"+String.valueOf(parentRow.getDBKey()).replace("'", "''")+"'";
					}
				}					
				if (newRow)
					insertStmt.addCol(colName, colValue);
				else
					updateStmt.addCol(colName,colValue);						
			}
		
			if (newRow)
			{				
				// isUsingGUID returns true, so the new key is a random GUID written into the
				// primary-key column and then stored as the row's DB key. The other branch takes a
				// generated integer key from executeUpdate.
				if (isUsingGUID())
				{
					String primKeyCol = getPrimaryKeyColumn(con);
					new GUID();
					String guid = GUID.getRandomGuidAsStringForInsert();
					insertStmt.addCol(primKeyCol, ("'"+guid+"'"));
					insertStmt.executeUpdate(null);
					expRow.setDBKey(guid);
				}
				else
				{
					Integer []  keyVal = new Integer [1];
					insertStmt.executeUpdate("KEYGEN", keyVal);
					String dbKey = keyVal[0].toString();
					expRow.setDBKey(dbKey);
				}							
			}
			else
			{
				String where = getPrimaryKeyColumn(con)+"="+"'"+String.valueOf(expRow.getDBKey()).replace("'", "''")+"'";
				updateStmt.where(where);
				updateStmt.executeUpdate();				
			}
		
			// Marking the row imported lets later child rows use its DB key directly instead of
			// resolving the parent externally.
			expRow.setHasBeenImported(true);
		}
		catch (SQLException e)
		{
			// Rolls back the whole connection, not only this statement, before wrapping the error.
			// Earlier uncommitted work on the same connection is lost.
			try {	con.rollback(); }
			catch (SQLException se) {}
			throw new MetadataException("EXP_METADATA_FILLINROW", "Failed to inser/update row in {0} table", e, new String[] {getName()});
		}
		catch (EpiSQLException ese)
		{
			try {con.rollback(); }
			catch (SQLException se) {}
			throw new MetadataException("EXP_METADATA_FILLINROW_EXEC", "Failed to execute inser/update row in {0} table", ese, new String[] {getName()});
		}		
		finally
		{			
			SQLFactory.safeClose(insertStmt);
			SQLFactory.safeClose(updateStmt);
			SQLFactory.safeClose(stmt);
		}
	}
	
	/**
	 * Calls the stored procedure as "{call name(?)}" with the key as its only parameter. On
	 * failure the connection is rolled back.
	 */
	public static void cascadeDelete(Connection con, String primaryKey, String storedProc) throws MetadataException
	{
		CallableStatement callStmt = null;
		try
		{			
			String sql = "{call "+storedProc+"(?)}";
			callStmt = con.prepareCall(sql);
			callStmt.setString(1, primaryKey);
			callStmt.execute();
		}
		catch(SQLException e)
		{
			try { con.rollback(); }
			catch(SQLException se) {}
			throw new MetadataException("EXP_METADATA_CASCADEDELETE", "Failed to execute stored procedure {0} to cascade delete", e, new String[] {storedProc} );
		}
		finally
		{
			SQLFactory.safeClose(callStmt);
		}
	}
	public void cascadeDelete(Connection con, String primaryKey) throws MetadataException
	{						
		// The procedure name is the table name plus "_cdc", so table Folder calls Folder_cdc.
		String storedProc = _name+"_cdc";
		cascadeDelete(con, primaryKey, storedProc);
	}	
	
	
	/**
	 * Looks up a row by natural key in the table, or in its view when bUseView is true, optionally
	 * ANDed with whereClause. It selects the table's primary-key column under the alias v1, so a
	 * view used here must expose that column. It returns the first match's key, or null when
	 * nothing matches or the key is empty.
	 */
	public String getExistingRow(Connection con, boolean bUseView, String natKeyVal, SearchCondition whereClause) throws MetadataException
	{
		SelectStatement selectStmt = null;
		ResultSet rs = null;
		String tableName = (bUseView?getNaturalKeyView():getName());
		String natKeyCol = getNaturalKeyCol();
		String retVal = null;
		String primKeyCol = this.getPrimaryKeyColumn(con);
		Statement stmt = null;
		try
		{
			SQLFactory sql = SQLFactory.getInstance(con.getMetaData());									
			SearchCondition where = sql.newSearch(natKeyCol+"="+"'"+String.valueOf(natKeyVal).replace("'", "''")+"'");
			if (whereClause != null)
				where.and(whereClause);						
			stmt = con.createStatement();			
			selectStmt = sql.newSelect(stmt).addCol(primKeyCol, "v1").from(tableName).where(where);
			rs = selectStmt.executeQuery();
					
			if (rs != null && rs.next())
			{
				String primKey = rs.getString("v1");
				if (primKey != null && primKey.length() > 0)
					retVal = primKey;
			}
		}
		catch (SQLException ex)
		{
			try {con.rollback();}
			catch (SQLException se) { }
			throw new MetadataException("EXP_METADTA_GETEXISTINGROW", "Failed to get row from table {0}", ex, new String[] {getName()} );
		}
		catch (EpiSQLException eex)
		{
			try {con.rollback();}
			catch (SQLException se) { }
			throw new MetadataException("EXP_METADTA_GETEXISTINGROW_EXEC", "Failed to execute query to get row from table {0}", eex, new String[] {getName()} );
		}		
		finally
		{
			SQLFactory.safeClose(selectStmt);
			SQLFactory.safeClose(rs);
			SQLFactory.safeClose(stmt);
		}
		return retVal;
	}
	
	private boolean isUsingGUID()
	{
		return true;
	}
			
	/**
	 * Reads every row of tabledefinition into the static maps. It is synchronized on the class
	 * because those maps are shared. A connection it opens itself because conn was null is closed
	 * in finally, and a connection it was given is left open.
	 */
	public static synchronized void loadTableDefinition(Connection conn) throws MetadataException 
	{
		//	get a list of the top level exported entity and table definitions 
		String primaryKey = null;
		Connection con = null;
		SelectStatement selectStmt = null;			
		ResultSet rs =  null;
		try
		{
			if(conn == null)
				con = Database.getConnection();
			else
				con = conn;
				
			SQLFactory sql = SQLFactory.getInstance(con.getMetaData());			
			selectStmt = sql.newSelect(con.createStatement()).
			addCol("name").addCol("primarykeycol").addCol("istoplevel").from("tabledefinition");			
			rs =  selectStmt.executeQuery();
					
			while (rs.next())
			{
				String name = rs.getString("name");
				String primaryKeyCol = rs.getString("primarykeycol");
				boolean isTopLevel = rs.getBoolean("istoplevel");
				
				//Populate table of table definitions
				_tableDefs.put(name, primaryKeyCol);
				if (isTopLevel)
					_toplevelObjects.add(name);
			}			
		}
		catch (EpiSQLException ee)
		{
			throw new MetadataException("METADATA_EXCEPTION_LOADTABLEDEFINITION_EXEC", "Failed to execute the query to load table defininition", ee);
		}
		catch (Exception e)
		{
			throw new MetadataException("METADATA_EXCEPTION_LOADTABLEDEFINITION", "Failed to load table defininition", e);
		}
		finally
		{
			SQLFactory.safeClose(rs);
			SQLFactory.safeClose(selectStmt);
			if (conn == null)
				Database.safeClose(con);
		}
	}	
	
	/**
	 * Reads every row of the instruction's other table, filtered by the sequence's external where
	 * clause or 1=1. It returns "S"+key mapped to key, which is the subtree form markSelection
	 * understands. It always uses and closes its own connection.
	 */
	public static Hashtable getTopRecursive(ExportSequence expSeq, ExportInstruction expInst) throws MetadataException
	{
		Hashtable recursiveRet = new Hashtable();
		SelectStatement selectStmt = null;			
		ResultSet rs = null;
		Statement stmt = null;
		Connection con = null;
		try
		{
			con = Database.getConnection();
			String primaryKey = getPrimaryKeyColumn(null, expInst.getOtherTableName());
			SQLFactory sql = SQLFactory.getInstance(con.getMetaData());
			String tblName = expInst.getOtherTableName();
			FromClause frmClause = sql.newFromClause().addTabRef(tblName, tblName);
			String whereClause = expSeq.getExternalWhereClause();
			String where = whereClause != null?whereClause:"1=1";
			stmt = con.createStatement();
			selectStmt = sql.newSelect(stmt).
			addCol(tblName+".*", true).from(frmClause).where(where);			
			rs =  selectStmt.executeQuery();
			while (rs != null && rs.next())
			{
				String value  = rs.getString(primaryKey);
				String prefixedKey = "S"+String.valueOf(value);
				recursiveRet.put(prefixedKey, String.valueOf(value));
			}
		}
		catch (EpiSQLException ee)
		{
			throw new MetadataException("METADATA_EXCEPTION_GETTOPRECURSIVE_EXEC", "Failed to execute the query to get the top level recursive object", ee);
		}
		catch (Exception e)
		{
			throw new MetadataException("METADATA_EXCEPTION_GETTOPRECURSIVE", "Failed to get the top level recursive object", e);
		}	
		finally
		{
			SQLFactory.safeClose(rs);
			SQLFactory.safeClose(selectStmt);
			SQLFactory.safeClose(stmt);
			Database.safeClose(con);
		}		
		return recursiveRet;	
	}
	
	/**
	 * Reads the static list, which stays empty until loadTableDefinition has run.
	 */
	public boolean isTopLevel(String tablename)
	{		
		return _toplevelObjects.contains(tablename);
	}	
}
