/*
 * Carries the settings of one export step and runs it against the database, turning rows of a
 * configured table into ExportTable, ExportRow and relationship objects held by an ExportSequence.
 * Setters fill the fields first, then perform picks a strategy by export type. External rows are
 * filtered by a where template and caller-supplied keys, and mto rows are tied through the
 * sequence's temp table to an earlier export order. Mtoref references to rows of another table are
 * gathered into a parent map shared across calls, and mtofill links rows of two tables that were
 * already exported. Steps that look up other export orders need those tables already registered in
 * the sequence, and materialized references are also written to a capillary temp table once per
 * key and sequence.
 */
package com.quaretec.shr.metadata.export;

import com.quaretec.shr.util.sql.EpiSQLException;
import com.quaretec.shr.util.sql.FromClause;
import com.quaretec.shr.util.sql.FullSelect;
import com.quaretec.shr.util.sql.InsertStatement;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SearchCondition;
import com.quaretec.shr.util.sql.SelectStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

public class ExportInstruction
{

  /**
   * Export type codes matched ignoring case in perform; mtorefdel and mtorefopt both go to
   * exportTypeMtoRef and differ only in whether the created relationship is flagged as a
   * subentity.
   */
  public static final String EXPORT_TYPE_EXTERNAL = "external";
  public static final String EXPORT_TYPE_MTO = "mto";
  public static final String EXPORT_TYPE_MTOREF = "mtoref";
  public static final String EXPORT_TYPE_MTOREFDEL = "mtorefdel";
  public static final String EXPORT_TYPE_MTOFILL = "mtofill";
  public static final String EXPORT_TYPE_MTOREFOPT = "mtorefopt";

  //Special WHERE clause string constants
  //  These are used as text parameters in the default where clause for external types
  //  When the clause is created, it will be replaced with the user value
  public static final String NATURAL_KEY_TOKEN = "NATURAL_KEY";
  /**
   * Placeholder in the default where clause that getExternalWhereClause replaces with the
   * canonical component type returned by getComponentType.
   */
  public static final String COMPONENT_TYPE_TOKEN = "COMPONENT_TYPE";
  /**
   * Canonical component type spellings; getComponentType matches the sequence's export type
   * against these ignoring case and returns the constant itself, so "nugget" becomes Nugget.
   */
  public static final String COMPONENT_TYPE_NUGGET = "Nugget";
  public static final String COMPONENT_TYPE_ACTIVITY = "Activity";
  public static final String COMPONENT_TYPE_INFORMATION = "IC";
  public static final String COMPONENT_TYPE_HELPER = "Helper";
  public static final String COMPONENT_TYPE_DERIVED = "Derived";
  public static final String COMPONENT_TYPE_LOOKUP_LIST = "LookupList";
  /**
   * When _otherTableSeq holds exactly this value, exportTypeMtoRef takes the capillary sequence
   * name from the referenced unique name, namely the text before its first ~~~ separator.
   */
  public static final String INNER_COMPONENT_TYPE = "INNER_COMPONENT_TYPE";

  private long _seqNumber = 0;
  private String _seqName = null;
  private long _exportOrder = 0;
  /**
   * Also used, as its decimal string, for the ID of the table that newTable creates.
   */
  private long _importOrder = 0;
  private String _tableName = null;
  private String _exportType = null;
  private String _naturalKeyCol = null;
  private String _naturalKeyView = null;
  /**
   * Export order of an earlier step: its decimal string is the key passed to
   * expSeq.getExportedTable, and its value is compared with the temp table's exportorder column.
   */
  private long _foreignExportOrder = 0;
  /**
   * Template that may hold COMPONENT_TYPE and NATURAL_KEY tokens; only the external type reads it.
   */
  private String _defaultWhereClause = null;
  /**
   * Used as a column name in the queries: the foreign table's reference column in mtoref, the
   * other table's column in mtofill, and the dbKey comparison in the mto existence test.
   */
  private String _relationshipName = null;
  /**
   * Sequence name written with capillary rows, or INNER_COMPONENT_TYPE to derive it per row.
   */
  private String _otherTableSeq = null;
  private String _otherTableNaturalKey = null;
  /**
   * Read only by exportTypeMtoFill, to find the already exported table whose rows get linked to
   * parents.
   */
  private long   _otherExportOrder = 0;
  private String _otherTableName = null;
  /**
   * A non-empty value marks a recursive relation and makes the external, mto and mtoref types load
   * a path table over _otherTableName before reading rows.
   */
  private String _otherRelationship = null;
  /**
   * Capillary rows are recorded only when this is true and perform is called with bCapillary set.
   */
  private boolean _materialize = false;

  public ExportInstruction()
  {
  }

