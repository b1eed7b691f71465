package com.quaretec.shr.qa.metadata.initialization;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.sql.SQLFactory;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * This is used to enforce rules on certain actions in regards to default
 * values as well as handling records where AK and PK fields don't match.
 */
class OTTable
{
  private static ILoggerCategory _log =
    LoggerFactory.getInstance(OTTable.class);

  private String      _tableName;
  private String      _keyCol;
  private String      _labelCol;
  private String      _sql;
  private HashSet     _columns  = new HashSet();
  private Map         _types    = new HashMap();
  private ArrayList   _akItems  = new ArrayList();
  
  /*----------------------------------------------------------------------------*/

  /**
   * Constructor for OTTable class.
   * 
   * @param tableName		Name of table.
   * @param keyCol			Key column name.
   * @param labelCol			Label column name.
   * @param sql				Select SQL.
   */
  public OTTable(String tableName, String keyCol, String labelCol, String sql)
  {
    _tableName  = tableName;
    _keyCol     = keyCol;
    _labelCol   = labelCol;
    _sql        = sql;
  }

  /*----------------------------------------------------------------------------*/

  /**
   * Add one column to the set of columns.
   * 
   * @param column		Column name.
   */
  public void addColumn(String column)
  {
    // Names are stored in lower case, and columnExists and getType lower-case their argument too,
    // so callers may use any case.
    _columns.add(column.toLowerCase());
    // Any change to the column set drops the select text given to the constructor.
    _sql = null;
  }

  /*----------------------------------------------------------------------------*/

  /**
   * Add one column and its type to the columns map.
   * 
   * @param column		Column name.
   * @param type		Column type.
   */
  public void addColumn(String column, int type)
  {
    _columns.add(column.toLowerCase());
    _types.put(column.toLowerCase(), new Integer(type));
    _sql = null;
  }
  
  /*----------------------------------------------------------------------------*/
  
  /**
   * Add one column to a list of alternate keys.
   * 
   * @param aki		AKItem object for alternate key.
   * @param column	Column name to add.
   */
  public void addAKColumn(AKItem aki, String column)
  {
  	// The item is added to the list only when not already present, so later columns of the same
  	// key just extend it.
  	aki.addAKColumn(column.toLowerCase());
  	if (!_akItems.contains(aki))
  	  _akItems.add(aki);
  }

  /*----------------------------------------------------------------------------*/

  /**
   * Add result set columns to the columns map.
   * 
   * @param rsm		ResultSetMetaData object containing list of columns.
   * @throws SQLException
   */
  public void addColumns(ResultSetMetaData rsm)
  throws SQLException
  {
  	// JDBC metadata columns are numbered from 1, hence i+1.
  	for (int i=0; i<rsm.getColumnCount(); i++)
  	{
  		addColumn(rsm.getColumnName(i+1),rsm.getColumnType(i+1));
  	}

  }
  
  /*----------------------------------------------------------------------------*/

  /**
   * Add alternate keys and their columns to the ALT list of keys for a db2 
   * database server.
   * 
   * @param conn			DB connection used to query a list of unqiue indices
   * to represent ALT keys.
   * @throws EpiException
   */
  public void addAKColsDB2(Connection conn)
      throws EpiException
  {
	  // Query to populate ALT keys and their columns
	  String query = "SELECT si.tabname object_type_name, si.indname ak_name, ";
	  query = query.concat(" sic.colseq ak_col_listorder, sic.colname ak_col_name");
	  query = query.concat(" FROM SYSCAT.INDEXES si ");
	  query = query.concat(" INNER JOIN SYSCAT.INDEXCOLUSE sic ");
	  query = query.concat(" ON si.indname = sic.indname"); 
	  query = query.concat(" WHERE si.tabname = ");
	  query = query.concat(" ?");	  
	  // DB2 marks unique indexes with 'U' and primary-key indexes with 'P', so only non-primary
	  // unique indexes are read.
	  query = query.concat(" AND si.uniquerule = 'U'");	 
	  query = query.concat(" ORDER BY si.tabname , si.indname , sic.colseq , sic.colname ");	  
	  // Add the columns of the alt key
	  addAKColumns(conn,query, _tableName.toUpperCase());
  }
  
