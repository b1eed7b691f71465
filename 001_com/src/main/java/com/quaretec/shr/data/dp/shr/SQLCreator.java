/*
 * Builds database-specific SELECT, INSERT, UPDATE and DELETE statement objects for
 * metadata-described record sets, and converts values between Java types and the forms those
 * statements and JDBC result sets use. Each statement builder first calls getSqlFactory, which
 * picks a dialect factory and records the product name, then asks that factory for a statement
 * bound to the held connection when there is one. Key-based statements get their WHERE clause from
 * createWhereClauseFromKey, which binds string, GUID and binary key values as parameters and
 * writes other values inline through formatConstantForSQL. Query-based statements hand clause
 * building to SQLQueryGenerator, and insert and update column lists include only the fields the
 * record reports as changed. The typeCastField overloads coerce values either before formatting
 * for SQL or after getSQLFieldValue reads a column.
 */
package com.quaretec.shr.data.dp.shr;

import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.dp.exception.DPError;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.query.DPFieldElement;
import com.quaretec.shr.data.dp.query.DPQuery;
import com.quaretec.shr.data.dp.query.DPQueryElement;
import com.quaretec.shr.data.dp.sql.exceptions.DPDataTooLongException;
import com.quaretec.shr.data.dp.util.DPFetchSpecification;
import com.quaretec.shr.data.dp.util.DPFieldSetHint;
import com.quaretec.shr.data.dp.util.DPInsertSpecification;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.data.dp.util.DPRecordKey;
import com.quaretec.shr.data.dp.util.DPRecordSet;
import com.quaretec.shr.data.dp.util.DPRelatedFieldSetHint;
import com.quaretec.shr.data.dp.util.DPUpdateSpecification;
import com.quaretec.shr.data.error.EpiDataIllegalTypeError;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.metadata.objects.TimeZoneInMeta;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.DeleteStatement;
import com.quaretec.shr.util.sql.InsertStatement;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SearchCondition;
import com.quaretec.shr.util.sql.SelectStatement;
import com.quaretec.shr.util.sql.TableReference;
import com.quaretec.shr.util.sql.UpdateStatement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Implementing BioAttributeTypes is what lets the unqualified data type constants such as
 * STRING_TYPE, GUID_TYPE and DATE_TYPE be compared against Field.getDataType() throughout this
 * class.
 */
public class SQLCreator implements BioAttributeTypes
{
  /**
   * When set, statements are created over a Statement from this connection, and its metadata
   * decides the dialect ahead of _databaseType.
   */
  protected Connection _conn = null;
  protected String    _databaseType = null;
  private static ILoggerCategory _log = LoggerFactory.getInstance(SQLCreator.class);

  /**
   * Read only inside getSqlFactory, so a change made through QuoteColumns affects statements built
   * after the call and not ones already built.
   */
  private boolean      _fQuoteColumns = false;  // During select generation quote the columns.
  /**
   * Written as a side effect of every getSqlFactory call, so getDbProductName returns the empty
   * string until the first statement or clause has been built.
   */
  private String _dbName = "";

  /**
   * Plain JDBC placeholder used for key values that are bound as parameters instead of being
   * written inline.
   */
  private static String PRE_STMT_PARAM = "?";
  /**
   * Placeholder for Oracle GUID keys when useHexToRawForGUID is true; the GUID is then bound as
   * its string form and the database converts it.
   */
  private static String HEXTORAW_PARAM = "HEXTORAW(?)";

  protected static final String SQL_QUOTE = "'";
  protected static final String SQL_NULL = "NULL";

  /**
   * Dialect precedence is connection metadata, then the configured database type name, then the
   * factory's default instance; the SQLException from reading metadata is passed to callers, which
   * wrap it in DPException.
   */
  protected SQLFactory getSqlFactory() throws SQLException
  {
    SQLFactory sql = null;
    if (_conn != null)
    {
      sql = SQLFactory.getInstance(_conn.getMetaData());
    }
    else if (_databaseType != null)
    {
      sql = SQLFactory.getInstance(_databaseType);
    }
    else
    {
      sql = SQLFactory.getInstance();
    }
    // The product name is taken before the quoting wrapper is applied, and later Oracle checks
    // compare against this name.
    _dbName = sql.getDbProductName();
    sql = (_fQuoteColumns) ? sql.getColumnQuotingSQLFactory() : sql;
    return sql;
  }

  public SQLCreator()
  {
    _conn = null;
  }

  public SQLCreator(String databaseType)
  {
    _databaseType = databaseType;
  }

  /**
   * Both values are kept, but getSqlFactory consults _databaseType only when the connection is
   * null.
   */
  public SQLCreator(Connection Conn,String databaseType)
  {
    _conn = Conn;
    _databaseType = databaseType;
  }

  public SQLCreator(Connection Conn)
  {
    _conn = Conn;
  }

  public void QuoteColumns(boolean fQuoteColumns)
  {
    _fQuoteColumns = fQuoteColumns;
  }

  /**
   * Builds a single-row SELECT by primary key: the requested fields become the column list and the
   * record's key values become the WHERE clause; when the fetch specification names optional
   * related field sets, the whole statement is generated as an outer join instead.
   */
  public SelectStatement createFetch(DPRecord record, DPFetchSpecification fetchSpec) throws DPException
  {
    SelectStatement selectStmt = null;
    SQLFactory sql=null;
    try
    {
      RecordSetType recordSetType = record.getRecordSetType();
      String recordSetName = recordSetType.getRecordSetPhysicalName();

      DPRecordKey primaryKey = record.getPrimaryKey();
      // A fetch is only possible by primary key, so a record without one fails with DPError before
      // any statement is created.
      if (primaryKey == null)
        throw new DPError("No primary key found for record "+recordSetName+".");

      sql = getSqlFactory();
      if (_conn != null)
      {
        selectStmt  = sql.newSelect(_conn.createStatement());
      }
      else
      {
        selectStmt  = sql.newSelect();
      }

      // The hint is reset first and set to 1 only when the record set's FirstRowsHint property
      // reads "true" in any letter case; any other string or a missing property leaves it at 0.
      selectStmt.setFirstRowHint(0);
      Object objProp1 = recordSetType.getProperty("FirstRowsHint");
      if (objProp1 != null && new Boolean(objProp1.toString()))
      {
        selectStmt.setFirstRowHint(1);
      }

      // A null array selects the single-table path; any non-null array, even an empty one, takes
      // the join path.
      DPRelatedFieldSetHint[] optionalFieldSets = fetchSpec.getOptionalRelatedFieldSets();

      if (optionalFieldSets != null)
      {
        // Special case for outer joined FieldSets
        SQLQueryGenerator queryGenerator = new SQLQueryGenerator(recordSetType, fetchSpec.getRequiredFieldSet(),recordSetName, optionalFieldSets);
        selectStmt = queryGenerator.appendSelectClause(selectStmt);
        selectStmt = queryGenerator.appendFromClause(selectStmt);
        SearchCondition sCondition = sql.newSearch();
        sCondition = queryGenerator.appendWhereClause(sCondition);
        // The key condition here is built with aliased columns (useAlias true) because the joined
        // FROM clause may name several tables; it is ANDed after the generator's own join
        // conditions.
        sCondition = sCondition.and(createWhereClauseFromKey(recordSetType.getPrimaryKeyFieldSet(), primaryKey, sql,true));
        selectStmt = selectStmt.where(sCondition);
      }
      else  // Non-related FieldSets
      {
        selectStmt=selectStmt.where( createWhereClauseFromKey(recordSetType.getPrimaryKeyFieldSet(), primaryKey,sql) );

        // Alias is the physical name plus "0" with each dot turned into '9', e.g. "dbo.Person"
        // becomes "dbo9Person0"; createWhereClauseFromKey builds the same alias, so both must
        // change together.
        String Alias = recordSetName + "0";
        Alias = Alias.replace('.','9'); // dotted call alias
        selectStmt = createSelectClauseFromFields(fetchSpec.getRequiredFieldSet(),Alias,selectStmt);

        TableReference tblref = sql.newTabRef(recordSetName,Alias);

        // Check for EnforceRowLock property - Default should be False
        Object objProp = recordSetType.getProperty("EnforceRowLock");

        // The property string is parsed as a Boolean, so only "true" in any letter case enforces
        // the row lock; without the property the table reference keeps its own default.
        if (objProp != null)
            tblref.SetEnforceRowLock(new Boolean(objProp.toString()));

        selectStmt = selectStmt.from(tblref);
      }

      return selectStmt;
    }
    catch (SQLException ex)
    {
      throw new DPException(ex.getMessage(),ex);
    }
  }