  public long getSequenceNumber()
  {
    return _seqNumber;
  }
  public String getSequenceName()
  {
    return _seqName;
  }
  public long getExportOrder()
  {
    return _exportOrder;
  }
  public long getImportOrder()
  {
    return _importOrder;
  }
  public String getTableName()
  {
    return _tableName;
  }
  public String getExportType()
  {
    return _exportType;
  }
  public String getNaturalKeyColumn()
  {
    return _naturalKeyCol;
  }
  public String getNaturalKeyView()
  {
    return _naturalKeyView;
  }
  public String getDefaultWhereClause()
  {
    return _defaultWhereClause ;
  }
  public long getForeignExportOrder()
  {
    return _foreignExportOrder;
  }
  public String getRelationshipName()
  {
    return _relationshipName;
  }
  public String getOtherTableSequence()
  {
    return _otherTableSeq;
  }
  public String getOtherTableNaturalKey()
  {
    return _otherTableNaturalKey;
  }
  public String getOtherRelationshipName()
  {
    return _otherRelationship;
  }
  public long getOtherExportOrder()
  {
    return _otherExportOrder;
  }
  public String getOtherTableName()
  {
    return _otherTableName;
  }
  public boolean getIsMaterialized()
  {
    return _materialize;
  }


  public void setSequenceNumber(long seqNumber)
  {
    _seqNumber = seqNumber;
  }
  public void setSequenceName(String seqName)
  {
    _seqName = seqName;
  }
  public void setExportOrder(long exportOrder)
  {
    _exportOrder = exportOrder;
  }
  public void setImportOrder(long importOrder)
  {
    _importOrder = importOrder;
  }
  public void setTableName(String tableName)
  {
    _tableName = tableName;
  }
  public void setExportType(String exportType)
  {
    _exportType = exportType;
  }
  public void setNaturalKeyColumn(String naturalKeyCol)
  {
    _naturalKeyCol = naturalKeyCol;
  }
  public void setNaturalKeyView(String naturalKeyView)
  {
    _naturalKeyView = naturalKeyView;
  }
  public void setDefaultWhereClause(String defaultWhereClause)
  {
    _defaultWhereClause =  defaultWhereClause;
  }
  public void setForeignExportOrder(long foreignExportOrder)
  {
    _foreignExportOrder = foreignExportOrder;
  }
  public void setRelationshipName(String relationshipName)
  {
    _relationshipName = relationshipName;
  }
  public void setOtherTableSequence(String otherTableSeq)
  {
    _otherTableSeq = otherTableSeq;
  }
  public void setOtherTableNaturalKey(String otherTableNaturalKey)
  {
    _otherTableNaturalKey = otherTableNaturalKey;
  }
  public void setOtherRelationshipName(String otherRelationship)
  {
    _otherRelationship = otherRelationship;
  }
  public void setOtherExportOrder(long otherExportOrder)
  {
    _otherExportOrder = otherExportOrder;
  }
  public void setOtherTableName(String otherTableName)
  {
    _otherTableName = otherTableName;
  }
  public void setIsMaterialized(boolean materialize)
  {
    _materialize = materialize;
  }



  /**
   * Dispatches on _exportType, which must be set because equalsIgnoreCase is called on it; a value
   * matching none of the branches does nothing. expRelParents is passed through so relation
   * parents accumulate across calls, and bCapillary only matters to the mtoref types.
   */
  public void perform(java.sql.Connection con, ExportSequence expSeq, String inClause, Hashtable expRelParents, boolean bCapillary) throws MetadataException
  {

    if (_exportType.equalsIgnoreCase(EXPORT_TYPE_EXTERNAL))
      exportTypeExternal(con, expSeq, inClause, expRelParents);
    else if (_exportType.equalsIgnoreCase(EXPORT_TYPE_MTO))
      exportTypeMto(con, expSeq, expRelParents);
    else if (_exportType.equalsIgnoreCase(EXPORT_TYPE_MTOREFDEL))
      exportTypeMtoRef(con, expSeq, expRelParents, bCapillary);
    else if (_exportType.equalsIgnoreCase(EXPORT_TYPE_MTOFILL))
      exportTypeMtoFill(con, expSeq, expRelParents);
    else if (_exportType.equalsIgnoreCase(EXPORT_TYPE_MTOREFOPT))
      exportTypeMtoRef(con, expSeq, expRelParents, bCapillary);
  }

