package com.quaretec.shr.data.dp.sql;

import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.dm.RecordKey;
import com.quaretec.shr.data.dp.access.DPAdvancedQuerySupport;
import com.quaretec.shr.data.dp.access.DPDataProviderImpl;
import com.quaretec.shr.data.dp.access.DPDeleteSupport;
import com.quaretec.shr.data.dp.access.DPFetchSupport;
import com.quaretec.shr.data.dp.access.DPInsertSupport;
import com.quaretec.shr.data.dp.access.DPQueryStringSupport;
import com.quaretec.shr.data.dp.access.DPUpdateSupport;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.connection.DPTransactionSupport;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.exception.DPRecordNotFoundException;
import com.quaretec.shr.data.dp.properties.DPProperties;
import com.quaretec.shr.data.dp.query.DPFieldElement;
import com.quaretec.shr.data.dp.query.DPQuery;
import com.quaretec.shr.data.dp.query.DPQueryElement;
import com.quaretec.shr.data.dp.shr.SQLCreator;
import com.quaretec.shr.data.dp.sql.exceptions.DPPropValueException;
import com.quaretec.shr.data.dp.util.DPDeleteSpecification;
import com.quaretec.shr.data.dp.util.DPFetchSpecification;
import com.quaretec.shr.data.dp.util.DPInsertSpecification;
import com.quaretec.shr.data.dp.util.DPQueryResult;
import com.quaretec.shr.data.dp.util.DPQueryStringObject;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.data.dp.util.DPRecordKey;
import com.quaretec.shr.data.dp.util.DPRecordSet;
import com.quaretec.shr.data.dp.util.DPRelatedFieldSetHint;
import com.quaretec.shr.data.dp.util.DPRelatedRecordSet;
import com.quaretec.shr.data.dp.util.DPStreamWrapper;
import com.quaretec.shr.data.dp.util.DPUpdateSpecification;
import com.quaretec.shr.data.dp.util.EmptyStream;
import com.quaretec.shr.data.query.AggregateElement;
import com.quaretec.shr.data.query.QueryElement;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.metadata.objects.ObjectType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.DeleteStatement;
import com.quaretec.shr.util.sql.EpiSQLException;
import com.quaretec.shr.util.sql.InsertStatement;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SearchCondition;
import com.quaretec.shr.util.sql.SelectStatement;
import com.quaretec.shr.util.sql.TableInfo;
import com.quaretec.shr.util.sql.UpdateStatement;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * <p>
 * SQLDataProviderImpl is the SQL implementation of the data provider. It uses
 * SQLCreator to build the statements for the database in use.
 * </p>
 * <p>
 * It also implements some advanced query scenarios such as aggregateQuery and
 * DQuery.
 * </p>
 * <p>
 * SQLDataProviderImpl implements the following:
 * </p>
 * <ul>
 * <li>DPFetchSupport
 * <li>DPAdvancedQuerySupport
 * <li>DPInsertSupport
 * <li>DPDeleteSupport
 * <li>DPUpdateSupport
 * <li>DPTransactionSupport
 * <li>DPQueryStringSupport
 * </ul>
 */