  /**
   * Add alternate keys and their columns to the ALT list of keys for any other database: its
   * unique indexes other than the primary key, as JDBC's metadata lists them (by index name and
   * column position).
   */
  public void addAKColsJDBC(Connection conn)
      throws SQLException
  {
	  DatabaseMetaData md = conn.getMetaData();
	  ResultSet rs = md.getPrimaryKeys(conn.getCatalog(), null, _tableName);
	  String pkName = rs.next() ? rs.getString("PK_NAME") : null;
	  rs.close();
	  rs = md.getIndexInfo(conn.getCatalog(), null, _tableName, true, false);
	  AKItem aki = null;
	  while (rs.next())
	  {
		  String akName = rs.getString("INDEX_NAME");
		  if (akName == null || akName.equalsIgnoreCase(pkName) || rs.getString("COLUMN_NAME") == null)
			  continue;
		  if (null == aki || !aki.getAKName().equalsIgnoreCase(akName))
		  {
			  aki = new AKItem();
			  aki.setAKName(akName);
		  }
		  addAKColumn(aki, rs.getString("COLUMN_NAME"));
	  }
	  rs.close();
  }

  /**
   * Add alternate keys and their columns to the ALT list of keys for an oracle
   * database server.
   * 
   * @param conn			DB connection used to query a list of unqiue indices
   * to represent ALT keys.
   * @throws EpiException
   */
  public void addAKColsOracle(Connection conn)
      throws EpiException
  {
	  // Query to populate ALT keys and their columns
	  String query = "SELECT ui.table_name object_type_name, ui.index_name ak_name, ";
	  query = query.concat(" uic.column_position ak_col_listorder, uic.column_name ak_col_name");
	  query = query.concat(" FROM user_ind_columns uic ");
	  query = query.concat(" INNER JOIN user_indexes ui ON uic.index_name = ui.index_name");
	  query = query.concat(" WHERE ui.index_name NOT IN ");
	  query = query.concat(" (SELECT constraint_name FROM user_constraints ");
	  query = query.concat(" WHERE table_name = ui.table_name AND constraint_type = 'P')"); 
	  query = query.concat(" AND ui.table_name = ? AND ui.uniquEness = 'UNIQUE'");
	  query = query.concat(" ORDER BY ui.table_name, ui.index_name, uic.column_position, uic.column_name");
  	
	  // Add the columns of the alt key
	  addAKColumns(conn,query, _tableName.toUpperCase());
  }
  
  /**
   * Add alternate keys and their columns to the list of ALT keys for a 
   * Sql Server DBMS.
   * @param conn			Connection to DB server.
   * @throws EpiException
   */
  public void addAKColsSQLServer(Connection conn)
  throws EpiException
  {
  	// Query to populate AK columns from the unique, non-clustered indexes
  	String query = "SELECT so.name object_type_name, si.name ak_name, ";
  	query = query.concat(" sik.keyno ak_col_listorder, sc.name ak_col_name");
  	query = query.concat(" FROM sysobjects so, syscolumns sc, sysindexkeys sik, sysindexes si");
  	query = query.concat(" WHERE so.id = sc.id");
  	query = query.concat(" AND so.id = si.id");
  	query = query.concat(" AND so.id = sik.id");
  	query = query.concat(" AND so.id = sik.id");
  	query = query.concat(" AND sik.colid = sc.colid");
  	query = query.concat(" AND sik.indid = si.indid");
  	query = query.concat(" AND so.xtype <> 'S'");
  	query = query.concat(" AND so.name = ");
  	query = query.concat(" ?");
  	// Only unique, nonclustered indexes are read; a unique clustered index is not treated as an
  	// alternate key.
  	query = query.concat(" AND INDEXPROPERTY( si.id , si.name , 'IsUnique') = 1");
  	query = query.concat(" AND INDEXPROPERTY( si.id , si.name , 'IsClustered') = 0");
  	query = query.concat(" ORDER BY so.name, si.name, sik.keyno, sc.name");

  	// Add the columns of the alt key
    addAKColumns(conn,query, _tableName.toUpperCase());  
  }
  