  /**
   * Exports rows chosen by the default where template and inClause, optionally using a path table
   * for recursive relations, then loads view natural keys and records the rows as exported.
   */
  private void exportTypeExternal(java.sql.Connection con, ExportSequence expSeq, String inClause, Hashtable expRelParents) throws MetadataException
  {
    ExportTable recursiveTable = null;
    Hashtable recursiveTopRows = null;

    //Create a new table class, which will collect the row data
    ExportTable expTbl = newTable(expSeq);

    //Load path table, if this is a recursive relation
    if (_otherRelationship != null && _otherRelationship.length() > 0)
    {

      // Top rows are fetched only for a recursive sequence; otherwise recursiveTopRows stays null
      // and both markSelection and doNormalRowExport receive null.
      if (expSeq.getIsRecursive())
      {
        recursiveTopRows = ExportTable.getTopRecursive(expSeq, this);
      }

      // The path table reads every row of the other table with no filter, so getRecursiveNodes can
      // build the node structure that later supplies path values.
      recursiveTable = new ExportTable();
      recursiveTable.setName(_otherTableName);
      recursiveTable.setRelationshipName(_relationshipName);
      recursiveTable.setNaturalKeyCol(_naturalKeyCol);
      recursiveTable.setPathRelName(_otherRelationship);
      recursiveTable.setPathColName(_otherTableNaturalKey);
      recursiveTable.setSequenceName(_seqName);
      recursiveTable.setSQL(SQLFactory.getInstance().newSelect()
                            .addCol("*", true)
                            .from(recursiveTable.getName())
                            .toSQLString());
      recursiveTable.getRecursiveNodes(con, false);
      recursiveTable.markSelection(recursiveTopRows);
    }

    //Get rows for table based on query
    String externalWhere = getExternalWhereClause(expSeq, inClause);
    expTbl.doNormalRowExport(con, externalWhere, recursiveTable, recursiveTopRows);

    // A null view name becomes empty text so the comparison below never calls equalsIgnoreCase on
    // null.
    String sNatkey = (_naturalKeyView != null)?_naturalKeyView:"";

    //Add needed data for recursive relations
    if (_otherRelationship != null && _otherRelationship.length() > 0)
    {
      // Relations are moved into the parent map only when the view or the exported table itself is
      // the other table; the table is flagged recursive in either case.
      if (sNatkey.equalsIgnoreCase(_otherTableName)
        || _tableName.equalsIgnoreCase(_otherTableName))
        expTbl.moveRecursiveRelations(expRelParents, recursiveTable);
      expTbl.setRecursive(true);
    }
    //Load the natural keys from the view, if one is defined
    if (sNatkey != null && sNatkey.length() > 0 && _naturalKeyCol != null)
      expTbl.getViewNaturalKeys(con, externalWhere);

    //Notify the exported table object to record that its data has been exported
    expTbl.recordExported(con, expSeq.getTempTableName());

  }

  /**
   * Exports the rows of _tableName that pass the existence test against rows the temp table holds
   * for _foreignExportOrder, linking them to their containing rows through getMtoRows.
   */
  private void exportTypeMto(java.sql.Connection con, ExportSequence expSeq, Hashtable expRelParents) throws MetadataException
  {
    //Create a new table class

    ExportTable expTbl = newTable(expSeq);
    // Starts as an empty table rather than null, so getMtoRows always receives an object even when
    // the relation is not recursive.
    ExportTable recursiveTable = new ExportTable();

    if (_otherRelationship != null && _otherRelationship.length() > 0)
    {
      expTbl.setPathReadFlag(true);
      recursiveTable = new ExportTable();
      recursiveTable.setName(_otherTableName);
      recursiveTable.setRelationshipName(_relationshipName);
      recursiveTable.setNaturalKeyCol(_naturalKeyCol);
      recursiveTable.setPathRelName(_otherRelationship);
      recursiveTable.setPathColName(_otherTableNaturalKey);
      recursiveTable.setSequenceName(_seqName);
      // Unlike the external case, the path table here is limited by the same existence test
      // against the temp table.
      SearchCondition mtoWhereClause = getMtoWhereClause(expSeq.getTempTableName(), _otherTableName);
      recursiveTable.setSQL(SQLFactory.getInstance().newSelect()
                            .addCol("*", true)
                            .from(recursiveTable.getName())
                            .where(mtoWhereClause).toSQLString());
      recursiveTable.getRecursiveNodes(con, false);
    }

    // Get the rows from the database
    SearchCondition whereClause = getMtoWhereClause(expSeq.getTempTableName(), _tableName);
    // Rows are ordered by the table's primary key column, which is looked up through the
    // connection.
    expTbl.setSQL(SQLFactory.getInstance().newSelect()
                  .addCol("*", true)
                  .from(expTbl.getName())
                  .where(whereClause)
                  .addOrderByCol(expTbl.getPrimaryKeyColumn(con), true)
                  .toSQLString());
    // the join between the rows and the containing table(s) must also be dealt with
    expTbl.getMtoRows(con, recursiveTable, _foreignExportOrder);

    if (_otherRelationship != null && _otherRelationship.length() > 0)
    {
      expTbl.moveRecursiveRelations(expRelParents, recursiveTable);
      expTbl.setRecursive(true);
    }

    String sNatkey = (_naturalKeyView != null)?_naturalKeyView:"";
    // Built even without a view; with an empty view name it is never used because the check below
    // fails.
    String viewWhereClause = getMtoWhereClause(expSeq.getTempTableName(), sNatkey).toSQLString();

    if (sNatkey != null && sNatkey.length() > 0 && _naturalKeyCol != null)
      expTbl.getViewNaturalKeys(con, viewWhereClause);

    //Notify the exported table object to record that its data has been exported
    expTbl.recordExported(con, expSeq.getTempTableName());
  }