  /**
   * Builds an INSERT into the record's physical table whose columns are only the record's changed
   * fields, with values prepared by createInsertClauseFromRecordKey.
   */
  public InsertStatement createInsert(DPRecord record, DPInsertSpecification insertSpec) throws DPException
  {
    InsertStatement insertStmt = null;
    SQLFactory sql=null;
    try
    {
      RecordSetType recordSetType = record.getRecordSetType();
      String recordSetName = recordSetType.getRecordSetPhysicalName();

      sql = getSqlFactory();
      if (_conn != null)
      {
        insertStmt  = sql.newInsert(_conn.createStatement());
      }
      else
      {
        insertStmt  = sql.newInsert();
      }

      // The table is set before columns are added; unlike the other builders this one wraps the
      // SQLException message without the cause.
      insertStmt.table(recordSetName);

      insertStmt = createInsertClauseFromRecordKey(record, insertStmt, sql);
      return insertStmt;
    }
    catch (SQLException ex)
    {
      throw new DPException(ex.getMessage());
    }
    }

    /**
     * Builds a DELETE that removes one row matched by the record's primary key values.
     */
    public DeleteStatement createDelete(DPRecord record) throws DPException
    {
      DeleteStatement deleteStmt = null;
      SQLFactory sql=null;
      try
      {
        RecordSetType recordSetType = record.getRecordSetType();
        String recordSetName = recordSetType.getRecordSetPhysicalName();

        DPRecordKey primaryKey = record.getPrimaryKey();

        FieldSet primaryKeyFieldSet = recordSetType.getPrimaryKeyFieldSet();
        StringBuffer Alias = new StringBuffer();
        sql = getSqlFactory();

        if (_conn != null)
        {
          deleteStmt  = sql.newDelete(_conn.createStatement());
        }
        else
        {
          deleteStmt  = sql.newDelete();
        }

    // The key condition uses unaliased columns, which matches the empty table alias set on the
    // next line.
    deleteStmt = deleteStmt.where(createWhereClauseFromKey(record.getRecordSetType().getPrimaryKeyFieldSet(),primaryKey,sql));
    deleteStmt.table(recordSetName,"");

        return deleteStmt;
      }
      catch (SQLException ex)
      {
        throw new DPException(ex.getMessage());
      }
    }

    /**
     * Builds a DELETE whose WHERE clause comes from a DPQuery rather than a key, so it can remove
     * any number of rows.
     */
    public DeleteStatement createDelete(RecordSetType recordSetType, DPQuery query) throws DPException
    {
      DeleteStatement deleteStmt = null;
      SQLFactory sql=null;
      try
      {
        SQLQueryGenerator queryGenerator = new SQLQueryGenerator(query, recordSetType);
        String recordSetName = recordSetType.getRecordSetPhysicalName();

        sql = getSqlFactory();
        if (_conn != null)
        {
          deleteStmt  = sql.newDelete(_conn.createStatement());
        }
        else
        {
          deleteStmt  = sql.newDelete();
        }

        deleteStmt.table(recordSetName,"");
        SearchCondition sCondition = sql.newSearch();
        // appendWhereClauseSkipAlias is used because the DELETE table has an empty alias and
        // aliased column names would not resolve.
        deleteStmt = deleteStmt.where(queryGenerator.appendWhereClauseSkipAlias(sCondition));

        return deleteStmt;
      }
      catch (SQLException ex)
      {
        throw new DPException(ex.getMessage());
      }
    }

    /**
     * Builds an UPDATE that sets the record's changed fields on every row matching the query, not
     * only the record's own row.
     */
    public UpdateStatement createUpdate(DPRecord record,DPQuery query) throws DPException
    {
      UpdateStatement updateStmt = null;
      SQLFactory sql=null;
      try
      {
        RecordSetType recordSetType = record.getRecordSetType();
        SQLQueryGenerator queryGenerator = new SQLQueryGenerator(query,recordSetType);
        String recordSetName = recordSetType.getRecordSetPhysicalName();

        sql = getSqlFactory();
        if (_conn != null)
        {
          updateStmt  = sql.newUpdate(_conn.createStatement());
        }
        else
        {
          updateStmt  = sql.newUpdate();
        }

        // The SET list comes from the record's change flags, while the rows affected are decided
        // only by the query's WHERE clause.
        updateStmt = createUpdateClauseFromRecordKey(record,updateStmt, sql);
        updateStmt.table(recordSetName,"");
        SearchCondition sCondition = sql.newSearch();
        updateStmt = updateStmt.where(queryGenerator.appendWhereClauseSkipAlias(sCondition));
        return updateStmt;
      }
      catch (SQLException ex)
      {
        throw new DPException(ex.getMessage());
      }
    }

    /**
     * Builds an UPDATE of the record's changed fields for the single row identified by its primary
     * key, which is required just as in createFetch.
     */
    public UpdateStatement createUpdate(DPRecord record, DPUpdateSpecification updateSpec) throws DPException
    {
      UpdateStatement updateStmt = null;
      SQLFactory sql = null;
      try
      {
        RecordSetType recordSetType = record.getRecordSetType();
        String recordSetName = recordSetType.getRecordSetPhysicalName();

        DPRecordKey primaryKey = record.getPrimaryKey();
        if (primaryKey == null)
          throw new DPError("No primary key found for record "+recordSetName+".");
        sql = getSqlFactory();
        if (_conn != null)
        {
          updateStmt  = sql.newUpdate(_conn.createStatement());
        }
        else
        {
          updateStmt  = sql.newUpdate();
        }
        updateStmt.table(recordSetName,"");
        updateStmt = createUpdateClauseFromRecordKey(record,updateStmt, sql);
        updateStmt = updateStmt.where( createWhereClauseFromKey(recordSetType.getPrimaryKeyFieldSet(), primaryKey,sql) );
        return updateStmt;
      }
      catch (SQLException ex)
      {
        throw new DPException(ex.getMessage());
      }
    }