  /**
   * Add Alternate Keys and their columns to the list of ALT keys for an Informix
   * DBMS.
   * @param conn			Connection to DB server.
   * @throws EpiException
   */
  public void addAKInformix(Connection conn)
  throws EpiException
  {
  	String query = "select systables.tabname object_type_name,sysindexes.idxname ak_name,";
  	query = query.concat(" case syscolumns.colno ");
  	// The CASE maps the slot part1..part16 holding the column to its key position 1 to 16.
  	query = query.concat(" when sysindexes.part1 then 1  when sysindexes.part2 then 2 "); 
  	query = query.concat(" when sysindexes.part3 then 3  when sysindexes.part4 then 4 ");
  	query = query.concat(" when sysindexes.part5 then 5  when sysindexes.part6 then 6 "); 
  	query = query.concat("  when sysindexes.part7 then 7  when sysindexes.part8 then 8 "); 
  	query = query.concat(" when sysindexes.part9 then 9  when sysindexes.part10 then 10 "); 
  	query = query.concat(" when sysindexes.part11 then 11  when sysindexes.part12 then 12 "); 
  	query = query.concat("  when sysindexes.part13 then 13  when sysindexes.part14 then 14 "); 
  	query = query.concat(" when sysindexes.part15 then 15  when sysindexes.part16 then 16 ");
  	query = query.concat(" end ak_col_listorder, syscolumns.colname ak_col_name ");
  	query = query.concat(" from systables,syscolumns,sysindexes,sysconstraints ");
  	query = query.concat(" where systables.tabid=syscolumns.tabid ");
  	query = query.concat(" and   systables.tabid=sysconstraints.tabid ");
  	query = query.concat(" and   systables.tabid=sysindexes.tabid ");
  	query = query.concat(" and   sysconstraints.constrtype != 'N'");
  	query = query.concat(" and   sysconstraints.idxname!=sysindexes.idxname  ");
  	query = query.concat(" and   sysconstraints.constrtype='U' and systables.tabname= ");
  	query = query.concat(" ?");
  	query = query.concat(" and   ( syscolumns.colno=sysindexes.part1 or syscolumns.colno=sysindexes.part2   or ");
  	query = query.concat(" syscolumns.colno=sysindexes.part3 or syscolumns.colno=sysindexes.part4   or ");
  	query = query.concat(" syscolumns.colno=sysindexes.part5 or syscolumns.colno=sysindexes.part6   or ");
  	query = query.concat(" syscolumns.colno=sysindexes.part7 or syscolumns.colno=sysindexes.part8   or ");
  	query = query.concat(" syscolumns.colno=sysindexes.part9 or syscolumns.colno=sysindexes.part10  or ");
  	query = query.concat(" syscolumns.colno=sysindexes.part11 or syscolumns.colno=sysindexes.part12 or ");
  	query = query.concat(" syscolumns.colno=sysindexes.part13 or syscolumns.colno=sysindexes.part14 or ");
  	query = query.concat(" syscolumns.colno=sysindexes.part15 or syscolumns.colno=sysindexes.part16) ");
  	query = query.concat(" order by 1, 2, 3 ");

  	// Add the columns of the alt key
    addAKColumns(conn,query, _tableName.toUpperCase());
  }
  
  /**
   * Add the columns of the alt key to this table's key list.
   * @param conn Connection to the DBMS.
   * @param query Query to retrieve alt keys.
   * @throws EpiException
   */
  private void addAKColumns(Connection conn, String query)
      throws EpiException
  {
 	  ResultSet rs = null;
	  Statement stmt = null;  
	  try
	  {	
		  stmt = conn.createStatement();
	  	  rs = stmt.executeQuery(query);
		  // For each column of each index, add it to the key
		  AKItem aki            = null;
		  // Rows must arrive sorted by index name, as every catalog query orders them. A new
		  // AKItem starts whenever the name changes, so a name seen again after another would form
		  // a second item.
		  while (rs.next())
		  {
			// Store for processing
			String akName          = rs.getString("ak_name");
			// Index names are compared ignoring case.
			if (null == aki || !aki.getAKName().equalsIgnoreCase(akName))
			{
				aki = new AKItem();
				aki.setAKName(akName);
			}
			// Add the columns of the alt key.
			addAKColumn(aki, rs.getString("ak_col_name"));
		  }
	  }
	  catch (SQLException exSQL)
	  {
	  	// SQL errors are printed, not thrown, so the table keeps any alternate keys read before
	  	// the failing row.
	  	exSQL.printStackTrace();
	  }
  	finally
	{
  	  SQLFactory.safeClose(stmt);
	  SQLFactory.safeClose(rs);
	}
		  
  }
  /**
   * Overload of addAKColumns taking three parms. This is needed in oracle
   * because we have to provide a parm for query and then add a string for a
   * prepared statement
   * 
   * @param conn		Connection to DB server.
   * @param query	Query to retrieve alt keys.
   * @param param	Parameter that signifies a table name.
   * @throws EpiException
   */
  private void addAKColumns(Connection conn, String query, String param)
      throws EpiException
  {
 	  ResultSet rs = null;
	  PreparedStatement stmt = null;  
	  try
	  {	
	  	if (_log.isDebugEnabled())
	  	     _log.debug("OTHANDLE_ADD_AK_COLUMNS","Query: " + query,0L);
		  stmt = conn.prepareStatement(query);
	  	// Every catalog query has exactly one ? marker, for the upper-cased table name.
	  	stmt.setString(1, param);
	  	rs = stmt.executeQuery();
		  // For each column of each index, add it to the key
		  AKItem aki = null;  
		  while (rs.next())
		  {
		  	
		  	String akName = rs.getString("ak_name");
			if (null == aki||!aki.getAKName().equalsIgnoreCase(akName))
			{
				aki = new AKItem();
				aki.setAKName(akName);	
			}
		  		
	  		addAKColumn(aki, rs.getString("ak_col_name"));
			
		  }
	  }
	  catch (SQLException exSQL)
	  {
	  	// SQL errors are printed, not thrown, so the table keeps any alternate keys read before
	  	// the failing row.
	  	exSQL.printStackTrace();
	  }
  	finally
	{
  	  	SQLFactory.safeClose(stmt); 
	  	SQLFactory.safeClose(rs); 
	}  
  }