  /**
   * Replaces every occurrence of strReplace from left to right; e.g. replacing ' with '' in a'b'c
   * appends a'' then b'' and finally the leftover c, giving a''b''c.
   */
  public static String replaceString(String src,String strReplace,String strWith)
  {

    boolean strFound = true;
    String source = src;
    StringBuffer dest = new StringBuffer();

    int pos=0;
    int lenStrRep = strReplace.length();

    // A null src skips the loop and yields an empty result. strReplace must be non-empty: an empty
    // one is found at position 0 every time, source never shrinks and the loop does not end.
    while(src!=null && strFound)
    {
      pos = source.indexOf(strReplace);
      if(pos != -1)
      {
        dest.append(source.substring(0,pos));
        dest.append(strWith);
        // Scanning resumes after the match, so inserted text is never searched again and replacing
        // ' with '' cannot repeat itself.
        source = source.substring(pos+lenStrRep,source.length());
      }
      else
      {
        strFound = false;
        dest.append(source);
      }

    }

 return dest.toString();
} // end String replaceString()



  /**
   * Builds a table object from this instruction's settings plus the sequence order and registers
   * it with the sequence.
   */
  private ExportTable newTable(ExportSequence expSeq)
  {
    //Create a new table class
    ExportTable expTbl = new ExportTable();
    expTbl.setID(String.valueOf(_importOrder));
    expTbl.setName(_tableName);
    expTbl.setSequenceName(_seqName);
    expTbl.setNaturalKeyCol(_naturalKeyCol);
    expTbl.setNaturalKeyView(_naturalKeyView);
    expTbl.setExportType(_exportType);
    expTbl.setExportOrder(_exportOrder);
    expTbl.setSequenceOrder(expSeq.getSequenceOrder());
    expTbl.setImportOrder(_importOrder);
    expTbl.setRelationshipName(_relationshipName);
    expTbl.setPathTableName(_otherTableName);
    expTbl.setPathRelName(_otherRelationship);
    expTbl.setPathColName(_otherTableNaturalKey);
    // Registration is what later steps rely on when they look tables up through the sequence; each
    // call creates and registers a fresh table.
    expSeq.addExportedTable(expTbl);
    return expTbl;
  }

  /**
   * Builds an EXISTS test on the temp table aliased expimp; with _foreignExportOrder 3 and
   * _relationshipName ParentID it asks for a temp row whose exportorder is 3 and whose dbKey
   * equals ParentID.
   */
  private SearchCondition getMtoWhereClause(String tempTable, String tableName)
  {
    String rhsExportOrder = String.valueOf(_foreignExportOrder);
    SQLFactory sql = SQLFactory.getInstance();
    FullSelect innerFullSelect = sql.newFullSelect()
                                 .addCol("1", true)
                                 .from(tempTable, "expimp")
                                 .where(sql.newSearch("expimp.exportorder", "=", rhsExportOrder)
                                        .and(sql.newSearch("expimp.dbKey", "=", _relationshipName)));
    SearchCondition whereClause = sql.newSearch().exists(innerFullSelect);
    return whereClause;
  }