    /**
     * Convenience overload that uses only the record set's type; it passes no explicit field list
     * and a non-distinct query.
     */
    public SelectStatement createQuery(DPRecordSet recordSet, DPQuery query) throws DPException
    {
      return createQuery(recordSet.getRecordSetType(),query);
    }

    public SelectStatement createQuery(RecordSetType rst,DPQuery query) throws DPException
    {
      return createQuery(rst,query,null);
    }

    /**
     * Passing null fields leaves the choice of selected columns to SQLQueryGenerator.
     */
    public SelectStatement createQuery(RecordSetType recordSetType,
                                       DPQuery query, DPFieldElement[] fields) throws DPException
    {
      return createQuery(recordSetType,query,fields,false);
    }

    /**
     * Create query sql with existing Statement object.
     * @param stmt Statement
     * @param recordSetType RecordSetType
     * @param query DPQuery
     * @throws DPException
     * @return SelectStatement
     */
    public SelectStatement createQuery (Statement stmt, RecordSetType recordSetType,
                                        DPQuery query) throws DPException {
        // Wraps the caller's Statement instead of creating one from _conn, so this overload works
        // the same whether or not this creator holds a connection.
        SQLFactory sql = null;
        SelectStatement selectStmt = null;
        try {
            sql = getSqlFactory();
            selectStmt = sql.newSelect(stmt);
            createQuery(recordSetType, query, null, false, selectStmt);
            return selectStmt;
        }
        catch (SQLException ex)
        {
            throw new DPException(ex.getMessage());
        }
    }

    /**
     * Creates the statement over _conn when one is held, otherwise a detached one, and then fills
     * it through the five-argument createQuery.
     */
    public SelectStatement createQuery(RecordSetType recordSetType,
                                       DPQuery query, DPFieldElement[] fields, boolean isDistinctQuery)
        throws DPException
    {
        SelectStatement selectStmt = null;
        SQLFactory sql = null;
        try
        {
            sql = getSqlFactory();
            if (_conn != null) {
                selectStmt = sql.newSelect(_conn.createStatement());
            }
            else {
                selectStmt = sql.newSelect();
            }
            createQuery(recordSetType, query, fields, isDistinctQuery,
                        selectStmt);
            return selectStmt;
        }
        catch (SQLException ex)
        {
            throw new DPException(ex.getMessage());
        }
    }

    /**
     * create the query sql and populate it to the given selectStatement.
     * @param recordSetType RecordSetType
     * @param query DPQuery
     * @param fields DPFieldElement[]
     * @param isDistinctQuery boolean
     * @param selectStmt SelectStatement
     * @throws DPException
     */
    public void createQuery(RecordSetType recordSetType, DPQuery query,
                            DPFieldElement[] fields, boolean isDistinctQuery, SelectStatement selectStmt
        )
        throws DPException {
        SQLFactory sql = null;
        try {
            // All clauses are appended to the given statement; the generator is built before
            // getSqlFactory, so an error in the query setup is raised before the product name is
            // refreshed.
            SQLQueryGenerator queryGenerator = new SQLQueryGenerator(query,
                recordSetType, fields);
            sql = getSqlFactory();
            if (isDistinctQuery) {
                selectStmt.setDistinct();
            }

            // Disable first rows hint
            selectStmt.setFirstRowHint(0);

            // if the FirstRowsHint property has been set to true on the ActiveRecordSetType,
            // then apply it on this query.
            Object objProp1 = recordSetType.getProperty("FirstRowsHint");
            // The query path uses a hint value of 10, while createFetch uses 1 for its single-row
            // fetch.
            if (objProp1 != null && new Boolean(objProp1.toString())) {
                selectStmt.setFirstRowHint(10);
            }

            // Clause order is select, from, where, order by; the select and order-by steps also
            // receive the record set's data source.
            selectStmt = queryGenerator.appendSelectClause(selectStmt,
                recordSetType.getDataSource());
            SearchCondition sCondition = sql.newSearch();
            selectStmt = queryGenerator.appendFromClause(selectStmt);
            selectStmt = selectStmt.where(queryGenerator.appendWhereClause(
                sCondition));
            selectStmt = queryGenerator.appendOrderByClause(selectStmt,
                recordSetType.getDataSource());

            // The query's maximum size is applied as a result-set size limit only when the product
            // name is not Oracle; for Oracle no limit is set here.
            if (!sql.getDbProductName().equalsIgnoreCase("Oracle")) {
                selectStmt = selectStmt.setResultSetSizeLimit(query.
                    getQueryMaxSize());
            }
        }
        catch (SQLException ex) {
            throw new DPException(ex.getMessage());
        }
    }

    /**
     * Builds a grouped SELECT from the given select list, grouping list and HAVING query; unlike
     * createQuery it sets no distinct flag, no ORDER BY and no size limit, and the first-rows hint
     * is always 0.
     */
    public SelectStatement createAggregateQuery( RecordSetType recordSetType, DPQuery query, DPQueryElement[] selectList, DPQuery havingQuery, DPQueryElement[] groupList ) throws DPException
    {
      SelectStatement selectStmt = null;
      SQLFactory sql=null;
      try
      {
        SQLQueryGenerator queryGenerator = new SQLQueryGenerator(query,recordSetType,selectList,havingQuery,groupList);

        sql = getSqlFactory();
        if (_conn != null)
        {
          selectStmt  = sql.newSelect(_conn.createStatement());
        }
        else
        {
          selectStmt  = sql.newSelect();
        }
        selectStmt.setFirstRowHint(0);
        selectStmt = queryGenerator.appendSelectClause(selectStmt);
        SearchCondition sCondition = sql.newSearch();
        selectStmt = selectStmt.where(queryGenerator.appendWhereClause(sCondition));
        // Here the WHERE clause is attached before the FROM clause; the resulting statement
        // carries both.
        selectStmt = queryGenerator.appendFromClause(selectStmt);
        return selectStmt;
      }
      catch (SQLException ex)
      {
        throw new DPException(ex.getMessage());
      }
    }

    /**
     * Returns the product name captured by the most recent getSqlFactory call, or the empty string
     * if no statement has been built yet.
     */
    public String getDbProductName()
    {
      return _dbName;
    }

    public String get_databaseType()
    {
      return _databaseType;

    }