public class SQLDataProviderImpl
    extends DPDataProviderImpl
    implements DPFetchSupport,
               DPAdvancedQuerySupport,
               DPInsertSupport,
               DPDeleteSupport,
               DPUpdateSupport,
               DPTransactionSupport,
               DPQueryStringSupport,
               BioAttributeTypes
{

  public final static String SQL_DATA_PROVIDER_NAME = "SQLDataProviderImpl";
  public final static String CASCADE_DELETE_DATA_SOURCE_PROPERTY = "useCascadeDelete";
  public final static String TSY_TRANSACTION_DATA_SOURCE_PROPERTY = "log to tsy_transactions";
  private final static String TSY_TRANSACTION_TABLE_NAME = "TSY_TRANSACTIONS";
  /**
   * These codes are stored as text in the action column: 1 insert, 2 update, 3 delete.
   */
  private final static int TSY_TRANSACTION_ACTION_INSERT = 1;
  private final static int TSY_TRANSACTION_ACTION_UPDATE = 2;
  private final static int TSY_TRANSACTION_ACTION_DELETE = 3;
  /**
   * The record field whose String value becomes alignment_id in every log row.
   */
  private final static String TSY_TRANSACTION_ALIGNMENT_FIELD = "app_module_id";
  private final static String TSY_TRANSACTION_COLUMN_SQL_CMD = "sql_cmd";
  private final static String TSY_TRANSACTION_COLUMN_ALIGNMENT_ID = "alignment_id";
  private final static String TSY_TRANSACTION_COLUMN_TABLE_NAME = "table_name";
  private final static String TSY_TRANSACTION_COLUMN_ACTION = "action";
  private final static String TSY_TRANSACTION_COLUMN_KEY_VALUE = "key_value";
  private final static String TSY_TRANSACTION_COLUMN_UNIQUE_ID = "unique_id";

  // When true, nothing is logged to tsy_transactions
  public static boolean NO_TSY_LOGGING = false;

  public SQLDataProviderImpl()
  {
    this(SQL_DATA_PROVIDER_NAME);
  }

  public SQLDataProviderImpl(String dataProviderName)
  {
    super(dataProviderName);
  }

  /**
   * getProperties return the DPProperties of for the Supported functional
   * interfaces.
   * 
   * @param ds
   *          the data source associated with which we want the DPProperties.
   * @return DPProperties for the data source
   */
  public DPProperties getProperties(DataSource ds)
  {
    // The base call prepares _props before the bits below are added. Every call sets the same bits
    // on the shared _props and returns that same object.
    super.getProperties(ds);
    _props.set(DPProperties.AUTO_KEY_GEN);
    _props.set(DPProperties.MULTI_DELETES_NO_JOIN);
    _props.set(DPProperties.MULTI_UPDATES_NO_JOIN);
    _props.set(DPProperties.QUERY_DISTINCT);
    _props.set(DPProperties.QUERY_JOIN);
    _props.set(DPProperties.QUERY_EXPR_AND);
    _props.set(DPProperties.QUERY_EXPR_NOT);
    _props.set(DPProperties.QUERY_EXPR_OR);
    _props.set(DPProperties.QUERY_JOIN);
    _props.set(DPProperties.SUB_QUERY);
    _props.set(DPProperties.QUERY_SORT);
    _props.set(DPProperties.TRANSACTION_READ_COMMITTED);
    _props.set(DPProperties.TRANSACTION_SERIALIZABLE);

    // A missing serverType is only logged, and the remaining bits are still set. Bits 38 and 39
    // are added only for the three named server types.
    if (ds.getPropertyAsString("serverType") == null)
    {
      infoLogPrintOnNewLine("ERROR: The server type property value is null.");
    }
    else if (ds.getPropertyAsString("serverType").equals("mssql_weblogic")
        || ds.getPropertyAsString("serverType").equals("db2_net")
        || ds.getPropertyAsString("serverType").equals("db2_app"))
    {
      _props.set(DPProperties.TRANSACTION_READ_UNCOMMITTED);
      _props.set(DPProperties.TRANSACTION_REPEATABLE_READ);
    }

    _props.set(DPProperties.TR_READ_COMM_GOOD_FOR_OPT_LOCK);
    _props.set(DPProperties.QUERY_RESULT_AVG);
    _props.set(DPProperties.QUERY_RESULT_COUNT);
    _props.set(DPProperties.QUERY_RESULT_MAX);
    _props.set(DPProperties.QUERY_RESULT_MIN);
    _props.set(DPProperties.QUERY_RESULT_SUM);
    _props.set(DPProperties.RECORDS_WITHOUT_PK);
    _props.set(DPProperties.CASE_INSENSITIVE_SEARCH_IN_CS_DS);
    return _props;
  }

  /**
   * Performs a fetch given the connection, record and the fetch specification.
   * If record could not be found in the data store, then a
   * DPRecordNotFoundException is thrown.
   * 
   * @param DPConnection
   *          the DPConnection to be used.
   * @param DPRecord
   *          the DPRecord containing the primary key. The follwing is also
   *          covered; If there is a related recordset to be fetched, it is pre -
   *          existing in this record for a one to many otherwise not.
   * @param fetchSpec
   *          the fetch specification
   * @throws com.quaretec.shr.data.dp.exception.DPRecordNotFoundException
   *           if the record is not found in the data store.
   * @throws com.quaretec.shr.data.dp.exception.DPException
   *           if there is an error in fetch including record found case.
   */

  public void fetch(DPConnection conn, DPRecord record,
      DPFetchSpecification fetchSpec)
      throws DPRecordNotFoundException,
             DPException
  {
    Connection lConn = verifyConnection(conn);
    ResultSet rs = null;
    SelectStatement selectStmt = null;
    boolean hasStreamable = false;
    boolean isASuccess = false;
    long t = 0L;
    String printSql = "";
    try
    {
      // t is set only when debug is on, and the elapsed time is computed only under the same
      // check.
      if (_log.isDebugEnabled())
        t = System.currentTimeMillis();

      infoDebugPrint("FETCH");

      // serverType selects the database dialect. A new SQLCreator is built on every call, so
      // quoting settings never carry over between calls.
      SQLCreator sqllocal = new SQLCreator(lConn, DBFactory
          .getDbNameFromDriverType(record.getRecordSetType().getDataSource()
              .getPropertyAsString("serverType")));

      DataSource dataSource = record.getRecordSetType().getDataSource();

      record.getRecordSetType().getDataSource();

      // When isColumnQuoted is absent, SQLCreator keeps its own default quoting. Every method
      // below applies the same rule.
      Boolean quoteValue = dataSource.getPropertyAsBoolean("isColumnQuoted");

      if (quoteValue != null)
      {
        sqllocal.QuoteColumns(quoteValue.booleanValue());
      }

      selectStmt = sqllocal.createFetch(record, fetchSpec);

      List tableInfoList = selectStmt.getOptionalTableInfo();

      // The SQL text is built even without debug, because the no-rows message and the timing log
      // both use it.
      printSql = selectStmt.toSQLWithParamString();
      if (_log.isDebugEnabled())
      {
        infoDebugPrintOnNewLine1(" The SQL created is: ", printSql);
      }

      rs = selectStmt.executeQuery();

      // No row means nothing matched the key. DPRecordNotFoundException is not one of the caught
      // types, so it reaches the caller unwrapped.
      if (rs.next() == false)
      {
        infoLogPrintOnNewLine("The SQL : {0}  returned no rows. Hence throwing an error.",
            printSql);
        throw new DPRecordNotFoundException(createRecordAbsentErrorMessage(record));
      }
      // Without related field set hints only the first row is used, and any further rows are
      // ignored.
      if (fetchSpec.getOptionalRelatedFieldSets() == null)
      {
        if (populateRecord(rs, record, sqllocal.getDbProductName(), selectStmt))
        {
          hasStreamable = true;
        }
      }
      else
      {
        if (populateRelatedRecord(rs, record, fetchSpec, tableInfoList, sqllocal
            .getDbProductName(), selectStmt))
        {
          hasStreamable = true;
        }
      }

      isASuccess = true;
      if (_log.isDebugEnabled())
      {
        _log.debug("DATA_PROVIDER_IMPL_FETCH_TIME",
                   "{0} ms for SQL: {1}",
                   SuggestedCategory.DATA_PROVIDER,
                   new Object[] { new Long(System.currentTimeMillis() - t),
                                 printSql });
      }

    }
    catch (SQLException ex)
    {
      errorLogException(ex);
      throw new DPException(ex.getMessage(), ex);
    }
    catch (IOException ex)
    {
      errorLogException(ex);
      throw new DPException(ex.getMessage(), ex);
    }
    catch (EpiSQLException ex)
    {
      errorLogException(ex);
      throw new DPException(ex.getMessage(), ex);
    }
    finally
    {
      // A streamable field stores a stream in the record that reads from this result set and
      // statement, so both stay open after a successful fetch that read one. On any failure, or
      // when no stream was read, they are closed here.
      if (!hasStreamable || !isASuccess)
      {
        SQLFactory.safeClose(rs);
        SQLFactory.safeClose(selectStmt);
      }
    }
  }

  /**
   * Performs a query for a recordset.
   * 
   * @param DPConnection
   *          the DPConnection to be used.
   * @param DPRecordset
   *          on which the query is applicable.
   * @param DPQuery
   *          specifies the query to be used.
   * @return a DPQueryResult that contains the result of the query. If no
   *         records are found, then the DPQueryResult with zero number of
   *         records should be returned.
   * @throws com.quaretec.shr.data.dp.exception.DPException
   *           if there is an error while trying to fetch the query result.
   */
  public DPQueryResult query(DPConnection conn, DPRecordSet recordSet,
      DPQuery query)
      throws DPException
  {
    Connection lConn = verifyConnection(conn);
    SelectStatement selectStmt = null;
    ResultSet rs = null;
    boolean hasStreamable = false;

    boolean isASuccess = false;
    long t = 0L;
    String printSql = "";
    try
    {
      if (_log.isDebugEnabled())
        t = System.currentTimeMillis();

      infoDebugPrintOnNewLine("QUERY");
      SQLCreator sqllocal = new SQLCreator(lConn, DBFactory
          .getDbNameFromDriverType(recordSet.getRecordSetType().getDataSource()
              .getPropertyAsString("serverType")));
      DataSource dataSource = recordSet.getRecordSetType().getDataSource();
      recordSet.getRecordSetType().getDataSource();
      Boolean quoteValue = dataSource.getPropertyAsBoolean("isColumnQuoted");
      if (quoteValue != null)
      {
        sqllocal.QuoteColumns(quoteValue.booleanValue());
      }
      RecordSetType recordSetType = recordSet.getRecordSetType();
      FieldSet primaryKeyFieldSet = recordSetType.getPrimaryKeyFieldSet();
      selectStmt = sqllocal.createQuery(recordSet, query);
      printSql = selectStmt.toSQLWithParamString();
      if (_log.isDebugEnabled())
      {
        infoDebugPrintOnNewLine1(" The SQL created is: ", printSql);
      }
      int numToSkip = query.getQueryStartRow();
      int maxToFetch = query.getQueryMaxSize();
      // A maximum of zero or less reads every remaining row.
      boolean useMaxToFetch = (query.getQueryMaxSize() > 0);
      rs = selectStmt.executeQuery();
      // we dont have the result set size
      // create a vector to keep the records

      Vector fetchedRecordsV = new Vector();

      while (rs.next())
      {
        // The counter also drops for skipped rows, so the maximum bounds the last row position
        // rather than the number of records. For example, start row 2 with max size 5 skips rows 1
        // and 2 and returns rows 3 to 5.
        maxToFetch--;
        if (numToSkip > 0)
        { // skip this part of the result set
          numToSkip--;
          continue;
        }
        DPRecord record = null;
        if (recordSetType.hasPrimaryKey())
        {
          // get the key for the recordset
          // fetch the column values from the resultSets
          Object[] keyValues = getKeyValuesFromResultSet(rs,
              primaryKeyFieldSet);
          DPRecordKey key = recordSet.createNewKey(keyValues);
          // get the record if it exists else create a new record
          record = recordSet.getRecord(key);
          if (record == null)
            record = recordSet.createNewRecord(key);
        }
        else
        {
          // Without a primary key, every row becomes a new record.
          record = recordSet.createNewRecordWithoutPK();
        }
        List relatedFieldSetHints = query.getRelatedFieldSetHints();

        if (relatedFieldSetHints == null
            || relatedFieldSetHints.size() == 0)
        {
          if (populateRecord(rs, record, sqllocal.getDbProductName(), selectStmt))
          {
            hasStreamable = true;
          }

        }
        else
        { // This is a recordset with related recordset
          // populate the related recordset

          if (populateRelatedRecord(rs, recordSet, record, query, selectStmt
              .getOptionalTableInfo(), sqllocal.getDbProductName(), selectStmt))
          {
            hasStreamable = true;
          }

        }
        fetchedRecordsV.addElement(record);
        if (useMaxToFetch && maxToFetch == 0)
        { // fetched enough, dont need to read more data
          break;
        }
      }

      int i;
      int recordsFound = fetchedRecordsV.size();
      DPRecord[] fetchedRecords = new DPRecord[recordsFound];
      for (i = 0; i < recordsFound; i++)
      {
        fetchedRecords[i] = (DPRecord) fetchedRecordsV.elementAt(i);
      }
      DPQueryResult returnDp = new DPQueryResult(fetchedRecords);

      isASuccess = true;
      if (_log.isDebugEnabled())
      {
        _log.debug("DATA_PROVIDER_IMPL_QUERY_TIME",
                   "{0} ms for reading {1} records. SQL: {2}",
                   SuggestedCategory.DATA_PROVIDER,
                   new Object[] { new Long(System.currentTimeMillis() - t),
                                 new Integer(returnDp.getNumRecordsFetched()),
                                 printSql });
      }

      return returnDp;

    }
    catch (SQLException ex)
    {
      errorLogException(ex);
      throw new DPException(ex.getMessage(), ex);
    }
    catch (IOException ex)
    {
      errorLogException(ex);
      throw new DPException(ex.getMessage(), ex);
    }
    catch (EpiSQLException ex)
    {
      errorLogException(ex);
      throw new DPException(ex.getMessage(), ex);
    }
    finally
    {
      // Same rule as in fetch: a record holding a stream still reads from rs and selectStmt, so
      // they stay open only when the query succeeded and at least one stream was read.
      if (!hasStreamable || !isASuccess)
      {
        SQLFactory.safeClose(rs);
        SQLFactory.safeClose(selectStmt);
      }
    }
  }

  /**
   * Returns a DPQueryStringObject for uniquely identifying the query and the
   * datastore
   * 
   * @param recordSetType
   *          the RecordSetType
   * @param query
   *          the DPQuery
   * @return the DPQueryStringObject
   * @throws DPException
   */
  public DPQueryStringObject getQueryString(RecordSetType recordSetType,
      DPQuery query)
      throws DPException
  {
    SelectStatement selectStmt = null;
    try
    {
      infoDebugPrintOnNewLine("QUERYSTRING");
      // Built without a connection. The statement is only rendered to text and is never executed.
      SQLCreator sqllocal = new SQLCreator(DBFactory
          .getDbNameFromDriverType(recordSetType.getDataSource()
              .getPropertyAsString("serverType")));
      DataSource dataSource = recordSetType.getDataSource();
      recordSetType.getDataSource();
      Boolean quoteValue = dataSource.getPropertyAsBoolean("isColumnQuoted");
      if (quoteValue != null)
      {
        sqllocal.QuoteColumns(quoteValue.booleanValue());
      }
      selectStmt = sqllocal.createQuery(recordSetType, query);

      // The table name with "0" appended is passed along, so ORDERS gives ORDERS0.
      return new DPQueryStringObject(recordSetType, selectStmt
          .toSQLWithParamString(), recordSetType.getRecordSetPhysicalName()
          + "0", selectStmt.getSelectString(), selectStmt.getFromString(),
          selectStmt.getWhereString(), selectStmt.getOrderByString());

    }
    catch (Exception ex)
    {
      // Every Exception, including runtime ones, is wrapped in DPException.
      errorLogException(ex);
      throw new DPException(ex.getMessage(), ex);
    }
    finally
    {
      if (selectStmt != null)
      {
        try
        {
          selectStmt.close();
        }
        catch (SQLException ex)
        {
        }
      }
    }
  }

  public Object[][] aggregateQuery(DPConnection conn,
      RecordSetType recordSetType, DPQuery whereQuery,
      DPQueryElement[] selectList, DPQuery havingQuery,
      DPQueryElement[] groupList)
      throws com.quaretec.shr.data.dp.exception.DPException
  {
    ResultSet rs = null;
    Connection lConn = verifyConnection(conn);
    SelectStatement selectStmt = null;

    long t = 0L;
    String printSql = "";
    try
    {
      infoDebugPrintOnNewLine("QUERY");

      if (_log.isDebugEnabled())
        t = System.currentTimeMillis();

      SQLCreator sqllocal = new SQLCreator(lConn, DBFactory
          .getDbNameFromDriverType(recordSetType.getDataSource()
              .getPropertyAsString("serverType")));

      DataSource dataSource = recordSetType.getDataSource();
      recordSetType.getDataSource();
      Boolean quoteValue = dataSource.getPropertyAsBoolean("isColumnQuoted");
      if (quoteValue != null)
      {
        sqllocal.QuoteColumns(quoteValue.booleanValue());
      }
      selectStmt = sqllocal.createAggregateQuery(recordSetType,
                                                 whereQuery,
                                                 selectList,
                                                 havingQuery,
                                                 groupList);
      printSql = selectStmt.toSQLWithParamString();
      if (_log.isDebugEnabled())
      {
        infoDebugPrintOnNewLine1(" The SQL created is: ", printSql);
      }

      rs = selectStmt.executeQuery();
      ArrayList fetchedRows = new ArrayList();

      // process the result set
      while (rs.next())
      {
        // Each select element must be an AggregateElement wrapping a QueryElement. Any other type
        // raises ClassCastException, which is not wrapped in DPException.
        Object[] row = new Object[selectList.length];
        for (int i = 0; i < selectList.length; i++)
        {
          // Values are read by position i + 1, so the statement's columns must follow the order of
          // selectList.
          row[i] = SQLCreator
              .typeCastField(rs.getObject(i + 1),
                             ((QueryElement) ((AggregateElement) selectList[i])
                                 .getDPQueryElement()).getType(),
                             ((QueryElement) ((AggregateElement) selectList[i])
                                 .getDPQueryElement()).getTimeZone(),
                             null);
        }
        fetchedRows.add(row);
      }

      // transfer it to a 2-D array
      Object theResult[][] = new Object[fetchedRows.size()][selectList.length];
      // With no rows the outer array has length zero, while each row keeps selectList.length
      // entries.
      for (int i = 0; i < fetchedRows.size(); i++)
      {
        Object[] row = (Object[]) fetchedRows.get(i);
        for (int j = 0; j < selectList.length; j++)
        {
          theResult[i][j] = row[j];
        }
      }
      if (_log.isDebugEnabled())
      {
        _log.debug("DATA_PROVIDER_IMPL_AGGQUERY_TIME",
                   "{0} ms for reading {1} records. SQL: {2}",
                   SuggestedCategory.DATA_PROVIDER,
                   new Object[] { new Long(System.currentTimeMillis() - t),
                                 new Integer(fetchedRows.size()),
                                 printSql });
      }

      return theResult;

    }
    catch (SQLException ex)
    {
      errorLogException(ex);
      throw new DPException(ex.getMessage(), ex);
    }
    catch (EpiSQLException ex)
    {
      errorLogException(ex);
      throw new DPException(ex.getMessage(), ex);
    }
    finally
    {
      // Aggregate results never hold streams, so the result set and statement are always closed.
      SQLFactory.safeClose(rs);
      SQLFactory.safeClose(selectStmt);
    }
  }

  /**
   * Performs a dquery for a recordset.
   * 
   * @param recordSetType
   *          the RecordSetType on which the query is applicable.
   * @param query
   *          the DPQuery specifies the query to be used.
   * @param fields
   *          the list of columns which are to be sent back.
   * @return the Object[][] that contains the result of the query. If no records
   *         are found, then the an empty array of 0,0 dimensions should be
   *         returned.
   * @throws com.quaretec.shr.data.dp.exception.DPException
   *           if there is an error while trying to fetch the query result.
   */

  public Object[][] dquery(DPConnection conn, RecordSetType recordSetType,
      DPQuery query, DPFieldElement[] fields)
      throws com.quaretec.shr.data.dp.exception.DPException
  {
    Connection lConn = verifyConnection(conn);
    SelectStatement selectStmt = null;
    ResultSet rs = null;
    long t = 0L;
    String printSql = "";
    try
    {
      if (_log.isDebugEnabled())
        t = System.currentTimeMillis();

      infoDebugPrintOnNewLine("QUERY");
      SQLCreator sqllocal = new SQLCreator(lConn, DBFactory
          .getDbNameFromDriverType(recordSetType.getDataSource()
              .getPropertyAsString("serverType")));
      DataSource dataSource = recordSetType.getDataSource();
      recordSetType.getDataSource();
      Boolean quoteValue = dataSource.getPropertyAsBoolean("isColumnQuoted");
      if (quoteValue != null)
      {
        sqllocal.QuoteColumns(quoteValue.booleanValue());
      }
      selectStmt = sqllocal.createQuery(recordSetType, query, fields, true);
      printSql = selectStmt.toSQLWithParamString();
      if (_log.isDebugEnabled())
      {
        infoDebugPrintOnNewLine1(" The SQL created is: ", printSql);
      }
      rs = selectStmt.executeQuery();

      ArrayList fetchedRows = new ArrayList();
      while (rs.next())
      {
        Object row[] = new Object[fields.length];
        for (int i = 0; i < fields.length; i++)
        {
          // Values are read by position, so the statement's columns must follow the order of
          // fields.
          row[i] = SQLCreator.typeCastField(rs.getObject(i + 1),
                                            fields[i].getTargetField());
        }
        fetchedRows.add(row);
      }

      // With no rows this is Object[0][fields.length].
      Object theResult[][] = new Object[fetchedRows.size()][fields.length];
      for (int i = 0; i < fetchedRows.size(); i++)
      {
        Object[] row = (Object[]) fetchedRows.get(i);
        for (int j = 0; j < fields.length; j++)
          theResult[i][j] = row[j];

      }
      if (_log.isDebugEnabled())
      {
        _log.debug("DATA_PROVIDER_IMPL_DQUERY_TIME",
                   "{0} ms for reading {1} records. SQL: {2}",
                   SuggestedCategory.DATA_PROVIDER,
                   new Object[] { new Long(System.currentTimeMillis() - t),
                                 new Integer(fetchedRows.size()),
                                 printSql });
      }

      return theResult;

    }
    catch (SQLException ex)
    {
      errorLogException(ex);
      throw new DPException(ex.getMessage(), ex);
    }
    catch (EpiSQLException ex)
    {
      errorLogException(ex);
      throw new DPException(ex.getMessage(), ex);
    }
    finally
    {
      // Values are copied out before this point, so closing here never cuts off a field.
      SQLFactory.safeClose(rs);
      SQLFactory.safeClose(selectStmt);
    }
  }

  /**
   * Performs an insert of the record into the data store.
   * 
   * @param DPConnection
   *          the DPConnection to be used.
   * @param DPRecord
   *          to be used for inserting into the data store. If one to many is
   *          specified, then the to-many is looped through and added to the
   *          relationship. If many to many then, only the primary keys of the
   *          related recordset is used to form the relationship. Other
   *          attributes do not have a place to go in the sql generated.
   * @param DPInsertSpecification
   *          to be used for inserting into the data store.
   * @return DPRecordKey the primary key of the inserted record.
   * @throws com.quaretec.shr.data.dp.exception.DPException
   *           if there is an error while doing the insert.
   */
  public DPRecordKey insert(DPConnection conn, DPRecord record,
      DPInsertSpecification insertSpec)
      throws com.quaretec.shr.data.dp.exception.DPException
  {
    Connection lConn = verifyConnection(conn);
    InsertStatement insertStmt = null;
    DPRecordKey recKey = null;
    try
    {
      infoDebugPrint("INSERT");
      SQLCreator sqllocal = new SQLCreator(lConn, DBFactory
          .getDbNameFromDriverType(record.getRecordSetType().getDataSource()
              .getPropertyAsString("serverType")));
      DataSource dataSource = record.getRecordSetType().getDataSource();
      record.getRecordSetType().getDataSource();
      Boolean quoteValue = dataSource.getPropertyAsBoolean("isColumnQuoted");
      if (quoteValue != null)
      {
        sqllocal.QuoteColumns(quoteValue.booleanValue());
      }
      printvalues(record);
      insertStmt = sqllocal.createInsert(record, insertSpec);
      String loggedSQL = null;
      // The SQL text is built only when debug logging or tsy_transactions logging needs it.
      if (_log.isDebugEnabled())
      {
        loggedSQL = insertStmt.toSQLWithParamString();
        infoDebugPrintOnNewLine1(" The SQL created is: ", loggedSQL);
      }

      RecordSetType recSetType = record.getRecordSetType();
      if (record.getRecordSetType().isDPAutomaticPrimaryKey())
      {
        // the generated key is returned in lastkeyused
        Integer[] lastkeyused = new Integer[1];

        String seqName = "";
        // A sequence name is required only on Oracle. A missing "Sequence Name" property fails
        // here, before any SQL runs. Other databases pass an empty name.
        if (sqllocal.getDbProductName().equalsIgnoreCase("Oracle"))
        {
          Object objProp = recSetType.getProperty("Sequence Name");
          if (objProp == null)
          {
            throw new DPPropValueException(new Object[] { "Sequence Name",
                                                         " datarecordset "
                                                             + recSetType
                                                                 .getRecordSetName() });
          }
          seqName = objProp.toString();
        }
        // lastkeyused has room for one value, so a single-field generated key is assumed when the
        // RecordKey is built from it.
        insertStmt.executeUpdate(seqName, lastkeyused);
        // create a recordkey from the PK and return it as retval
        recKey = new RecordKey(lastkeyused,
            record.getRecordSetType().getPrimaryKeyFieldSet());
      }
      else
      {
        insertStmt.executeUpdate(null);
        // Without automatic keys, the record must already carry its primary key, and that key is
        // returned as is.
        recKey = record.getPrimaryKey();
      }

      if (!NO_TSY_LOGGING
          && Algorithms
              .getBooleanValueFromObjectValue(record.getRecordSetType()
                  .getDataSource().getProperty(
                      TSY_TRANSACTION_DATA_SOURCE_PROPERTY), false))
      {
        if (loggedSQL == null)
        {
          loggedSQL = insertStmt.toSQLWithParamString();
        }
        try
        {
          // This log row goes through the same connection after the insert has run. A failure
          // surfaces as DPException and leaves the insert in place unless the caller's transaction
          // is rolled back.
          logToTsyTransactions(lConn,
                               record,
                               loggedSQL,
                               TSY_TRANSACTION_ACTION_INSERT);
        }
        catch (SQLException ex)
        {
          errorLogException(ex);
          throw new DPException(ex.getMessage(), ex);
        }
      }

      // The follow-up step gets a condition selecting the new row by recKey, so it can only run
      // after the key is known.
      SearchCondition sCondition = sqllocal.createWhereClauseFromKey(recSetType
          .getPrimaryKeyFieldSet(), recKey);
      insertStmt.executeUpdateFollowUp(sCondition);
    }
    catch (EpiSQLException ex)
    {
      errorLogException(ex);
      throw new DPException(ex.getMessage(), ex);
    }
    finally
    {
      if (insertStmt != null)
      {
        try
        {
          insertStmt.close();
        }
        catch (SQLException ex)
        {
        }
      }
    }
    return recKey;
  }

  /**
   * Performs a delete of the recordset data, given a query specification.
   * 
   * @param DPConnection
   *          the DPConnection to be used
   * @param DPRecordset
   *          used to decide where to delete.
   * @param DPQuery
   *          for the delete.
   * @return int the size of the records deleted. If unknown, then -1 should be
   *         returned.
   * @throws com.quaretec.shr.data.dp.exception.DPException
   *           if there is an error while doing the delete.
   */
  public int delete(DPConnection conn, RecordSetType recordSetType,
      DPQuery query)
      throws com.quaretec.shr.data.dp.exception.DPException
  {
    Connection lConn = verifyConnection(conn);
    @SuppressWarnings("unused")
    int deleteRecords = 0;
    DeleteStatement deleteStmt = null;
    try
    {
      infoDebugPrintOnNewLine("DELETE");
      SQLCreator sqllocal = new SQLCreator(lConn, DBFactory
          .getDbNameFromDriverType(recordSetType.getDataSource()
              .getPropertyAsString("serverType")));
      DataSource dataSource = recordSetType.getDataSource();
      recordSetType.getDataSource();
      Boolean quoteValue = dataSource.getPropertyAsBoolean("isColumnQuoted");
      if (quoteValue != null)
      {
        sqllocal.QuoteColumns(quoteValue.booleanValue());
      }
      deleteStmt = sqllocal.createDelete(recordSetType, query);
      if (_log.isDebugEnabled())
      {
        infoDebugPrintOnNewLine1(" The SQL created is: ", deleteStmt
            .toSQLWithParamString());
      }
      // Returns the driver's update count, which is zero when nothing matched.
      return deleteStmt.executeUpdate();
    }
    catch (EpiSQLException ex)
    {
      errorLogException(ex);
      throw new DPException(ex.getMessage(), ex);
    }
    finally
    {
      if (deleteStmt != null)
      {
        try
        {
          deleteStmt.close();
        }
        catch (SQLException ex)
        {
        }
      }
    }

  }

  /**
   * Performs a delete of the record from the data store.
   * 
   * @param DPConnection
   *          the DPConnection to be used.
   * @param DPRecord
   *          to be used for deleting from the data store.
   * @param DPDeleteSpecification
   *          indicating if this is to be a search and delete or key based
   *          delete.
   * @return int the number of records deleted. If -1 is returned then the data
   *         provider does not keep track of the number of records deleted.
   * @throws com.quaretec.shr.data.dp.exception.DPException
   *           if there is an error while doing the delete.
   */
  public int delete(DPConnection conn, DPRecord record,
      DPDeleteSpecification deleteSpec)
      throws com.quaretec.shr.data.dp.exception.DPException
  {
    // The cascade property is checked before the delete specification. On such a data source, even
    // a delete carrying a query goes through the stored procedure for this record's key alone.
    if (Algorithms.getBooleanValueFromObjectValue(record.getRecordSetType()
        .getDataSource().getProperty(CASCADE_DELETE_DATA_SOURCE_PROPERTY),
        false))
    {
      Connection lConn = verifyConnection(conn);
      // Only the first primary key field is passed. Composite keys are reduced to it, as text.
      String primaryKey = record.getPrimaryKey().getValueForField(0)
          .toString();
      String tableName = record.getRecordSetType().getRecordSetPhysicalName();
      // For physical name ORDERS this gives {call ORDERS_CD(?)}.
      String sql = "{call " + tableName + "_CD" + "(?)}";

      CallableStatement callStmt = null;
      try
      {
        infoDebugPrintOnNewLine("CASCADE-DELETE sql: {0}, id: {1}",
                                sql,
                                primaryKey);
        callStmt = lConn.prepareCall(sql);
        callStmt.setString(1, primaryKey);
        callStmt.execute();

        if (!NO_TSY_LOGGING
            && Algorithms.getBooleanValueFromObjectValue(record
                .getRecordSetType().getDataSource().getProperty(
                    TSY_TRANSACTION_DATA_SOURCE_PROPERTY), false))
        {
          // The logged SQL has the primary key inlined in single quotes
          String loggedSQL = "{call " + tableName + "_CD" + "('" + primaryKey
              + "')}";
          logToTsyTransactions(lConn,
                               record,
                               loggedSQL,
                               TSY_TRANSACTION_ACTION_DELETE);
        }
      }
      catch (SQLException ex)
      {
        errorLogException(ex);
        throw new DPException(ex.getMessage(), ex);
      }
      catch (EpiSQLException ex)
      {
        errorLogException(ex);
        throw new DPException(ex.getMessage(), ex);
      }
      finally
      {
        SQLFactory.safeClose(callStmt);
      }

      // The result always reports one deleted record. The procedure's own row count is not read.
      return 1;
    }

    // Query deletes are delegated and are never logged to tsy_transactions. Only the cascade path
    // logs deletes.
    if (deleteSpec != null && deleteSpec.getQuery() != null)
    {
      return delete(conn, deleteSpec.getRecordSetType(), deleteSpec.getQuery());
    }
    Connection lConn = verifyConnection(conn);

    @SuppressWarnings("unused")
    int deleteRecords = 0;
    DeleteStatement deleteStmt = null;
    try
    {

      infoDebugPrint("DELETE");
      SQLCreator sqllocal = new SQLCreator(lConn, DBFactory
          .getDbNameFromDriverType(record.getRecordSetType().getDataSource()
              .getPropertyAsString("serverType")));
      DataSource dataSource = record.getRecordSetType().getDataSource();
      record.getRecordSetType().getDataSource();
      Boolean quoteValue = dataSource.getPropertyAsBoolean("isColumnQuoted");
      if (quoteValue != null)
      {
        sqllocal.QuoteColumns(quoteValue.booleanValue());
      }

      deleteStmt = sqllocal.createDelete(record);
      if (_log.isDebugEnabled())
      {
        infoDebugPrintOnNewLine1(" The SQL created is: ", deleteStmt
            .toSQLWithParamString());
      }
      // The statement is built from the record alone, and deleteSpec is not consulted on this
      // path.
      return deleteStmt.executeUpdate();
    }
    catch (EpiSQLException ex)
    {
      errorLogException(ex);
      throw new DPException(ex.getMessage(), ex);
    }
    finally
    {
      if (deleteStmt != null)
      {
        try
        {
          deleteStmt.close();
        }
        catch (SQLException ex)
        {
        }
      }
    }
  }

  /**
   * Performs an update of the record in the data store.
   * 
   * @param DPConnection
   *          the DPConnection to be used.
   * @param DPRecord
   *          to be used for updating into the data store. This only uses the
   *          primary key to find the record to update. Does not add a new
   *          relationship or update the relationship. If you want to do those
   *          make those calls on the record individually.
   * @param DPUpdateSpecification
   *          to be used for this update.
   * @throws com.quaretec.shr.data.dp.exception.DPException
   *           if there is an error while doing the update.
   */

  public int update(DPConnection conn, DPRecord record,
      DPUpdateSpecification updateSpec)
      throws com.quaretec.shr.data.dp.exception.DPException
  {
    // Query-based updates are delegated to the overload below, which does not log to
    // tsy_transactions.
    if (updateSpec != null && updateSpec.getQuery() != null)
    {
      return update(conn, record, updateSpec.getQuery());
    }
    Connection lConn = verifyConnection(conn);
    UpdateStatement updateStmt = null;
    try
    {
      infoDebugPrint("UPDATE");
      SQLCreator sqllocal = new SQLCreator(lConn, DBFactory
          .getDbNameFromDriverType(record.getRecordSetType().getDataSource()
              .getPropertyAsString("serverType")));
      DataSource dataSource = record.getRecordSetType().getDataSource();
      record.getRecordSetType().getDataSource();
      Boolean quoteValue = dataSource.getPropertyAsBoolean("isColumnQuoted");

      // QuoteColumnValues
      if (quoteValue != null)
      {
        sqllocal.QuoteColumns(quoteValue.booleanValue());
      }

      printvalues(record);
      updateStmt = sqllocal.createUpdate(record, updateSpec);
      String loggedSQL = null;
      if (_log.isDebugEnabled())
      {
        loggedSQL = updateStmt.toSQLWithParamString();
        infoDebugPrintOnNewLine1(" The SQL created is: ", updateStmt
            .toSQLWithParamString());
      }

      // The log row is written after the update, on the same connection. A logging failure reaches
      // the caller as DPException with the update already executed.
      int ret = updateStmt.executeUpdate();

      // Now update the TSY_TRANSACTIONS table if this is needed
      if (!NO_TSY_LOGGING
          && Algorithms
              .getBooleanValueFromObjectValue(record.getRecordSetType()
                  .getDataSource().getProperty(
                      TSY_TRANSACTION_DATA_SOURCE_PROPERTY), false))
      {
        if (loggedSQL == null)
        {
          loggedSQL = updateStmt.toSQLWithParamString();
        }
        try
        {
          logToTsyTransactions(lConn,
                               record,
                               loggedSQL,
                               TSY_TRANSACTION_ACTION_UPDATE);
        }
        catch (SQLException ex)
        {
          errorLogException(ex);
          throw new DPException(ex.getMessage(), ex);
        }
      }

      return ret;
    }
    catch (EpiSQLException ex)
    {
      errorLogException(ex);
      throw new DPException(ex.getMessage(), ex);
    }
    finally
    {
      if (updateStmt != null)
      {
        try
        {
          updateStmt.close();
        }
        catch (SQLException ex)
        {
        }
      }
    }
  }

  // Converts a transaction isolation level to a valid
  // java.sql.Connection
  // transaction isolation level.
  private int convertIsolationLevel(int dpIsolationLevel)
      throws DPException
  {
    // Only levels 2 to 5 are accepted, each mapped to the JDBC constant below. Any other value,
    // including 0, throws DPException.
    switch (dpIsolationLevel)
    {
      case DPTransactionSupport.TRANSACTION_READ_COMMITTED:
        return Connection.TRANSACTION_READ_COMMITTED;
      case DPTransactionSupport.TRANSACTION_READ_UNCOMMITTED:
        return Connection.TRANSACTION_READ_UNCOMMITTED;
      case DPTransactionSupport.TRANSACTION_REPEATABLE_READ:
        return Connection.TRANSACTION_REPEATABLE_READ;
      case DPTransactionSupport.TRANSACTION_SERIALIZABLE:
        return Connection.TRANSACTION_SERIALIZABLE;
    }
    infoLogPrintOnNewLine("Throwing an isolation related error.");
    throw new DPException("EXP_SQLDP_INVALID_ISOLATION_LEVEL",
                          "Isolation level {0} is invalid",
                          new Object[] { IntegerConstants
                              .getInteger(dpIsolationLevel) });
  }

  public int update(DPConnection conn, DPRecord record, DPQuery query)
      throws com.quaretec.shr.data.dp.exception.DPException
  {
    Connection lConn = verifyConnection(conn);
    @SuppressWarnings("unused")
    int updatedRecords = 0;
    UpdateStatement updateStmt = null;
    try
    {
      infoDebugPrintOnNewLine("UPDATE");
      SQLCreator sqllocal = new SQLCreator(lConn, DBFactory
          .getDbNameFromDriverType(record.getRecordSetType().getDataSource()
              .getPropertyAsString("serverType")));

      RecordSetType recordSetType = record.getRecordSetType();
      DataSource dataSource = recordSetType.getDataSource();
      recordSetType.getDataSource();
      Boolean quoteValue = dataSource.getPropertyAsBoolean("isColumnQuoted");
      if (quoteValue != null)
      {
        sqllocal.QuoteColumns(quoteValue.booleanValue());
      }

      updateStmt = sqllocal.createUpdate(record, query);
      if (_log.isDebugEnabled())
      {
        infoDebugPrintOnNewLine1(" The SQL created is: ", updateStmt
            .toSQLWithParamString());
      }
      // Returns the number of rows the query matched, which can be zero or more than one.
      return updateStmt.executeUpdate();
    }
    catch (EpiSQLException ex)
    {
      errorLogException(ex);
      throw new DPException(ex.getMessage(), ex);
    }
    finally
    {
      if (updateStmt != null)
      {
        try
        {
          updateStmt.close();
        }
        catch (SQLException ex)
        {
        }
      }
    }
  }

  /**
   * Used to begin transaction. Transactions are applicable and valid only for
   * one data provider at a time.
   * 
   * @param DPConnection
   *          the DPConnection to be used
   * @param isolationLevel
   *          the isolationLevel
   * @see DPTransactionSupport.ISOLATION_SERIALIZABLE
   * @see DPTransactionSupport.ISOLATION_REPEATABLE_READ
   * @see DPTransactionSupport.ISOLATION_READ_COMMITTED
   * @see DPTransactionSupport.ISOLATION_READ_UNCOMMITTED
   * @throws com.quaretec.shr.data.dp.exception.DPException
   *           if the isolation level is invalid or there is an error while
   *           starting the transaction.
   */
  public void beginTransaction(DPConnection conn, int dpIsolationLevel)
      throws com.quaretec.shr.data.dp.exception.DPException
  {
    // Pair each call with one commit or rollback. A second call before that saves false as the
    // status to restore, so the original autocommit status is lost.
    Connection lConn = verifyConnection(conn);
    // The level is converted before the try, so an invalid level throws without touching the
    // connection.
    int isolationLevel = convertIsolationLevel(dpIsolationLevel);
    try
    {
      lConn.setTransactionIsolation(isolationLevel);
      // get the current autocommit status
      ((SQLDPConnection) conn).oldAutoCommitStatus = lConn != null
          && lConn.getAutoCommit();
      // Autocommit is switched off only after its old value was saved on the SQLDPConnection.
      lConn.setAutoCommit(false);
    }
    catch (SQLException ex)
    {
      throw new DPException(ex.getMessage(), ex);
    }
  }

  /**
   * Used to commit transaction. Transactions are applicable and valid only for
   * one data provider at a time.
   * 
   * @param DPConnection
   *          the DPConnection to be used
   * @throws com.quaretec.shr.data.dp.exception.DPException
   *           if there is an error while trying to commit the operations in
   *           the transaction.
   */
  public void commitTransaction(DPConnection conn)
      throws com.quaretec.shr.data.dp.exception.DPException
  {
    Connection lConn = verifyConnection(conn);
    try
    {
      // If commit throws, autocommit is not restored and stays off.
      lConn.commit();
      // put the autocommit back to its old status
      if (lConn != null)
      {
        lConn.setAutoCommit(((SQLDPConnection) conn).oldAutoCommitStatus);
      }
    }
    catch (SQLException ex)
    {
      throw new DPException(ex.getMessage(), ex);
    }
  }

  /**
   * Used to rollback transaction. Transactions are applicable and valid only
   * for one data provider at a time.
   * 
   * @param DPConnection
   *          the DPConnection to be used
   * @throws com.quaretec.shr.data.dp.exception.DPException
   *           if there is an error while trying to rollback the operations in
   *           the transaction.
   */
  public void rollbackTransaction(DPConnection conn)
      throws com.quaretec.shr.data.dp.exception.DPException
  {
    Connection lConn = verifyConnection(conn);
    try
    {
      // If rollback throws, autocommit is not restored and stays off.
      lConn.rollback();
      // put the autocommit back to its old status
      if (lConn != null)
      {
        lConn.setAutoCommit(((SQLDPConnection) conn).oldAutoCommitStatus);
      }
    }
    catch (SQLException ex)
    {
      throw new DPException(ex.getMessage(), ex);
    }
  }

  /**
   * Each result column is mapped to the field with the same physical name, so column names must
   * match field physical names. Returns true if any field received an open stream.
   */
  protected final static boolean populateRecord(ResultSet rs, DPRecord record,
      String dbName, SelectStatement selectStmt)
      throws SQLException,
             IOException,
             DPException
  {
    boolean hasStreamable = false;
    // get the result set metadata, and create the fields list.
    ResultSetMetaData metadata = rs.getMetaData();
    RecordSetType rst = record.getRecordSetType();

    int numEntries = metadata.getColumnCount();
    // 0 means no LONG column was found. Otherwise it is the 1-based index of the first one, and it
    // is set only for Oracle.
    int thanksToLarryReadTheLongFirst = 0;

    // for Oracle: the LONG column has to be read first, so it's checked if
    // there is a LONG field.
    if (dbName.equalsIgnoreCase("Oracle"))
    {
      for (int i = 1; i <= numEntries; i++)
      {
        if (rs.getMetaData().getColumnTypeName(i).equalsIgnoreCase("LONG"))
        {
          thanksToLarryReadTheLongFirst = i;
          break;
        }
      }
    }

    int currFieldIndex = 0;

    for (int i = 1; i <= numEntries; i++)
    {
      // The LONG column is read just before column 1 and then skipped at its own position below,
      // so every column is still read exactly once. Only the first LONG column found gets this
      // treatment.
      if (thanksToLarryReadTheLongFirst > 0 && i == 1)
      {
        // LONG field found - read immediately and populate
        String colName = metadata.getColumnName(thanksToLarryReadTheLongFirst);
        currFieldIndex = rst.getFieldIndexPhysical(colName);
        if (setFieldValue(rst,
                          record,
                          currFieldIndex,
                          rs,
                          thanksToLarryReadTheLongFirst,
                          dbName,
                          selectStmt))
        {
          hasStreamable = true;
        }
      }

      // Other fields are read if they are not the LONG
      if (thanksToLarryReadTheLongFirst != i)
      { // what field this resultset column represents
        String colName = metadata.getColumnName(i);
        currFieldIndex = rst.getFieldIndexPhysical(colName);
        if (setFieldValue(rst, record, currFieldIndex, rs, i, dbName, selectStmt))
        {
          hasStreamable = true;
        }
      }
    } // each column

    return hasStreamable;
  }

  // Populates a record and its related records from the current row of a query
  protected final static boolean populateRelatedRecord(ResultSet rs,
      DPRecordSet recordSet,
      DPRecord record,
      DPQuery query,
      List tableInfoList,
      String dbName,
      SelectStatement selectStmt)
      throws SQLException,
             IOException,
             DPException
  {
    boolean hasStreamable = false;
    TableInfo tbInfo = null;
    String oldTableAlias = "";
    int relRecordCount = 0;
    RecordSetType rst = null;
    String colName = "";
    List relatedFieldSet = query.getRelatedFieldSetHints();

    ResultSetMetaData metadata = rs.getMetaData();

    int currFieldIndex = 0;
    DPRecord relRecord = null;
    DPRecordKey key = null;

    int numEntries = metadata.getColumnCount();

    for (int i = 1; i <= numEntries; i++)
    {
      // tableInfoList holds one entry per result column, in column order, so it must be at least
      // as long as the column count.
      tbInfo = (TableInfo) tableInfoList.get(i - 1);

      String tableName = tbInfo.getTableName();
      String tableAlias = tbInfo.getTableAlias();
      colName = tbInfo.getColumnName();
      // An empty table name marks a column of the base record.
      if (tableName.equals(""))
      { // The rs row for the record table
        // get the recordset type for this record
        rst = record.getRecordSetType();
        currFieldIndex = rst.getFieldIndexPhysical(colName);
        if (setFieldValue(rst, record, currFieldIndex, rs, i, dbName, selectStmt))
        {
          hasStreamable = true;
        }
      }
      else
      { // The rs row is for related table
        // Each change of alias takes the next hint in order. The columns of each related table
        // must therefore be contiguous and appear in the same order as the related field set
        // hints. A table name mismatch is only logged here, whereas the fetch variant throws.
        if (tableAlias != oldTableAlias)
        {
          // this is a new relation hint, use appropriate way to
          // navigate to the related record
          DPRelatedFieldSetHint relatedFieldSetHint = (DPRelatedFieldSetHint) relatedFieldSet
              .get(relRecordCount);
          DPRelatedRecordSet relatedRecordSet = recordSet
              .getRelatedRecordSet(record,
                      relatedFieldSetHint
                      .getRelationshipTypeElementsToFollow());
          rst = relatedRecordSet.getRecordSetType();
          if (!rst.getRecordSetPhysicalName().equals(tableName))
          {
            _log
                .error("DATA_PROVIDER_IMPL_Metadata_Corruption1",
                       "Table Names in a related records should not repeat themselves and should follow a order. How come the table names and its order do not match! Check your metadata, especially the Many to many relationships. {0}, {1}",
                       SuggestedCategory.DATA_PROVIDER,
                       new String[] { rst
                           .getRecordSetPhysicalName(),
                                     tableName });
          }

          // fetch the column values from the resultSets
          Object[] keyValues = getKeyValuesFromResultSet(rs,
              rst.getPrimaryKeyFieldSet(),
              i);

          // The key columns were searched from column i onward, so a same-named key column of the
          // base table earlier in the row is not used.
          key = relatedRecordSet.createNewKey(keyValues);

          relRecord = relatedRecordSet.createNewRecord(key);

          // The related record is created and linked once per related table per row. Later columns
          // of the same alias fill that same relRecord.
          relatedRecordSet.addToRelationship(key);

          relRecordCount++;
        }
        currFieldIndex = rst.getFieldIndexPhysical(colName);
        if (setFieldValue(rst,
                          relRecord,
                          currFieldIndex,
                          rs,
                          i,
                          dbName,
                          selectStmt))
        {
          hasStreamable = true;
        }
        oldTableAlias = tableAlias;
      }
    }

    return hasStreamable;
  }

  protected final static boolean populateRelatedRecord(ResultSet rs,
      DPRecord record,
      DPFetchSpecification fetchSpec,
      List tableInfoList,
      String dbName,
      SelectStatement selectStmt)
      throws SQLException,
             IOException,
             DPException
  {
    boolean hasStreamable = false;
    TableInfo tbInfo = null;
    String oldTableName = "";
    int relRecordCount = 0;
    RecordSetType rst = null;
    String colName = "";
    DPRelatedFieldSetHint[] relatedFieldSet = fetchSpec
        .getOptionalRelatedFieldSets();

    ResultSetMetaData metadata = rs.getMetaData();

    int numEntries = metadata.getColumnCount();
    int currFieldIndex = 0;
    DPRecord relRecord = null;
    DPRelatedRecordSet relRecordSet = null;
    DPRecordKey key = null;
    int repeatFieldIndex = 0;
    int stopRepeatFieldIndex = 0;

    for (int i = 1; i <= numEntries; i++)
    {
      tbInfo = (TableInfo) tableInfoList.get(i - 1);

      String tableName = tbInfo.getTableName();
      colName = tbInfo.getColumnName();
      // As in the query variant, an empty table name marks a column of the fetched record itself.
      if (tableName.equals(""))
      {
        // get the recordset type for this record
        rst = record.getRecordSetType();
        currFieldIndex = rst.getFieldIndexPhysical(colName);
        if (setFieldValue(rst, record, currFieldIndex, rs, i, dbName, selectStmt))
        {
          hasStreamable = true;
        }
      }
      else
      {
        // This is a new relation hint, use appropriate way to navigate to the
        // related record
        if (tableName != oldTableName)
        {
          if (repeatFieldIndex > 0)
          {
            stopRepeatFieldIndex = currFieldIndex;
          }
          relRecordSet = fetchSpec
              .getRelatedRecordSet(record, relatedFieldSet[relRecordCount]
                  .getRelationshipTypeElementsToFollow());
          rst = relRecordSet.getRecordSetType();
          if (!rst.getRecordSetPhysicalName().equals(tableName))
          {
            // Here a mismatch aborts the fetch, because filling the wrong record set type would
            // map columns to unrelated fields.
            throw new DPException(
                "Metadata_Corruption2",
                "Table Names in a related records should not repeat themselves and should follow a order. How come the table names and its order do not match! Check your metadata, especially the Many to many relationships. {0}, {1}",
                new String[] { rst.getRecordSetPhysicalName(), tableName });
          }

          // fetch the column values from the resultSets
          FieldSet fdSet = rst.getPrimaryKeyFieldSet();
          Object[] keyValues = getKeyValuesFromResultSet(rs, fdSet, i);
          key = relRecordSet.createNewKey(keyValues);

          relRecord = relRecordSet.createNewRecord(key);

          relRecordSet.addToRelationship(key);
          // remember where a one to many related recordset starts
          if (fetchSpec.isRelationshipOneToMany(relatedFieldSet[relRecordCount]
              .getRelationshipTypeElementsToFollow()))
          {
            repeatFieldIndex = rst.getFieldIndexPhysical(colName);
          }

          relRecordCount++;
        }

        currFieldIndex = rst.getFieldIndexPhysical(colName);
        if (setFieldValue(rst,
                          relRecord,
                          currFieldIndex,
                          rs,
                          i,
                          dbName,
                          selectStmt))
        {
          hasStreamable = true;
        }

        // now process the next column
        oldTableName = tableName;
      }
    }
    // Rows after the first are read only for one-to-many hints. The while loop below runs until
    // the result set is exhausted, so a later one-to-many hint finds no rows left.
    for (int i = 0; i < relatedFieldSet.length; i++)
    {
      if (fetchSpec.isRelationshipOneToMany(relatedFieldSet[i]
          .getRelationshipTypeElementsToFollow()))
      {
        relRecordSet = fetchSpec
            .getRelatedRecordSet(record, relatedFieldSet[i]
                .getRelationshipTypeElementsToFollow());
        FieldSet fdSet = rst.getPrimaryKeyFieldSet();
        // read the remaining rows of a one to many relationship
        while (rs.next())
        {
          Object[] keyValues = getKeyValuesFromResultSet(rs, fdSet, i + 1);

          key = relRecordSet.createNewKey(keyValues);

          relRecord = relRecordSet.createNewRecord(key);

          for (int j = repeatFieldIndex; j <= stopRepeatFieldIndex; j++)
          {
            colName = tbInfo.getColumnName();
            currFieldIndex = rst.getFieldIndexPhysical(colName);
            if (setFieldValue(rst, relRecord, currFieldIndex, rs, j, dbName,
                selectStmt))
            {
              hasStreamable = true;
            }
          }
          relRecordSet.addToRelationship(key);
        }
      }
    }
    return hasStreamable;
  }

  /**
   * Reads column indexOfRS into field currFieldIndex, choosing the JDBC getter by the field's
   * data type. It returns true only when the field now holds an open stream.
   */
  protected static boolean setFieldValue(RecordSetType rst,
      DPRecord record,
      int currFieldIndex,
      ResultSet rs,
      int indexOfRS,
      String dbName,
      SelectStatement selectStmt)
      throws SQLException,
             IOException,
             DPException
  {
    boolean hasStreamable = false;
    Field fd = rst.getField(currFieldIndex);
    Object propvalue = fd.getProperty("Actual Data Type");
    boolean binaryStringData = false;
    InputStream in = null;
    // a CLOB actual data type on Oracle or DB2 is read as a character stream
    if (propvalue != null
        && (dbName.equalsIgnoreCase("Oracle") || dbName
            .equalsIgnoreCase("DB2"))
        && propvalue.toString().toUpperCase().endsWith("CLOB"))
    {
      binaryStringData = true;
    }

    // Get the value and set the field based on the type.
    if (rst.getField(currFieldIndex).getDataType() == BINARY_TYPE)
    {

      try
      {

        if (dbName.equals(DBDatabaseMetaData.INFORMIX_PRODUCT_NAME))
        {
          String infData = "";
          infData = rs.getString(indexOfRS);

          if (infData != null)
          {
            // Convert the infData to a byte stream and pass it to in
            in = new ByteArrayInputStream(infData.getBytes());

          }

        }
        else
        {

          in = rs.getBinaryStream(indexOfRS);
        }
        // The stream is closed in the finally block below, so the cast has to consume it fully
        // before returning. A null column leaves in as null.
        record.setField(currFieldIndex, SQLCreator.typeCastField(in, rst
            .getField(currFieldIndex)));
      }
      catch (SQLException se)
      {
        // If the JDBC driver has trouble returning the
        // data as a stream, retry using getBytes.
        if (DPDataProviderImpl._log.isDebugEnabled())
        {
          DPDataProviderImpl._log
                  .debug("DATA_PROVIDER_IMPL",
                         FILENEWLINE
                         + "Because current JDBC driver does not support ResultSet.getBinaryStream for this data, it is fetched through getBytes",
                         se);
        }
        // The same column is read again in one piece. Nothing was stored in the field by the
        // failed attempt.
        byte[] noStreamBytes = rs.getBytes(indexOfRS);
        record.setField(currFieldIndex, SQLCreator.typeCastField(
                                          noStreamBytes,
                                          rst.getField(currFieldIndex)));
      }
      finally
      {
        // close the input stream opened by rs.getBinaryStream()
        if (in != null)
        {
          in.close();
        }
      }
    }
    else if (rst.getField(currFieldIndex).getDataType() == STREAMABLE_TYPE)
    {
      if (DPDataProviderImpl._log.isDebugEnabled())
      {
        DPDataProviderImpl._log
                .debug("DATA_PROVIDER_GOT_A_STREAMABLE_TYPE",
                       "A streamable data type encountered for field {0} in recordset {1}.",
                       SuggestedCategory.DATA_PROVIDER, new Object[] {
                                                        rst.getField(
                                                            currFieldIndex)
                                                            .getName(),
                                                        rst.getField(
                                                            currFieldIndex)
                                                            .getRecordSetType()
                                                            .getName() });
      }
      // This flag makes fetch and query leave the result set and statement open, because the
      // stream placed in the record reads from them after this method returns.
      hasStreamable = true;
      in = rs.getBinaryStream(indexOfRS);
      // A SQL NULL becomes an EmptyStream, so a field of this type is never null after population.
      // A real stream is wrapped together with rs and selectStmt.
      if (in == null)
      {
        in = new EmptyStream();
      }
      else
      {
        in = new DPStreamWrapper(in, rs, selectStmt);
      }
      record.setField(currFieldIndex, in);
    }
    else if (binaryStringData)
    {
      // This branch is tested after types 5 and 8, so a field of those types with a CLOB actual
      // data type still takes the binary path.
      Reader rd = rs.getCharacterStream(indexOfRS);

      record.setField(currFieldIndex, SQLCreator.typeCastField(
                                        rd,
                                        1,
                                        null,
                                        rst.getField(currFieldIndex)));
    }
    else if (rst.getField(currFieldIndex).getDataType() == GUID_TYPE)
    {
      byte[] guidByte = null;

      // if the db is informix the the data will be in the form of char
      // String and hence casted to byte [].

      if (dbName.equals(DBDatabaseMetaData.INFORMIX_PRODUCT_NAME))
      {
        // Informix returns this type as a character string, so it is cast from type 1 instead of
        // from bytes.
        String strDat = rs.getString(indexOfRS);
        record.setField(currFieldIndex, SQLCreator
            .typeCastField(strDat, STRING_TYPE, null, rst
                .getField(currFieldIndex)));
      }
      else
      {
        guidByte = rs.getBytes(indexOfRS);
        record.setField(currFieldIndex, SQLCreator.typeCastField(
                                          guidByte,
                                          9,
                                          null,
                                          rst.getField(currFieldIndex)));
      }

    }
    else if (rst.getField(currFieldIndex).getDataType() == DATE_TYPE)
    {
      // getTimestamp is used instead of getObject so the cast always receives a java.sql.Timestamp
      // or null.
      record.setField(currFieldIndex, SQLCreator.typeCastField(rs
          .getTimestamp(indexOfRS), rst.getField(currFieldIndex)));
    }
    else
    {
      record.setField(currFieldIndex, SQLCreator.typeCastField(rs
          .getObject(indexOfRS), rst.getField(currFieldIndex)));
    }
    return hasStreamable;
  }

  protected final static Object[] getKeyValuesFromResultSet(ResultSet rs,
      FieldSet keyFieldSet)
      throws SQLException,
             DPException
  {
    // -1 selects lookup by column name over the whole row.
    return getKeyValuesFromResultSet(rs,
                                     keyFieldSet,
                                     -1);
  }

  /**
   * With StartCount -1, each key column is looked up by name anywhere in the row. Otherwise
   * columns are scanned from StartCount to the last one, case-insensitively, and the first match
   * wins. The result has one value per key field, in field set order.
   */
  protected final static Object[] getKeyValuesFromResultSet(ResultSet rs,
      FieldSet keyFieldSet, int StartCount)
      throws SQLException,
             DPException
  {
    int numEntries = keyFieldSet.getNumFields();
    Object[] keyValues = new Object[numEntries];

    ResultSetMetaData rmeta = rs.getMetaData();
    Object attrValue = null;
    for (int i = 0; i < numEntries; i++)
    {
      String attrName = keyFieldSet.getFieldAt(i)
          .getPhysicalName();
      if (StartCount != -1)
      {
        for (int j = StartCount; j <= rmeta.getColumnCount(); j++)
        {
          if (rmeta.getColumnName(j).equalsIgnoreCase(attrName))
          {
            attrValue = SQLCreator.typeCastField(rs.getObject(j), keyFieldSet
                .getFieldAt(i));
            break;
          }
        }
      }
      else
        attrValue = SQLCreator.typeCastField(rs.getObject(attrName), keyFieldSet
            .getFieldAt(i));
      keyValues[i] = attrValue;
    }
    return keyValues;
  }

  protected String createRecordAbsentErrorMessage(DPRecord record)
  {
    StringBuffer msgBuf = new StringBuffer(
        "No records returned by fetch for record type:");
    RecordSetType recordSetType = record.getRecordSetType();

    msgBuf.append(recordSetType.getRecordSetPhysicalName()).append(
        ", primary key (");
    FieldSet pkFS = recordSetType.getPrimaryKeyFieldSet();
    for (int i = 0; i < pkFS.getNumFields(); i++)
    {
      // Each key value is read by field name and padded with a space on both sides. A null value
      // prints as "null".
      msgBuf.append(" " + record.getField(pkFS.getFieldAt(i).getName()) + " ");
    }
    return msgBuf.toString();
  }

  /**
   * Verify that the DPConnection is a SQLDPConnection and return the Java Sql
   * Connection associated with it.
   * 
   * @param conn
   *          the DPConnection
   * @return connection a java sql connection
   * @throws DPException
   *           if conn is null or not a SQLDPConnection
   */
  protected Connection verifyConnection(DPConnection conn)
      throws DPException
  {
    if (conn == null)
    {
      throw new DPException("DPConnection was null.");
    }
    if (!(conn instanceof SQLDPConnection))
    {
      throw new DPException("DPConnection was of type "
          + conn.getClass().getName()
          + " while SQLDPConnection was expected.");
    }
    // The casts to SQLDPConnection in the transaction methods rely on this check having passed.
    return ((SQLDPConnection) conn).getConnection();
  }

  // To be overridden by the subclasses
  protected void printvalues(DPRecord record)
  {
    // Called with the record just before insert and update statements are built. It does nothing
    // here.
    return;
  }

  /**
   * Logs only when the record's object type has the lowest masked attribute bit set. Otherwise it
   * returns without writing.
   */
  protected void logToTsyTransactions(Connection conn,
                                      DPRecord record,
                                      String sql,
                                      int action)
      throws SQLException,
             EpiSQLException
  {
    String tableName = record.getRecordSetType().getRecordSetPhysicalName();

    ObjectType objectType = record.getRecordSetType().getMetadata()
        .getObjectType(tableName);
    // If the object type has the trace attribute, then we extract a value from
    // the record in order to 'align it' to the row that is affected in
    // tsy_transactions
    if (objectType != null
        && (objectType.getMaskedAttributes() & 1) == 1)
    {
      // The key column records only the first primary key field, as text.
      String primaryKey = record.getPrimaryKey().getValueForField(0)
          .toString();
      String dbProductName = DBFactory.getDbNameFromDriverType(record
          .getRecordSetType().getDataSource().getPropertyAsString(
              "serverType"));
      Object fieldValue = record.getField(TSY_TRANSACTION_ALIGNMENT_FIELD);
      // A missing or non-String app_module_id skips the log row with only an info message. The
      // data change itself is not undone.
      if (fieldValue == null || !(fieldValue instanceof String))
      {
        if (_log.isInfoEnabled())
        {
          _log
              .info("LOG_METADATA_UPDATE_WONT_BE_LOGGED_TO_TSY_TRANSACTION",
                    "An update to a record in table {0} with PK {1} will not be recorded to {2} because the required value {3} is unknown. Dirty/Delta modules will not reflect this change.",
                    SuggestedCategory.DATA_PROVIDER, new String[] {
                                                     tableName,
                                                     primaryKey,
                                                     TSY_TRANSACTION_TABLE_NAME,
                                                     TSY_TRANSACTION_ALIGNMENT_FIELD });
        }
        return;
      }
      String alignmentId = (String) fieldValue;
      logToTsyTransactions(conn,
                           dbProductName,
                           sql,
                           alignmentId,
                           tableName,
                           action,
                           primaryKey);
    }
  }

  /**
   * Writes one row to TSY_TRANSACTIONS holding the action code, alignment id, key value, SQL text,
   * table name and a unique id. The statement is closed even when the insert fails.
   */
  protected void logToTsyTransactions(Connection conn,
                                      String dbProductName,
                                      String sql,
                                      String alignmentId,
                                      String objectType,
                                      int action,
                                      String pk)
      throws SQLException,
             EpiSQLException
  {

    if (_log.isDebugEnabled())
    {
      infoDebugPrint("Logging previous SQL to tsy_transactions");
    }

    InsertStatement stmt = null;
    try
    {
      // The insert uses the caller's connection, so it joins any transaction that is open for the
      // data change.
      stmt = SQLFactory.getInstance(conn.getMetaData())
          .newInsert(conn.createStatement());
      stmt
          .table(TSY_TRANSACTION_TABLE_NAME)
          .addCol(TSY_TRANSACTION_COLUMN_ACTION, Integer.toString(action))
          .addColUnicodeValue(TSY_TRANSACTION_COLUMN_ALIGNMENT_ID,
                              alignmentId,
                              false,
                              false)
          .addColUnicodeValue(TSY_TRANSACTION_COLUMN_KEY_VALUE,
                              pk,
                              false,
                              false)
          .addColUnicodeValue(TSY_TRANSACTION_COLUMN_SQL_CMD, sql, false, false)
          .addColUnicodeValue(TSY_TRANSACTION_COLUMN_TABLE_NAME,
                              objectType,
                              false,
                              false)
          .addColUnicodeValue(TSY_TRANSACTION_COLUMN_UNIQUE_ID,
                              GUID.getRandomGuidAsStringForInsert(),
                              false,
                              false);

      // The unique id is a fresh random GUID per row, so repeated changes to one record give
      // distinct log rows.
      stmt.executeUpdate(null);
    }
    finally
    {
      SQLFactory.safeClose(stmt);
    }
  }

}