  /**
   * Links rows of the table exported at _otherExportOrder to their parent rows in the table
   * exported at _foreignExportOrder, using the value each row holds in its relationship column.
   */
  private void exportTypeMtoFill(java.sql.Connection con, ExportSequence expSeq, Hashtable expRelParents) throws MetadataException
  {
    String otherKey = String.valueOf(_otherExportOrder);
    ExportTable otherTable = expSeq.getExportedTable(otherKey);
    long otherTblExpOrder = _otherExportOrder;
    // Both the other table and its primary key must be available here; rhsDBKey is a column
    // reference, so the join below requires the temp table's dbkey to equal that table's primary
    // key.
    String primKey = otherTable.getPrimaryKeyColumn(con);
    String rhsDBKey =  otherTable.getName() +"."+ primKey;

    SelectStatement selectStmt = null;
    ResultSet rs = null;

    try
    {
      SQLFactory sql = SQLFactory.getInstance(con.getMetaData());
      FromClause fromClause = sql.newFromClause()
                              .addTabRef(otherTable.getName(), otherTable.getName())
                              .addTabRef(expSeq.getTempTableName(), "expimp");

      // Rows with a null relationship column are excluded, so each remaining row has a parent
      // value to look up.
      SearchCondition srchCondn = sql
                                  .newSearch("expimp.exportorder", "=", String.valueOf(otherTblExpOrder))
                                  .and(sql.newSearch("expimp.dbkey", "=", rhsDBKey))
                                  .and(sql.newSearch().isNotNull(otherTable.getName() + "." + _relationshipName));

      selectStmt = sql.newSelect(con.createStatement())
                   .addCol(otherTable.getName() + ".*", true)
                   .from(fromClause)
                   .where(srchCondn);
      rs = selectStmt.executeQuery();

      while(rs.next())
      {
        // Get the row to be updated
        ExportRow row = otherTable.getRowByDBKey(rs.getString(primKey));

        // Get the parent row for the relation
        String sForeignExportOrder = String.valueOf(_foreignExportOrder);
        ExportTable foreignTbl = expSeq.getExportedTable(sForeignExportOrder);
        // The parent row comes from the table registered for _foreignExportOrder, keyed by the
        // relationship column's value.
        ExportRow row2 = foreignTbl.getRowByDBKey(rs.getString(_relationshipName));

        //Relate the row to its parent row
        ExportRelationship expRel = new ExportRelationship();
        expRel.setRelationshipName(_relationshipName);
        // The new ID is the bare relationship name here, whereas exportTypeMtoRef appends the
        // child row's key.
        expRel.setNewID(_relationshipName);
        expRel.setSubentity(true);
        expRel.setChildRow(row);
        expRel.setParentRow(row2);

      }

    } //try
    catch(SQLException e)
    {
      // SQL errors and EpiSQLException from execution become MetadataException with distinct
      // codes, both carrying this step's export order as the message argument.
      throw new MetadataException(
      "EXP_METADATA_EXPORTTYPEMTOFILL",
      "Failed to export relation between rows. Export order{0}",
      e,
      new String[]
      {
        String.valueOf(_exportOrder)
      }
      );
    }
    catch(EpiSQLException ee)
    {
      throw new MetadataException(
      "EXP_METADATA_EXPORTTYPEMTOFILL_EXEC",
      "Failed to execute query to export relation between rows. Export order{0}",
      ee,
      new String[]
      {
        String.valueOf(_exportOrder)
      }
      );
    }
    finally
    {
      // The result set and statement are closed in the finally block whether the loop ends
      // normally or by exception.
      com.quaretec.shr.util.sql.SQLFactory.safeClose(rs);
      com.quaretec.shr.util.sql.SQLFactory.safeClose(selectStmt);
    }
  }