  /**
   * Adds one alias-qualified column per field in the hint, in the hint's field order, so
   * result-set columns follow that order.
   */
  protected static final SelectStatement createSelectClauseFromFields(DPFieldSetHint fieldSet, String alias, SelectStatement selectStmt)
  {
    // For non-related FieldSet
      for (int i=0; i<fieldSet.getNumFields(); i++)
    {
      selectStmt = selectStmt.addDotCol(alias,fieldSet.getFieldAt(i).getPhysicalName());
    }
    return selectStmt;
  }


  /**
   * Walks every field of the record set by index and adds a column only where the record reports a
   * change; the index must match between the record and its record set type because both are read
   * with the same i.
   */
  protected static final InsertStatement createInsertClauseFromRecordKey(DPRecord record, InsertStatement insertStmt, SQLFactory sql) throws DPException
  {
    String value = "";
    Object propvalue = null;
    RecordSetType recordSetType = record.getRecordSetType();

    int numFields = recordSetType.getNumFields();

    for (int i=0;i<numFields;i++)
    {
      if (record.hasFieldChanged(i))
      {
        Field fd = recordSetType.getField(i);

        // Set table for NCHAR and NVARCHAR strings for oracle
        propvalue = fd.getProperty("Actual Data Type");


        // A STREAMABLE field holding a byte[] is treated like binary data here, so only STREAMABLE
        // values that are streams reach the next branch.
        if (fd.getDataType()==BINARY_TYPE || (fd.getDataType() == STREAMABLE_TYPE && (record.getField(i) instanceof byte[])) )
        {
          boolean blobValue = false;
          byte[] data = null;

          if (record.getField(i) instanceof byte[])
              data = (byte[]) record.getField(i);

          // A data type name ending in "BLOB" sends the byte array itself, including a null one;
          // otherwise non-null bytes are sent as a ByteArrayInputStream and a null value becomes a
          // NULL string column.
          if ((propvalue != null) && propvalue.toString().toUpperCase().endsWith("BLOB"))
          {
            blobValue = true;
          }

          if (blobValue)
          {
            insertStmt.addCol(fd.getPhysicalName(),data);
          }
          else
          {
            if (data == null)
              insertStmt.addCol(fd.getPhysicalName(),(String) null);
            else
              insertStmt.addCol(fd.getPhysicalName(), new ByteArrayInputStream(data));
          }

        }
        else if (fd.getDataType()==STREAMABLE_TYPE)
        {
          // This is used when inserting using setBinaryStream().
          // Binary type fields should not come here.
          InputStream ins = null;

          // Any value that is not an InputStream, including null, is inserted as NULL.
          if (record.getField(i) instanceof InputStream)
            ins = (InputStream) record.getField(i);

          if (ins == null)
            insertStmt.addCol(fd.getPhysicalName(),(String) null);
          else
            insertStmt.addColStreamable(fd.getPhysicalName(),ins);

        }
        else if (fd.getDataType()==STRING_TYPE)
        {
          boolean clobString = false;
          boolean NCHARString = false;
          // The cast means a STRING field must already hold a String or null; the CLOB flag is set
          // by a data type name ending in "CLOB", the national character flag by one starting with
          // "NCHAR" or "NVARCHAR".
          value = (String) record.getField(i);

          if (propvalue != null)
          {
            if (propvalue.toString().toUpperCase().endsWith("CLOB"))
              clobString = true;

            if ( propvalue.toString().toUpperCase().startsWith("NCHAR") || propvalue.toString().toUpperCase().startsWith("NVARCHAR"))
            NCHARString = true;
          }

          // validString either returns true or throws DPDataTooLongException, so the column is
          // always added unless the value is longer than the field's maximum length.
          if (validString(value, fd.getName(),fd.getMaxLength()))
            insertStmt.addColUnicodeValue(fd.getPhysicalName(),value, clobString,NCHARString);
        }
        else if (fd.getDataType() == GUID_TYPE)
        {
          // getGUID accepts a GUID, its String form or raw bytes, and maps null to null.
          insertStmt.addCol(fd.getPhysicalName(),getGUID(record.getField(i)));
        }
        else
        {
          // All remaining types are written as SQL literals through the field-aware formatter,
          // which first coerces the value with typeCastField.
          value = formatConstantForSQL(record.getField(i), insertStmt.getSQLFactory(), fd);
          insertStmt.addCol(fd.getPhysicalName(),value);
        }
      } // hasFieldChanged
    }
    return insertStmt;
  }

  /**
   * Public entry point that picks the factory itself and wraps its SQLException in DPException; it
   * always builds an unaliased condition.
   */
  public SearchCondition createWhereClauseFromKey(FieldSet primaryKeyFieldSet, DPRecordKey key) throws DPException
  {
    try
    {
      return createWhereClauseFromKey(primaryKeyFieldSet, key, getSqlFactory());
    }
    catch (SQLException ex)
    {
      throw new DPException(ex.getMessage());
    }
  }

