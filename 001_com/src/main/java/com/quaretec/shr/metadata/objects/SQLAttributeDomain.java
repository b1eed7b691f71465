/*
 * Supplies dropdown contents for an attribute domain by running a stored SQL query against a data
 * source. getDropdownContentsInternal translates the query for the connected database product and
 * runs it. It turns the rows into either a flat list of values and labels or, when the result has
 * a third column, a hierarchy keyed by that column. LoadMetadata builds one domain per row of
 * sql_attribute_domain_view, and insert writes the domain's own row with a fresh key. The
 * hierarchical flag is shared state that each fetch sets and isHierarchical reads.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.metadata.utils.translator.ParseException;
import com.quaretec.shr.metadata.utils.translator.SQLTranslator;
import com.quaretec.shr.ui.metadata.DropdownContents;
import com.quaretec.shr.ui.metadata.LabelTranslator;
import com.quaretec.shr.ui.metadata.LiteralLabelTranslator;
import com.quaretec.shr.ui.metadata.StaticDropdownContents;
import com.quaretec.shr.ui.metadata.StaticHierarchicalDropdownContents;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.profiling.PerfMonitor;
import com.quaretec.shr.util.sql.SQLFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SQLAttributeDomain extends AttributeDomain {
  private final GUID _dataSourceId;
  /**
   * The query as stored, before translation; error messages quote this text, not the translated
   * one.
   */
  private final String _sql;
  private final int _maskedAttrs;
  private boolean _isHierarchical = false;

  /**
   * Paired by index with TYPES; LoadMetadata reads each row by these positions, and position 4
   * must hold an Integer.
   */
  private static final String[] COLS = {"attribute_domain_id", "attribute_domain_name", "data_source_id", "sql_string", "masked_attributes"};
  private static final int[] TYPES = {6, 1, 6, 7, 2};
    
  private SQLAttributeDomain(Metadata metadata, GUID guid, String name, GUID dataSourceId, String sql, int maskedAttrs) {
    // The domain type is looked up by the same "SQL" key that getAttributeDomainType returns.
    super(metadata, guid, name, metadata.getAttributeDomainType("SQL"));
    _dataSourceId = dataSourceId;
    _sql = sql;
    _maskedAttrs = maskedAttrs;
  }

  public SQLAttributeDomain(Metadata metadata, String name, GUID dataSourceId, String sql, int maskedAttrs) {
    super(metadata, name, metadata.getAttributeDomainType("SQL"));
    _dataSourceId = dataSourceId;
    _sql = sql;
    _maskedAttrs = maskedAttrs;
  }
      
  protected String getAttributeDomainType() {
    return "SQL";
  }

  protected DropdownContents getDropdownContentsInternal(boolean getHierarchy) throws EpiException {
    // A handle of -1 means monitoring is off, and the finally block then skips stopEvent.
    int pmonHandle = PerfMonitor.isEnabled() ? PerfMonitor.startEvent(SQLAttributeDomain.class, "Fetch contents for "+getName()) : -1;
    try {
      DropdownContents retval = null;
      DataSource ds = getDataSource();
      SQLDPConnection con = null;
      Statement stmt = null;
      ResultSet rs = null;
      try {
        // Any other kind of connection fails this cast with ClassCastException.
        con = (SQLDPConnection) ds.getConnectionFactory().getConnection();
        Connection conn = con.getConnection();
        SQLTranslator  translator = getMetadata().getTranslator();
        ILoggerCategory instance = LoggerFactory.getInstance("DeveloperLog.Shared.BioLayerLog");
        if (instance.isDebugEnabled()) {
          instance.debug("LOG_SQL_ATTR_DOMAIN_SQL_PRE_TRANS", "About to translate sql for sql attribute domain ''{0}'', with sql: \n\n{1}", SuggestedCategory.DATA_MAPPING, new Object[] { getName(), _sql });
        }
        // Translation targets the product reported by this connection, so the same stored query
        // can run on different databases.
        String dbProductName = DBDatabaseMetaData.getNormalizedDbProductName(conn.getMetaData());
        String sql = translator.translateSQL(_sql, dbProductName);
        if (instance.isDebugEnabled()) {
          instance.debug("LOG_SQL_ATTR_DOMAIN_SQL_POST_TRANS", "About to execute sql for sql attribute domain ''{0}'', with translated sql: \n\n{1}", SuggestedCategory.DATA_MAPPING, new Object[] { getName(), sql });
        }
        stmt = conn.createStatement();
        rs = stmt.executeQuery(sql);
        ResultSetMetaData rsm = rs.getMetaData();
        // Two columns mean value and label; a third column is read as the category of each row.
        boolean hasHierarchy = rsm.getColumnCount() > 2;
        // Set on every fetch, so isHierarchical reports the shape of the latest query and is
        // false before the first one.
        _isHierarchical = hasHierarchy;
        boolean[] isGUID = hasHierarchy? new boolean[3]: new boolean[2];
        for (int i = 0; i < isGUID.length; i++)
          isGUID[i] = rsm.getColumnType(i + 1) == Types.BINARY;
        Map valuesMap = null;
        Map labelsMap = null;
        List values = null, labels = null;
        Object noCategory = null;
        if (hasHierarchy) {
          valuesMap = new HashMap(5);
          labelsMap = new HashMap(5);
          // A fresh Object serves as the key for rows with a null category, so no real category
          // value can equal it. Seeding both maps with it means the no-category lists always
          // exist.
          noCategory = new Object();
          valuesMap.put(noCategory, new ArrayList(5));
          labelsMap.put(noCategory, new ArrayList(5));
        } else {
          values = new ArrayList(5);
          labels = new ArrayList(5);
        }
        int rowCount = 0, sizeLimit = getSizeLimit();
        while (rs.next()) {
          // The counter rises before the check, so with a limit of 100 the hundredth row throws
          // and at most 99 rows are kept; rows dropped for a null label still count.
          if (++rowCount == sizeLimit)
            throwSizeLimitReachedException();
          String value = isGUID[0]? getGUID(rs, 1): getString(rs, 1);
          String label = isGUID[1]? getGUID(rs, 2): getString(rs, 2);
          // Rows without a label are dropped, while a null value is kept.
          if (label == null) {
            continue;
          }
          if (hasHierarchy) {
            Object category = isGUID[2]? getGUID(rs, 3): getString(rs, 3);
            if (category == null)
              category = noCategory;
            // Values and labels of one category go into two lists kept in step, so the same index
            // gives a value and its label.
            values = (List) valuesMap.get(category);
            if (values == null) {
              values = new ArrayList(5);
              valuesMap.put(category, values);
            }
            labels = (List) labelsMap.get(category);
            if (labels == null) {
              labels = new ArrayList(5);
              labelsMap.put(category, labels);
            }
          }
          values.add(value);
          labels.add(label);
        }
        if (hasHierarchy) {
          // Initial capacity is twice the category count; for example, 3 categories give 6.
          Map contentsMap = new HashMap(valuesMap.size()<<1);
          for (Iterator i = valuesMap.keySet().iterator(); i.hasNext();) {
            Object key = i.next();
            values = (List) valuesMap.get(key);
            labels = (List) labelsMap.get(key);
            // Each real category becomes its own flat contents, and the no-category lists become
            // the top level, which carries the map of categories. Because the seeded key is always
            // present, retval is always set in this branch.
            if (!noCategory.equals(key)) {
              StaticDropdownContents contents = new StaticDropdownContents(getID(), values, getLabelTranslator(values, labels));
              contentsMap.put(key, contents);
            } else
              retval = new StaticHierarchicalDropdownContents(getID(), values, getLabelTranslator(values, labels), contentsMap);
          }
        } else
          retval = new StaticDropdownContents(getID(), values, getLabelTranslator(values, labels));
      } catch (SQLException sex) {
        // Both failures are rethrown as EpiException with the untranslated query in the message.
        throw new EpiException("EXP_SQL_ATTR_DOMAIN", "An error occured while issuing the following SQL: {0}", SuggestedCategory.METADATA, sex, new String[] {_sql});
      } catch (ParseException ex) {//happens in the port of sql to target platform
        throw new EpiException("EXP_SQL_ATTR_DOMAIN_TRANSLATION", "An error occured while translating the following SQL: {0}", SuggestedCategory.METADATA, ex, new String[] {_sql});
      } finally {
        // Closes the statement and result set, then closes the connection if one was obtained,
        // whether the query succeeded or threw.
        SQLFactory.safeClose(stmt);
        SQLFactory.safeClose(rs);
        if(con != null)
          con.close();
      }
      return retval;
    } finally {
      if (pmonHandle != -1)
        PerfMonitor.stopEvent(pmonHandle, null, null);
    }
  }

  private LabelTranslator getLabelTranslator(List values, List labels) {
    return new LiteralLabelTranslator(values, labels);
  }

  private String getString(ResultSet rs, int column) throws SQLException {
    String value = rs.getString(column);
    // wasNull makes a database NULL come back as null, whatever getString returned.
    if (rs.wasNull())
      value = null;
    return value;
  }
  
  private String getGUID(ResultSet rs, int column) throws SQLException {
    byte[] bytes = rs.getBytes(column);
    // Non-null bytes are converted through Algorithms.binHex into a String; a NULL column gives
    // null.
    String value = bytes != null? new String(Algorithms.binHex(bytes)): null;
    if (rs.wasNull())
      value = null;
    return value;
  }
  
  public DataSource getDataSource() {
    // Looks up the data source by the string form of the stored ID on every call.
    return getMetadata().getMetaFactory().getDataSourceFactory().getById(_dataSourceId.toString());
  }

  public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws EpiException {
    List rows = loader.loadMetadata(COLS, TYPES, "sql_attribute_domain_view");
    for (Iterator i = rows.iterator(); i.hasNext();) {
      List row = (List) i.next();
      GUID id = (GUID) row.get(0);
      String name = (String) row.get(1);
      GUID dsID = (GUID) row.get(2);
      String sql = (String) row.get(3);
      int attrs = ((Integer) row.get(4)).intValue();
      SQLAttributeDomain sad = new SQLAttributeDomain(metadata, id, name, dsID, sql, attrs);
      metadata.addAttributeDomain(sad);
    }
  }
    
  protected void insert() throws EpiException {
    // A new key from the metadata identifies the sql_attribute_domain row, while getID links it to
    // the attribute domain; values follow the column array by index.
    insert("sql_attribute_domain", new String[] {"sql_attribute_domain_id", "attribute_domain_id", "data_source_id", "sql_string", "masked_attributes"}, new Object[] {getMetadata().getGUID(), getID(), _dataSourceId, _sql, new Integer(_maskedAttrs)});
  }

  protected boolean isHierarchical() {
    return _isHierarchical;
  }

}