  /**
   * Resolves references from rows already exported at _foreignExportOrder to rows of
   * _otherTableName, keeping one relation parent per referenced natural key and path and, when
   * materializing, recording each referenced row in the capillary temp table.
   */
  private void exportTypeMtoRef(java.sql.Connection con, ExportSequence expSeq, Hashtable expRelParents, boolean bCapillary) throws MetadataException
  {
    ExportTable recursiveTable = new ExportTable();
    String tempTblName = expSeq.getTempTableName();

    SelectStatement selectStmt = null;
    ResultSet rs = null;
    try
    {
      //Load path table, if this is a recursive relation
      if (_otherRelationship != null && _otherRelationship.length() > 0)
      {
        recursiveTable = new ExportTable();
        recursiveTable.setName(_otherTableName);
        recursiveTable.setRelationshipName(_relationshipName);
        recursiveTable.setNaturalKeyCol(_naturalKeyCol);
        recursiveTable.setPathRelName(_otherRelationship);
        recursiveTable.setPathColName(_otherTableNaturalKey);
        recursiveTable.setSequenceName(_seqName);
        recursiveTable.setSQL(SQLFactory.getInstance().newSelect()
                              .addCol("*", true)
                              .from(recursiveTable.getName())
                              .toSQLString());
        recursiveTable.getRecursiveNodes(con, false);
      }

      long exportOrder = _foreignExportOrder;
      String sKey = String.valueOf(exportOrder);
      // The foreign table must already be registered under the decimal string of
      // _foreignExportOrder, since its name and key are read straight away.
      ExportTable foreignTable = expSeq.getExportedTable(sKey);
      String foreignTblName = foreignTable.getName();
      String primKey = foreignTable.getPrimaryKeyColumn(con);
      SQLFactory sql = SQLFactory.getInstance(con.getMetaData());

      String rhsDBKeyFTbl = foreignTblName + "." + primKey;
      String lhsDBKeyOTbl = _otherTableName + "." + ExportTable.getPrimaryKeyColumn(con, _otherTableName);
      String rhsDBKeyOTbl = foreignTblName + "." + _relationshipName;

      // Joins three tables: temp rows recorded for the foreign export order, the foreign rows
      // whose primary key equals those rows' dbkey, and the other-table rows whose primary key
      // equals the foreign row's relationship column.
      SearchCondition srchCondn = sql.newSearch("expimp.exportorder", "=", String.valueOf(exportOrder))
                                  .and(sql.newSearch("expimp.dbkey", "=", rhsDBKeyFTbl))
                                  .and(sql.newSearch(lhsDBKeyOTbl, "=", rhsDBKeyOTbl));

      FromClause frmClause = sql.newFromClause()
                             .addTabRef(tempTblName, "expimp")
                             .addTabRef(_otherTableName, _otherTableName)
                             .addTabRef(foreignTblName, foreignTblName);

      // Aliases let the loop read the referenced natural key, the foreign row's key and the
      // referenced primary key by fixed names.
      selectStmt = sql.newSelect(con.createStatement())
                   .addDotCol(_otherTableName, _otherTableNaturalKey, "naturalKeyVal")
                   .addDotCol("expimp", "dbKey")
                   .addDotCol(_otherTableName, ExportTable.getPrimaryKeyColumn(con, _otherTableName), "otherPrimKey")
                   .from(frmClause)
                   .where(srchCondn);
      rs = selectStmt.executeQuery();

      while (rs.next())
      {
        // Stays empty for non-recursive relations, so the key below is just table name plus
        // natural key.
        String pathVal = "";
        if (_otherRelationship != null && _otherRelationship.length() > 0)
        {
          String sKey1 = rs.getString("otherPrimKey");
          pathVal = recursiveTable.getRecursiveNode(sKey1).getNodePath();
        }

        // Create the reference to the parent key - this may be a recursive relationship
        String objKey = _otherTableName + rs.getString("naturalKeyVal") + pathVal;

        // Many rows may share the same parent values, so only one relation parent
        //   is kept for each key
        ExportRelationParent expRelPar = (ExportRelationParent)expRelParents.get(objKey);
        // The map comes from the caller, so a parent created for an earlier row or instruction is
        // reused, and the first row seen for a key decides its stored natural key and path.
        if (expRelPar == null)
        {
          expRelPar = new ExportRelationParent();
          expRelPar.setID(objKey);
          expRelPar.setTableName(_otherTableName);
          expRelPar.setNaturalKeyCol(_otherTableNaturalKey);
          expRelPar.setNaturalKeyVal(rs.getString("naturalKeyVal"));
          expRelPar.setPathRelName(_otherRelationship);
          expRelPar.setPathVal(pathVal);
          expRelParents.put(objKey, expRelPar);
        }

        //Add the relationship to the parent record
        ExportRelationship expRel = new ExportRelationship();
        ExportRow row = foreignTable.getRowByDBKey(rs.getString("dbKey"));
        expRel.setRelationshipName(_relationshipName);
        // Combining relationship name and child key gives each relationship a distinct ID per
        // foreign row, e.g. ParentID with key 42 gives ParentID42.
        String relID = _relationshipName + row.getDBKey();
        expRel.setNewID(relID);
        // Only mtorefdel marks the relationship as a subentity; mtorefopt leaves it unset.
        expRel.setSubentity(_exportType.equalsIgnoreCase(EXPORT_TYPE_MTOREFDEL));
        expRel.setChildRow(row);
        expRel.setExportRelationParent(expRelPar);

        //Capillary the other table references when materializing
        if (_materialize && bCapillary)
        {
          String sCapKey = rs.getString("otherPrimKey");
          String uniqueName = rs.getString("naturalKeyVal");
          String fullName = uniqueName;
          String sequence = _otherTableSeq;

          // _otherTableSeq must be set when materializing, since equals is called on it.
          if (sequence.equals(INNER_COMPONENT_TYPE))
            sequence = getInnerComponentType(uniqueName);

          // E.g. Helper~~~Pkg~~~Calc with the inner-type sentinel gives sequence Helper and unique
          // name Calc, while fullName keeps the whole string.
          uniqueName = getNamePartOfUniqueName(uniqueName);

          //Add the row to capillary table if not already there
          String tmpCapTbl = expSeq.getCapillaryTempTableName();
          // The check and insert run as separate statements on the same connection, so a key
          // already inserted by an earlier row is found and not inserted again.
          if (!hasBeenRecorded(con, tmpCapTbl, sequence, sCapKey))
            recordCapillary(con, tmpCapTbl, sequence, sCapKey, uniqueName, expSeq.getBatchOrder());
        }
      }

    } //try
    catch(SQLException e)
    {
      throw new MetadataException(
      "EXP_METADATA_EXPORTTYPEMTOREF",
      "Failed to get external object for export order {0}",
      e,
      new String[]
      {
        String.valueOf(_exportOrder)
      }
      );
    }
    catch(EpiSQLException ee)
    {
      throw new MetadataException(
      "EXP_METADATA_EXPORTTYPEMTOREF_EXEC",
      "Failed to execute query to get external object for export order {0}",
      ee,
      new String[]
      {
        String.valueOf(_exportOrder)
      }
      );
    }
    finally
    {
      com.quaretec.shr.util.sql.SQLFactory.safeClose(rs);
      com.quaretec.shr.util.sql.SQLFactory.safeClose(selectStmt);
    }
  }