  protected static final SearchCondition createWhereClauseFromKey(FieldSet primaryKeyFieldSet, DPRecordKey key, SQLFactory sql) throws DPException
  {
    return createWhereClauseFromKey(primaryKeyFieldSet, key, sql,false);
  }
  /**
   * ANDs one equality per key field; string, GUID and binary values become placeholders whose
   * values are collected in parameter order, and every other type is written inline as a literal.
   */
  protected static final SearchCondition createWhereClauseFromKey(FieldSet primaryKeyFieldSet, DPRecordKey key, SQLFactory sql, boolean useAlias) throws DPException
  {
    SearchCondition xSearch = sql.newSearch();
    // Holds the 1-based parameter positions of Oracle NCHAR and NVARCHAR key strings, which the
    // search condition receives together with the values.
    List _SetFormOfUseList = new ArrayList();
    List _ValueList = new ArrayList();
    String placeholder;
    // Built exactly as the alias in createFetch; e.g. "dbo.Person" gives "dbo9Person0"; it is used
    // only when useAlias is true.
    String Alias = primaryKeyFieldSet.getRecordSetType().getRecordSetPhysicalName() +  "0";
    Alias = Alias.replace('.','9');
        // The loop count comes from the key while fields come from the primary key field set, so
        // the key's values must be in the field set's order.
        for (int i=0;i<key.getNumFields();i++)
        {
          Field fd = primaryKeyFieldSet.getFieldAt(i);
          if (fd.getDataType() == STRING_TYPE)
          {
              // Set table for NCHAR and NVARCHAR strings for oracle
              Object propvalue = fd.getProperty("Actual Data Type");

              if ( (propvalue != null) && sql.getDbProductName().equalsIgnoreCase("Oracle") )
              {
                if ( (propvalue.toString().toUpperCase().startsWith("NCHAR")) || (propvalue.toString().toUpperCase().startsWith("NVARCHAR")))
                {
                  // Positions count only bound parameters, not key fields: for a key of an INT id
                  // followed by an NVARCHAR name, the id is written inline and the name is
                  // parameter 1, so 1 is recorded.
                  _SetFormOfUseList.add(new Integer(_ValueList.size()+1));
                }
              }
              _ValueList.add(key.getValueForField(i));
              placeholder = PRE_STMT_PARAM;

            if (!useAlias)
                 xSearch = xSearch.and(sql.newSearch(fd.getPhysicalName(),"=",placeholder,false,true));
            else
              xSearch = xSearch.and(sql.newSearch(Alias,fd.getPhysicalName(),"=","",placeholder,false,true));
          }
          else if (fd.getDataType() == GUID_TYPE)
          {
            // A non-GUID value fails with a message naming the table, column and the value's
            // class; a null value would fail when its class is read.
            if (!(key.getValueForField(i) instanceof GUID))
              throw new DPException("INVALID_GUID_VALUE", "The data type for field {0}.{1} is GUID and the data value passed should be an instance of GUID class. {2}", new String[] {primaryKeyFieldSet.getRecordSetType().getRecordSetPhysicalName(),fd.getPhysicalName(),key.getValueForField(i).getClass().getName()});

            // Support hextoraw call for Oracle
            if (useHexToRawForGUID(fd, sql))
            {
              // With HEXTORAW the GUID is bound as its string form; otherwise the GUID object
              // itself is bound.
              _ValueList.add(key.getValueForField(i).toString());
              placeholder = HEXTORAW_PARAM;
            }
            else
            {
              _ValueList.add(key.getValueForField(i));
              placeholder = PRE_STMT_PARAM;
            }

            if (!useAlias)
              xSearch = xSearch.and(sql.newSearch(fd.getPhysicalName(),"=",placeholder,false,true));
            else
              xSearch = xSearch.and(sql.newSearch(Alias,fd.getPhysicalName(),"=","",placeholder,false,true));
          }
          else if (fd.getDataType() == BINARY_TYPE)
          {
            if (!(key.getValueForField(i) instanceof byte[]))
              throw new DPException("INVALID_BINARY_VALUE", "The data type for field {0}.{1} is Binary and the data value passed should be an instance of byte[]. {2}", new String[] {primaryKeyFieldSet.getRecordSetType().getRecordSetPhysicalName(),fd.getPhysicalName(),key.getValueForField(i).getClass().getName()});

            _ValueList.add(key.getValueForField(i));
            placeholder = PRE_STMT_PARAM;

            if (!useAlias)
              xSearch = xSearch.and(sql.newSearch(fd.getPhysicalName(),"=",placeholder,false,true));
            else
              xSearch = xSearch.and(sql.newSearch(Alias,fd.getPhysicalName(),"=","",placeholder,false,true));
          }
          else
          {
            // Inline literals are produced by formatConstantForSQL, so strings are quoted with
            // embedded quotes doubled and dates are translated by the dialect.
            if (!useAlias)
                xSearch = xSearch.and(sql.newSearch(fd.getPhysicalName(),"=",formatConstantForSQL(key.getValueForField(i), sql, fd),false,true));
            else
                xSearch = xSearch.and(sql.newSearch(Alias,fd.getPhysicalName(),"=","",formatConstantForSQL(key.getValueForField(i), sql, fd),false,true));
          }
        } // for loop ends
      // The values are handed over once, after the loop, in the same order the placeholders were
      // ANDed into the condition.
      xSearch.appendValueList(_ValueList,_SetFormOfUseList);
      return xSearch;
  }

  /**
   * Builds the SET list with the same per-type rules as createInsertClauseFromRecordKey, again
   * only for fields the record reports as changed.
   */
  protected static final UpdateStatement createUpdateClauseFromRecordKey(DPRecord record, UpdateStatement updateStmt, SQLFactory sql) throws DPException
  {
    String value = "";
    Object propvalue = null;
    RecordSetType rst = record.getRecordSetType();

    int numFields = rst.getNumFields();
    for (int i=0;i<numFields;i++)
    {
      if (record.hasFieldChanged(i))
      {
        Field fd = rst.getField(i);

        // Set table for NCHAR and NVARCHAR strings for oracle
        propvalue = fd.getProperty("Actual Data Type");

        // As for inserts, a STREAMABLE field holding a byte[] takes the binary path, and a "BLOB"
        // data type name decides between sending the raw array and a stream.
        if (fd.getDataType()==BINARY_TYPE || (fd.getDataType() == STREAMABLE_TYPE && (record.getField(i) instanceof byte[])) )
        {
          boolean blobValue = false;
          byte[] data = null;

          if (record.getField(i) instanceof byte[])
              data = (byte[]) record.getField(i);

          if ((propvalue != null) && propvalue.toString().toUpperCase().endsWith("BLOB"))
          {
            blobValue = true;
          }

          if (blobValue)
          {
            updateStmt.addCol(fd.getPhysicalName(),data);
          }
          else
          {
            if (data == null)
              updateStmt.addCol(fd.getPhysicalName(),(String) null);
            else
              updateStmt.addCol(fd.getPhysicalName(),new ByteArrayInputStream(data));
          }
        }
        else if (fd.getDataType()==STREAMABLE_TYPE)
        {
          InputStream ins = null;

          // This is used when updating using setBinaryStream().
          // Binary type fields should not come here.
          if (record.getField(i) instanceof InputStream)
            ins = (InputStream) record.getField(i);

          if (ins == null)
            updateStmt.addCol(fd.getPhysicalName(),(String) null);
          else
            updateStmt.addColStreamable(fd.getPhysicalName(),ins);
        }
        else if (fd.getDataType()==STRING_TYPE)
        {
          boolean clobString = false;
          boolean NCHARString = false;

          value = (String) record.getField(i);

          if (propvalue != null)
          {
            if (propvalue.toString().toUpperCase().endsWith("CLOB"))
              clobString = true;

            if ( propvalue.toString().toUpperCase().startsWith("NCHAR") || propvalue.toString().toUpperCase().startsWith("NVARCHAR"))
              NCHARString = true;
          }

          // The column is added unless validString throws for an over-long value.
          if (validString(value, fd.getName(),fd.getMaxLength()))
            updateStmt.addColUnicodeValue(fd.getPhysicalName(), value, clobString,NCHARString);
        }
        else if (fd.getDataType() == GUID_TYPE)
        {
          updateStmt.addCol(fd.getPhysicalName(),getGUID(record.getField(i)));
        }
        else
        {
          // Other types are formatted as inline literals, so a null value becomes the text NULL.
          updateStmt = updateStmt.addCol(fd.getPhysicalName(),formatConstantForSQL(record.getField(i),updateStmt.getSQLFactory(), fd));
        }

      } // hasFieldChanged
    } // for numFields
      return updateStmt;
  }