  /*----------------------------------------------------------------------------*/

  /**
   * Retrieve the table name.
   * 
   * @return	Name of table.
   */
  public String getTableName()
  {
    return _tableName;
  }

  /*----------------------------------------------------------------------------*/

  /**
   * Retrieve the primary key name.
   * 
   * @return	Key name of table.
   */
  public String getKeyCol()
  {
    return _keyCol;
  }

  /*----------------------------------------------------------------------------*/

  /**
   * Retrieve the label column.
   * 
   * @return	Label column name.
   */
  public String getLabelCol()
  {
    return _labelCol;
  }

  /*----------------------------------------------------------------------------*/
  /**
   * Retrieve a list of AK object items..
   * 
   * @return	List of AK object items.
   */
  public Iterator getAKNames()
  {
  	return _akItems.iterator();
  }
  /**
   * Retrieve (columns) a list of column objects.
   * 
   * @return	List of Object columns.
   */
  public Iterator getColumns()
  {
    return _columns.iterator();
  }
  
  /**
   * Retrieve (columns) a list of column Strings.
   * 
   * @param akName	Name of AK list.
   * @return	List of alternate key columns.
   */
  public Iterator getAKColumns(String akName)
  {
  	
  	AKItem aki = findAKItem(akName);
  	if (aki != null)
  	{
  		ArrayList alAKItem = aki.getAKColumns();
	    return alAKItem.iterator();
  	}
	else
	{  
    	// An unknown key name gives null here, whereas getAKColumnsSize gives 0 and
    	// getAKColumnArray gives null.
    	return null;
	} 
  }
  /*----------------------------------------------------------------------------*/

  /**
   * Retrieve the columns size.
   * 
   * @return	Size of the columns set.
   */
  public int getColumnsSize()
  {
    return _columns.size();
  }
  
  /**
   * Retrieve the columns size.
   * 
   * @param akName	Name of AK list.
   * @return	Size of the alternate key columns set.
   */
  public int getAKColumnsSize(String akName)
  {

  	AKItem aki = findAKItem(akName);
  	if (aki != null)
  	{
  		ArrayList alAKItem = aki.getAKColumns();
	    return alAKItem.size();
  	}
	else
	{  
    	return 0;
	}
  }

  /*----------------------------------------------------------------------------*/

  /**
   * Retrieve an array of columns.
   * 
   * @return	Array of columns for table.
   */
  public String[] getColumnArray()
  {
    // The array follows HashSet order, which is unspecified, so callers must not rely on column
    // positions.
    return (String[])_columns.toArray(new String[_columns.size()]);
  }
  
  /**
   * Retrieve an array of columns.
   * 
   * @param akName	Name of the AK list
   * @return	Array of alternate key columns
   */
  public String[] getAKColumnArray(String akName)
  {

  	AKItem aki = findAKItem(akName);
  	if (aki != null)
  	{
  		ArrayList alAKItem = aki.getAKColumns();
	    return (String[])alAKItem.toArray(new String[alAKItem.size()]);
  	}
	else
	{  
    	return null;
	}
  }
  