  /**
   * Returns true when the capillary temp table already has a row for this key and sequence; both
   * values go into the where text as quoted literals with embedded quotes doubled.
   */
  private boolean hasBeenRecorded(java.sql.Connection con, String tmpCapTbl, String sequence, String capKey) throws MetadataException
  {
    String  primaryKey = null;
    SelectStatement selectStmt = null;
    ResultSet rs = null;
    boolean retVal = false;
    try
    {
      String whereClause = "capillary_key = '" + escapeQuotes(capKey) + "' ";
      whereClause = whereClause + " AND SequenceName ='" + escapeQuotes(sequence) + "'";
      SQLFactory sql = SQLFactory.getInstance(con.getMetaData());
      selectStmt = sql.newSelect(con.createStatement())
                   .addCol("*", true)
                   .from(tmpCapTbl)
                   .where(whereClause);
      rs = selectStmt.executeQuery();
      if (rs.next())
      {
        retVal = true;
      }
    } //try
    catch(SQLException e)
    {
      throw new MetadataException(
      "EXP_METADATA_HASBEENRECORDED",
      "Failed to record exported row to temp table",
      e
      );
    }
    catch(EpiSQLException ee)
    {
      throw new MetadataException(
      "EXP_METADATA_HASBEENRECORDED_EXEC",
      "Failed to execute query to record exported row to temp table",
      ee
      );
    }
    finally
    {
      com.quaretec.shr.util.sql.SQLFactory.safeClose(rs);
      com.quaretec.shr.util.sql.SQLFactory.safeClose(selectStmt);
    }
    return retVal;
  }

  /**
   * Inserts one capillary row holding sequence name, key, unique name and batch order.
   */
  private void recordCapillary(java.sql.Connection con, String tmpCapTbl, String sequence, String capKey, String uniqueName, long batchOrder) throws MetadataException
  {
    InsertStatement insStmt = null;
    Statement stmt = null;
    try
    {
      stmt = con.createStatement();
      SQLFactory sql = SQLFactory.getInstance(con.getMetaData());
      // Text values are quoted and escaped while batchOrder is written as a bare number; a null
      // text value becomes the quoted word null, because escapeQuotes returns null and
      // concatenation prints it.
      insStmt = sql.newInsert(stmt)
                .table(tmpCapTbl)
                .addCol("SequenceName", "'"+escapeQuotes(sequence)+"'")
                .addCol("capillary_key", "'"+escapeQuotes(capKey)+"'")
                .addCol("uniquename", "'"+escapeQuotes(uniqueName)+"'")
                .addCol("batchOrder", String.valueOf(batchOrder));
      insStmt.executeUpdate(null);
    } //try
    catch(SQLException e)
    {
      throw new MetadataException(
      "EXP_METADATA_RECORDCAPILLARY",
      "Failed to record capillary key {0}, for sequence  {1}",
      e,
      new String[]
      {
        capKey, sequence
      }
      );
    }
    catch(EpiSQLException ee)
    {
      throw new MetadataException(
      "EXP_METADATA_RECORDCAPILLARY_EXEC",
      "Failed to execute insert statement to record capillary key {0}, for sequence  {1}",
      ee,
      new String[]
      {
        capKey, sequence
      }
      );
    }
    finally
    {
      com.quaretec.shr.util.sql.SQLFactory.safeClose(insStmt);
      com.quaretec.shr.util.sql.SQLFactory.safeClose(stmt);
    }
  }

  // Doubles single quotes so the value can be placed inside an SQL string literal
  private static String escapeQuotes(String value)
  {
    // A null value passes through unchanged as null.
    return (value != null) ? replaceString(value, "'", "''") : null;
  }

  // Builds a comma separated list of SQL string literals. A value that does not start
  // with a quote is a single value; otherwise it is read as a list of quoted values.
  private static String quoteInList(String inClause)
  {
    // Callers pass only non-null, non-empty text. Without a leading quote the whole text becomes
    // one literal, commas included: a,b gives 'a,b' and O'Brien gives 'O''Brien'.
    if (!inClause.startsWith("'"))
      return "'" + escapeQuotes(inClause) + "'";
    // Quoted input is parsed item by item and each value re-escaped; e.g. 'a', 'b''c' reads a,
    // skips to the comma, then reads b'c, giving 'a','b''c'.
    StringBuffer list = new StringBuffer();
    int len = inClause.length();
    int i = 0;
    // Each pass reads one item: leading whitespace is skipped, then a quoted or unquoted value is
    // collected up to the next comma.
    while (i < len)
    {
      StringBuffer value = new StringBuffer();
      while (i < len && Character.isWhitespace(inClause.charAt(i)))
        i++;
      if (i < len && inClause.charAt(i) == '\'')
      {
        i++;
        while (i < len)
        {
          // A quote followed by another quote is one literal quote; any other quote ends the
          // value.
          char c = inClause.charAt(i++);
          if (c != '\'')
            value.append(c);
          else if (i < len && inClause.charAt(i) == '\'')
            value.append(inClause.charAt(i++));
          else
            break;
        }
        // Anything after the closing quote up to the next comma is dropped.
        while (i < len && inClause.charAt(i) != ',')
          i++;
      }
      else
      {
        // An unquoted item keeps everything up to the comma, trailing spaces included.
        while (i < len && inClause.charAt(i) != ',')
          value.append(inClause.charAt(i++));
      }
      if (list.length() > 0)
        list.append(',');
      list.append('\'').append(escapeQuotes(value.toString())).append('\'');
      // Steps over the comma; a trailing comma therefore ends the loop without adding an empty
      // item.
      i++;
    }
    return list.toString();
  }