  /**
   * Doubles every single quote in s and, when quoteFinalString is true, wraps the result in single
   * quotes; a null s is returned as null without quoting.
   */
  public static String EscapeQuote(String s, boolean quoteFinalString)
  {
    if (s == null)
      return s;

    String frontQuote = "";
    String rearQuote = "";

    if (quoteFinalString)
    {
      frontQuote = SQL_QUOTE;
      rearQuote = SQL_QUOTE;
    }

    int ind = s.indexOf(SQL_QUOTE);

    if (ind == -1)
      return (frontQuote + s + rearQuote);

    StringBuffer tmp = new StringBuffer(); // default is 16 chars
    tmp.append(frontQuote); // add on front quote

    tmp.append(s);

    int len = s.length();
    // Each quote is doubled by inserting a second quote next to it; the offset grows by one per
    // insertion because every earlier insertion shifts the rest of the buffer.
    int quoteReplacementsMade = 1; // itialized to account for initial ind

    while (ind >= 0 && ind < len)
    {
      // Example: "O'Brien" with quoting gives buffer "'O'Brien", the first quote is found at index
      // 1, a quote is inserted at 2, and the final result is "'O''Brien'".
      tmp.insert(ind + quoteReplacementsMade, SQL_QUOTE.charAt(0));
      ++quoteReplacementsMade;
      ind = s.indexOf(SQL_QUOTE, ind + 1); // look for the next index
    }

    tmp.append(rearQuote); // add on rear quote

    return tmp.toString();
  }

  /**
   * Formats o as an SQL constant: character data is quoted, dates are
   * translated for the database, numbers and booleans are written as literals.
   * Returns null if the value cannot be formatted.
   */
  public static String formatConstantForSQL( Object o , SQLFactory sql )
  {
    // With no Field there is no type coercion and no length limit; any DPException, such as one
    // for an unsupported value type, is dropped so the caller receives null.
    try
    {
      return formatConstantForSQL(o,sql,null);
    }
    catch (DPException ex)
    {
    }
    return null;
  }
  /**
   * When fd is given, the value is first coerced to the field's data type and checked against its
   * maximum length and time zone; the type of the coerced value then picks the literal form.
   */
  public static String formatConstantForSQL( Object objValue, SQLFactory sql, Field fd) throws DPException
  {
    int length = 0;
    String fieldName = "";
    Object o = objValue;
    TimeZoneInMeta tz = null;

    if (fd != null)
    {
      // A GUID field makes typeCastField throw, so GUID values must be converted with getGUID
      // before they reach this overload with a Field.
      o = typeCastField(objValue, fd.getDataType(), fd);
      length = fd.getMaxLength();
      fieldName = fd.getName();
      tz = fd.getTimeZone();
    }

      if ( o == null )
      {
        return SQL_NULL;
      }
      else if ( o instanceof String )
      {
        String strData = (String) o;
        // validString never returns false, so an over-long string raises DPDataTooLongException
        // rather than producing the empty string.
        if (validString(strData, fieldName, length))
          return EscapeQuote( strData , true);
        else
          return "";
      }
      else if ( o instanceof GUID )
      {
        // The GUID is passed as its string form to the dialect's translator, which produces the
        // literal for the current product.
        return sql.getSQLTranslator().GUIDForInsert(((GUID)o).toString(), sql.getDbProductName());
      }
      else if ( o instanceof BigDecimal )
      {
      // A BigDecimal is written through its double value, e.g. 12.50 becomes "12.5".
      return  new Double( ((BigDecimal)o).doubleValue() ).toString();
      }
      else if (o instanceof Number)
      {
        return o.toString();
      }
      else if ( o instanceof Calendar )
      {
        String strRetVal = "";
        Calendar dateval = (Calendar) o;
        // Calling getTime after setting a time zone forces the Calendar to recompute its fields,
        // so later reads match the new zone.
        dateval.getTime();

        //Store the current time zone.
        TimeZone oldTimeZone = dateval.getTimeZone();

        //Convert the date to GMT
        TimeZone tz2 = TimeZone.getTimeZone( "GMT" );
        // A Calendar not already in GMT is switched to GMT; the instant is unchanged, only its
        // field view changes, and the caller's Calendar is left in GMT unless the branch below
        // restores it.
        if ( !oldTimeZone.getID().equals( tz2.getID() ) )
        {
          _log.debug( "LOG_SQL_CREATOR_GMT", "The date passed is not in GMT. Explicitly setting it to GMT. The date passed is {0}", SuggestedCategory.DATA_PROVIDER, dateval.toString() );
          dateval.setTimeZone( tz2 );
          dateval.getTime();
        }

        // With a field time zone, the date is rendered in that zone and the Calendar is then set
        // back to the zone it had on entry.
        if (tz != null)
        {
          TimeZone tz1 = tz.getTimeZone();
          dateval.setTimeZone(tz1);
          dateval.getTime();

          strRetVal = sql.getSQLTranslator().toDate(dateval, sql.getDbProductName());

          dateval.setTimeZone(oldTimeZone);
          dateval.getTime();
        }
        else
        {
          strRetVal = sql.getSQLTranslator().toDate( dateval, sql.getDbProductName() );
        }

        return strRetVal;
      }
      else if (o instanceof Boolean)
      {
        // Booleans are written as 1 and 0 rather than as TRUE or FALSE.
        return ((Boolean) o).booleanValue() ? "1" : "0";
      }
      else
      {
        throw new DPException("Metadata_Corruption3", "The data type passed here is incorrect. Either it is not supported or should have been processed earlier in code {0}, {1}", new String[] {o.toString()});
      }
  }