  /**
   * This internal method is used to find a specific AKItem by its name.
   * 
   * @param akName	Name of AK list.
   * @return	AKItem object.
   */
  private AKItem findAKItem(String akName)
  {
  	// loop through each item searching for the name of
  	// the Alt Key that matches the akName passed into
  	// this method, if found will be returned else null
  	// will be returned
  	Iterator iter = _akItems.iterator();
  	AKItem aki = null;
  	while (iter.hasNext())
  	{
  		aki = (AKItem)iter.next();
  		if (aki.getAKName().equalsIgnoreCase(akName))
  		{
  			return aki;
  		}
  	}
  	return null;
  }
  /*----------------------------------------------------------------------------*/

  /**
   * Retrieve a column's type.
   * 
   * @param column	Name of column.
   * @return	Type of column, or -1 when none exists.
   */
  public int getType(String column)
  {
    Integer type = (Integer)_types.get(column.toLowerCase());
    if (type != null)
      return type.intValue();
    // -1 is also the value of Types.LONGVARCHAR, so a caller sees the same result for an unknown
    // column and for a column of that type.
    return -1;
  }
  
  public int getAKType(String column)
  {
  	// alternate key columns share the table's column type map
  	int altKeyType = getType(column);
  	return altKeyType;
  }

  /*----------------------------------------------------------------------------*/

  /**
   * Check if a column exists in this table object.
   * 
   * @param column	Name of column to look for.
   * @return	true, if the column exist, false, otherwise.
   */
  public boolean columnExists(String column)
  {
    return _columns.contains(column.toLowerCase());
  }
  
  /**
   * Checks if a column exists in this table objects AK.
   * 
   * @param column	Name of column to check for.
   * @return	true, if the column exist, false, otherwise.
   */
  public boolean columnExistsAK(String column)
  {
  	 // Function  handles the case where an object type
  	 // has multiple alternate keys
  	Iterator iter = _akItems.iterator();
  	AKItem aki = null;
  	while (iter.hasNext())
  	{
  		aki = (AKItem)iter.next();
  		ArrayList alAKItem = aki.getAKColumns();
	  	if (alAKItem.contains(column.toLowerCase()))
	  		return true;
  	}
  	return false; 
  }


  /**
   * Create a default import select SQL for this table object.
   * @return Select statement
   */
  public String getSQL(String filter, ModuleSave modSave) {
	  
	  	String filterIds = "";
		// get application list from moduleSave object
	  if (ModuleSave._isApp && !getTableName().equals("installed_locale")) {
		Map appModList = modSave.getModuleNameToIdMap();
		Object[] appModIds = appModList.values().toArray();
		// build filter ids
		StringBuffer sb = new StringBuffer();
		// Ids are quoted and comma-separated; for example, ids 3 and 7 give "'3', '7'". With no
		// ids, filterIds stays empty and no filter is added.
		for (int i=0; i < appModIds.length ; i++){
			if (i != appModIds.length - 1 ) {
				sb.append("'" + appModIds[i] + "'" + ", ");
			} else {
				sb.append("'" + appModIds[i] + "'");
			}
		}
		
		filterIds = sb.toString();
	  }
	  
	// select s.col1, s.col2, ... from table s order by s.key
	StringBuffer sql = new StringBuffer(10000);

	sql.append("SELECT ");

	String col = "";
	String tableName = "";
	Iterator cols = getColumns();
	// Columns come in HashSet order, so the select list order can vary between runs and must be
	// read by name.
	while (cols.hasNext())
	{
	  col = (String) cols.next();
	  if (tableName.equals("")) tableName = col;

	  sql.append("s.".concat(col));
	  if (cols.hasNext()) sql.append(",");
	}

	sql.append("\nFROM ".concat(getTableName()).concat(" s"));

	// filter is inserted as given, with no quoting, after WHERE.
	if (filter != null && filter.length() > 0)
	   sql.append(" \nWHERE "+ filter);
	
	if (filterIds != null && filterIds.trim().length() !=0 ) {
		sql.append(((filter != null && filter.length() > 0) ? " \nAND " : " \nWHERE ") + "s.app_module_id IN (".concat(filterIds).concat(")"));
	}

	String computedSql = "";
	// The ORDER BY is added only when the key column was read from the table; for example, key id
	// gives "ORDER BY s.id".
	if (columnExists(getKeyCol()))
	  computedSql = sql.toString().concat(" ORDER BY ").concat("s.").concat(getKeyCol());
	else
	  computedSql= sql.toString();
	return computedSql;

	} // getSQL

  
  /*----------------------------------------------------------------------------*/
}