  /**
   * Returns the canonical spelling for a case-insensitive match and null otherwise, which makes
   * getExternalWhereClause skip the template.
   */
  private String getComponentType(String token)
  {

    String retVal = null;
    if (token.equalsIgnoreCase(COMPONENT_TYPE_NUGGET))
      retVal = COMPONENT_TYPE_NUGGET;
    else if (token.equalsIgnoreCase(COMPONENT_TYPE_ACTIVITY))
      retVal = COMPONENT_TYPE_ACTIVITY;
    else if (token.equalsIgnoreCase(COMPONENT_TYPE_INFORMATION))
      retVal = COMPONENT_TYPE_INFORMATION;
    else if (token.equalsIgnoreCase(COMPONENT_TYPE_HELPER))
      retVal = COMPONENT_TYPE_HELPER;
    else if (token.equalsIgnoreCase(COMPONENT_TYPE_DERIVED))
      retVal = COMPONENT_TYPE_DERIVED;
    else if (token.equalsIgnoreCase(COMPONENT_TYPE_LOOKUP_LIST))
      retVal = COMPONENT_TYPE_LOOKUP_LIST;
    return retVal;

  }

  /**
   * Known component type: COMPONENT_TYPE becomes the type and NATURAL_KEY becomes the IN list or
   * 1=1. Unknown type: only the IN list is returned, or null without keys. With no default clause
   * the result is null whatever inClause holds.
   */
  private String getExternalWhereClause(ExportSequence expSeq, String inClause)
  {
    String retVal = null;

      if (_defaultWhereClause != null && _defaultWhereClause.length() > 0)
      {
        String whereClause = _defaultWhereClause;
        String strReplace = getComponentType(expSeq.getExportType());
        if (strReplace != null)
        {
          String whereClauseWithType = replaceString(whereClause, COMPONENT_TYPE_TOKEN, strReplace);
          if (inClause != null && inClause.length() > 0)
          {
            inClause = quoteInList(inClause);
            // E.g. template Kind='COMPONENT_TYPE' AND NATURAL_KEY, export type nugget, key column
            // Name and inClause N1 give Kind='Nugget' AND Name IN ('N1').
            strReplace = _naturalKeyCol +" IN (" + inClause + ")";
          } // inClause!=null
          else
          {
            // 1=1 keeps the template valid SQL when no keys are given, so only its other
            // conditions restrict the rows.
            strReplace = "1=1";
          }
          retVal = replaceString(whereClauseWithType, NATURAL_KEY_TOKEN, strReplace);


        }// strReplace != null
        else if (inClause != null && inClause.length() > 0)
        {
          inClause = quoteInList(inClause);
          retVal = _naturalKeyCol + " IN (" + inClause + ")";
        }// inClause != null
      }// _defaultWhereClause != null)
    return retVal;
  }

  //When we have the internal unique name, we need to strip off just
  //  that part when entering the component binary capillary temp table. At export time,
  //  we need the full unique name
  private String getNamePartOfUniqueName(String inString)
  {
    // A null input or one without the separator comes back unchanged.
    String retVal = inString;
    String outString = null;
    // This is the final separator used between the type and global unique id
    String separator = "~~~";
    if (inString != null)
    {
      int index = inString.lastIndexOf(separator);
      if (index != -1)
      {
        // Adding 3 skips the separator itself; e.g. Helper~~~Pkg~~~Calc gives Calc, the part after
        // the last separator.
        retVal = inString.substring(index + 3);
      }
    } //if inString
    return retVal;
  }
  //When we have the internal unique name, we need to get the inner component type.
  // For this to work properly, just and only the inner components names must be in the unique name
  private String getInnerComponentType(String inString)
  {
    // A null input or one without the separator comes back unchanged and is then used whole as the
    // sequence name.
    String retVal = inString;
    String outString = null;
    // This is the first separator, which follows the inner component type
    String separator = "~~~";
    if (inString != null)
    {
      int index = inString.indexOf(separator);
      if (index != -1)
      {
        // Keeps the text before the first separator; e.g. Helper~~~Pkg~~~Calc gives Helper.
        retVal = inString.substring(0, index);
      }
    } //if inString
    return retVal;
  }




}