  /**
   * Coerces a value to the Java type for a field data type before it is written to SQL; null
   * passes through, and a value that matches no conversion for its type falls out of the switch
   * unchanged.
   */
  public static final Object typeCastField(Object value, int type, Field fd) throws EpiDataIllegalTypeError, DPException
  {
    if (value == null)
      return value;

    switch (type)
    {
      case STRING_TYPE:
        return value.toString();
      case INT_TYPE:
        // Numbers are narrowed with intValue, so 3.9 becomes 3; a String is parsed and a
        // non-numeric one throws NumberFormatException.
        if (value instanceof Number)
          return new Integer(((Number) value).intValue());
        else if (value instanceof Boolean)
          return IntegerConstants.getInteger(((Boolean)value).booleanValue() ? 1 : 0);
        else if (value instanceof String)
          return new Integer((String) value);
        break;
      case FLOAT_TYPE:
        if (value instanceof Number)
          return new Double(((Number) value).doubleValue());
        else if (value instanceof String)
          return new Double((String) value);
        break;
      case DECIMAL_TYPE:
        if (value instanceof BigDecimal)
          return value;
        else if (value instanceof Number)
          return new BigDecimal(((Number) value).doubleValue());
        else if (value instanceof String)
          return new BigDecimal((String) value);
        break;
      case BINARY_TYPE:
        if (value instanceof byte[])
        {
          return value;
        }
        else if (value instanceof String)
        {
          try
          {
            return ((String)value).getBytes("UTF-8");
          }
          catch (java.io.UnsupportedEncodingException ex)
          {
            _log.error("LOG_SQL_CREATOR_ENCODING", "Unsupported encoding!!", SuggestedCategory.DATA_PROVIDER, ex);
            return ((String)value).getBytes();
          }
        }
      case BOOLEAN_TYPE:
        if (value instanceof Boolean)
          return value;
        else if (value instanceof Number)
          return new Boolean(((Number)value).intValue()!=0);
        else if (value instanceof String)
          return new Boolean((String) value);
        break;
      case GUID_TYPE:
        // GUIDs must not reach this method; callers convert them with getGUID instead.
        throw new DPException("INVALID_GUID_DATA_HANDLING1", "Illegal code path for GUID type for data field {0}", new String[] {fd == null ? "" : fd.getName()});
      case DATE_TYPE:
        Calendar dateval = null;
        int milliSec = -1;

        // Dates only change container here: Calendar is kept as is and Date or Timestamp is loaded
        // into a new default-zone Calendar, with no zone reinterpretation.
        if (value instanceof Calendar)
        {
          dateval = (Calendar)value;
        }
        else if (value instanceof java.sql.Timestamp)
        {
          dateval = Calendar.getInstance();
          dateval.setTime((java.util.Date) value);
          milliSec = ((java.sql.Timestamp) value).getNanos()/1000000;
          dateval.getTime();
        }
        else if (value instanceof java.util.Date)
        {
          dateval = Calendar.getInstance();
          java.util.Date dt = (Date) value;
          dateval.setTime(dt);
          dateval.getTime();
        }
        else
        {
          throw new DPException("INVALID_DATA_TYPE_VALUE", "Illegal instance of value for data field {0}", new String[] {fd == null ? "" : fd.getName()});
        }
        return dateval;
      case STREAMABLE_TYPE:
        if (value instanceof java.io.InputStream)
        {
          return value;
        }
        else if (value instanceof byte[])
        {
          return value;
        }
        break;
      case OTHER_TYPE:
        throw new DPException("INVALID_DATA_TYPE_NOT_IMPLEMENTED2", "Other type is not implemented. {0}, {1}", new String[] {fd == null ? "" : fd.getName(), value.toString()});
      default :
        if (fd != null)
          throw new EpiDataIllegalTypeError(fd.getRecordSetType().getRecordSetName(), fd.getName(), value.getClass().getName(), type);
        else
          throw new DPException("INVALID_DATA_TYPE_HANDLING3", "Illegal type {0} for data field {1}", new String[] {new Integer(type).toString(),(fd == null ? "" : fd.getName())});
    }
    return value;
  }

  /**
   * Reads the data type and time zone from the field; with a null field the type is 0 and no time
   * zone is used.
   */
  public static final Object typeCastField(Object value, Field fd) throws EpiDataIllegalTypeError, DPException
  {
    int type = 0;
    TimeZoneInMeta tzmeta = null;
    if (fd != null)
    {
      type = fd.getDataType();
      tzmeta = fd.getTimeZone();
    }
    return typeCastField(value, type, tzmeta, fd);
  }
  /**
   * Coerces values read back from JDBC: it drains Readers and InputStreams into Strings and byte
   * arrays, rebuilds GUIDs from strings or raw bytes, and rebuilds dates in GMT.
   */
  public static final Object typeCastField(Object value, int type, TimeZoneInMeta tzmeta, Field fd) throws EpiDataIllegalTypeError, DPException
  {
    if (value == null)
      return value;

    switch (type)
    {
      case STRING_TYPE:
        // CLOB data arrives as a Reader, which is read in 25600-character chunks until it returns
        // -1 and is then closed.
        if (value instanceof java.io.Reader)
        {
          // For CLOB fields
          try
          {
            java.io.Reader rd = (java.io.Reader) value;
            StringBuffer myBuf = new StringBuffer(25600);
            char[] mychar = new char[25600];
            int b = 0;
            while (b > -1)
            {
              b = rd.read(mychar);
              if (b > -1)
                myBuf.append(mychar,0,b);
            }
            rd.close();
            return myBuf.toString();
          }
          catch (IOException ex)
          {
            throw new DPException(ex.getMessage(),ex);
          }
        }
        return value.toString();
      case INT_TYPE:
        if (value instanceof java.lang.Number)
          return new Integer(((java.lang.Number) value).intValue());
        else if (value instanceof java.lang.Boolean)
          return IntegerConstants.getInteger(((java.lang.Boolean)value).booleanValue() ? 1 : 0);
        else if (value instanceof java.lang.String)
          return new Integer((String) value);
        break;
      case FLOAT_TYPE:
        if (value instanceof java.lang.Number)
          return new Double(((java.lang.Number) value).doubleValue());
        else if (value instanceof java.lang.String)
          return new Double((String) value);
        break;
      case DECIMAL_TYPE:
        if (value instanceof java.math.BigDecimal)
          return value;
        else if (value instanceof java.lang.Number)
          return new BigDecimal(((java.lang.Number) value).doubleValue());
        else if (value instanceof java.lang.String)
          return new BigDecimal((String) value);
        break;
      case BINARY_TYPE:
        if (value instanceof byte[])
        {
          return value;
        }
        else if (value instanceof java.io.InputStream)
        {
          // For BLOB fields
          try
          {
            InputStream in = (InputStream) (value);
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            byte[] mybyte = new byte[25600];
            int b = 0;
            while (b > -1)
            {
              b = in.read(mybyte);
              if (b > -1)
                bOut.write(mybyte,0,b);
            }
            byte[] databytes = bOut.toByteArray();
            bOut.close();
            return databytes;
          }
          catch (IOException ex)
          {
            throw new DPException(ex.getMessage(),ex);
          }
        }
        break;
      case BOOLEAN_TYPE:
        if (value instanceof java.lang.Boolean)
          return value;
        else if (value instanceof java.lang.Number)
          return new Boolean(((java.lang.Number) value).intValue() != 0);
        else if (value instanceof java.lang.String)
          return new Boolean((String) value);
        break;
      // Raw bytes from a GUID column become a GUID through createGUIDFromRawBytes; other value
      // types fall through and are returned unchanged.
      case GUID_TYPE:
        if (value instanceof GUID)
          return value;
        else if (value instanceof java.lang.String)
          return new GUID((String) value);
        else if (value instanceof byte[])
          return GUID.createGUIDFromRawBytes((byte[]) value);
        break;
      case DATE_TYPE:
        // A fresh Calendar whose clock fields are overwritten below; its zone decides how those
        // fields are read as an instant.
        Calendar retval = Calendar.getInstance(); // Set the tz later
        Calendar dateval = null;
        int milliSec = -1;

        if (value instanceof java.util.Calendar)
        {
          dateval = (Calendar)value;
        }
        else if (value instanceof java.sql.Timestamp)
        {
          dateval = Calendar.getInstance();
          dateval.setTime((java.util.Date) value);
          milliSec = ((java.sql.Timestamp) value).getNanos()/1000000;
          dateval.getTime();
        }
        else if (value instanceof java.util.Date)
        {
          dateval = Calendar.getInstance();
          java.util.Date dt = (Date) value;
          dateval.setTime(dt);
          dateval.getTime();
        }
        else
        {
          throw new DPException("INVALID_DATA_TYPE", "Illegal instance of value for data field {0}", new String[] {fd == null ? "" : fd.getName()});
        }

        // Reinterpret the wall-clock fields in the field's time zone (GMT by default), then return in GMT
        TimeZone tzgmt = TimeZone.getTimeZone("GMT");

        if (tzmeta != null)
        {
          retval.setTimeZone(tzmeta.getTimeZone());
        }
        else
        {
          retval.setTimeZone(tzgmt);
        }
        retval.getTime();
        // Copies year to second from the source as written, e.g. 10:00 read in the server's zone
        // with no field zone becomes 10:00 GMT; with a field zone of UTC+2 it becomes 10:00 there,
        // which is 08:00 GMT.
        retval.set(dateval.get(Calendar.YEAR),dateval.get(Calendar.MONTH),dateval.get(Calendar.DAY_OF_MONTH),dateval.get(Calendar.HOUR_OF_DAY),dateval.get(Calendar.MINUTE),dateval.get(Calendar.SECOND));
        // Explicity set time for MilliSec
        if (milliSec > -1)
          retval.set(Calendar.MILLISECOND,milliSec);
        retval.getTime();
        // The result is returned in GMT, matching formatConstantForSQL, which also converts dates
        // to GMT before writing them.
        retval.setTimeZone(tzgmt);
        retval.getTime();
        return retval;
      case STREAMABLE_TYPE:
        if (value instanceof byte[])
        {
          return value;
        }
        else if (value instanceof java.io.InputStream)
        {
         return value;
        }
        break;
      case OTHER_TYPE:
        throw new DPException("INVALID_DATA_TYPE_NOTIMPLEMENTED", "Datatype 'other' type is not implemented.", null);
      default:
        if (fd != null)
          throw new EpiDataIllegalTypeError(fd.getRecordSetType().getRecordSetName(), fd.getName(), value.getClass().getName(), type);
        else
          throw new DPException("ILLEGAL_DATA_TYPE_NOTIMPLEMENTED", "Illegal type {0}.", new String[] {new Integer(type).toString()});
    }
    return value;
  }

  /**
   * Reads column indexOfRS of the result set into the Java value for field currFieldIndex,
   * choosing the JDBC getter from the field's data type and its "Actual Data Type" property.
   */
  public static final Object getSQLFieldValue(RecordSetType rst, int currFieldIndex
    , ResultSet rs, int indexOfRS, String dbName) throws SQLException,IOException,DPException
  {
    Field fd = rst.getField(currFieldIndex);
    Object propvalue = fd.getProperty("Actual Data Type");
    boolean binaryStringData = false;
    InputStream in = null;
    Object value = null;

    // Only Oracle and DB2 CLOB columns are read as character streams; other string columns go
    // through getObject.
    if ( propvalue != null && ( "Oracle".equalsIgnoreCase(dbName) || "DB2".equalsIgnoreCase(dbName) ) &&
         propvalue.toString().toUpperCase().endsWith("CLOB"))
      binaryStringData = true;

    if (rst.getField(currFieldIndex).getDataType() == BINARY_TYPE)
    {
      // Get binary data from BLOB fields
      in = rs.getBinaryStream(indexOfRS);
      value = SQLCreator.typeCastField(in, rst.getField(currFieldIndex));

      if (in != null)
        in.close();
    }
    else if (rst.getField(currFieldIndex).getDataType() == STREAMABLE_TYPE)
    {
      in = rs.getBinaryStream(indexOfRS);

      // A STREAMABLE column is always returned as a byte array, never as an open stream, because
      // the data is copied in 25600-byte chunks before returning.
      if (in != null)
      {
      try
      {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        byte[] mybyte = new byte[25600];
        int b = 0;
        while (b > -1)
        {
          b = in.read(mybyte);
          if (b > -1)
            bOut.write(mybyte, 0, b);
        }
        byte[] databytes = bOut.toByteArray();
        bOut.close();
        value = databytes;
      }
      catch (IOException ex)
      {
        throw new DPException(ex.getMessage(), ex);
      }
      }
    }
    else if (binaryStringData)
    {
      // The Reader is drained and closed inside typeCastField; no time zone applies to string
      // data.
      Reader rd = rs.getCharacterStream(indexOfRS);
      value = SQLCreator.typeCastField(rd, 1, null, rst.getField(currFieldIndex));
    }
    else if (rst.getField(currFieldIndex).getDataType() == GUID_TYPE)
    {
      // The column is read as raw bytes, which typeCastField turns into a GUID; a null column
      // stays null.
      byte[] guidByte = rs.getBytes(indexOfRS);
      value = SQLCreator.typeCastField(guidByte, 9, null, rst.getField(currFieldIndex));
    }
    else if (rst.getField(currFieldIndex).getDataType() == DATE_TYPE)
    {
      // Reading through getTimestamp keeps milliseconds, which typeCastField copies into the GMT
      // Calendar.
      value = SQLCreator.typeCastField(rs.getTimestamp(indexOfRS), rst.getField(currFieldIndex));
    }
    else
    {
      // Remaining types are read generically and coerced to the field's data type.
      value = SQLCreator.typeCastField(rs.getObject(indexOfRS), rst.getField(currFieldIndex));
    }
    return value;
  }

  /**
   * Accepts a GUID, a String form or raw bytes; null stays null and any other type fails with
   * DPException naming its class.
   */
  protected static GUID getGUID(Object value) throws DPException
  {
    if (value == null)
      return null;

    if (value instanceof GUID)
      return (GUID) value;
    else if (value instanceof String)
      return new GUID((String) value);
    else if (value instanceof byte[])
      return GUID.createGUIDFromRawBytes((byte[]) value);

    throw new DPException("INVALID_GUID_TYPE", "Illegal data sent for a GUID. The type sent is {0}", new String[] {value.getClass().getName()});
  }

  /**
   * Returns true for any string within the limit or for null; length 0 means no limit, e.g. with a
   * limit of 10 an 11-character string throws DPDataTooLongException.
   */
  public static boolean validString(String strData, String fieldName, int length) throws DPException
  {
    if (strData == null)
      return true;

    if (strData.length() > length && length != 0)
    {
      throw new DPDataTooLongException(new Object[]{"String",fieldName,new Integer(length)});
    }

    return true;
  }

  /**
   * Always false for non-Oracle factories; otherwise the first UseHexToRawForGUID property found
   * on the field, then its record set type, then the data source decides, and only "true" in any
   * letter case enables it.
   */
  public static boolean useHexToRawForGUID(Field fd, SQLFactory sqlf)
  {
    if (!sqlf.isOracle())
      return false;

    Object propValue = fd.getProperty("UseHexToRawForGUID");

    if (propValue != null)
      return propValue.toString().equalsIgnoreCase("true");

    propValue = fd.getRecordSetType().getProperty("UseHexToRawForGUID");
    if (propValue != null)
      return propValue.toString().equalsIgnoreCase("true");

    propValue = fd.getRecordSetType().getDataSource().getProperty("UseHexToRawForGUID");
    if (propValue != null)
      return propValue.toString().equalsIgnoreCase("true");

    return false;
  }
}
