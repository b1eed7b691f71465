/*
 * Builds DDL commands as $$NAME[args] placeholders, runs every statement through the factory's SQL
 * translator for the current database product, and executes the result on a Statement the caller
 * supplies and keeps. The drop and analyze helpers all go through executeUpdate. If translation
 * throws, the error is logged and the untranslated text is sent instead.
 */
package com.quaretec.shr.util.sql;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * Issues DDL statements through a JDBC statement after translating them
 * to the dialect of the database.
 */
public class DDLHelper {

    protected static ILoggerCategory _log = LoggerFactory
            .getInstance(DDLHelper.class);

    SQLFactory _sqlFactory;

    protected DDLHelper(SQLFactory sqlFactory) {
        _sqlFactory = sqlFactory;
    }

    /**
     * The name is inserted as given, so "ORDERS" becomes "$$DROP_TABLE_IF_EXISTS[ORDERS]".
     */
    public int dropTable(String tableName, Statement stmt) throws SQLException {
        return executeUpdate(new StringBuffer()
                                .append("$$DROP_TABLE_IF_EXISTS[")
                                .append(tableName)
                                .append("]").toString(), stmt);
    }

    public int dropView(String viewName, Statement stmt) throws SQLException {
        return executeUpdate(new StringBuffer()
                                .append("$$DROP_VIEW_IF_EXISTS[")
                                .append(viewName)
                                .append("]").toString(), stmt);
    }

    public int dropIndex(String indexName, Statement stmt) throws SQLException {
        return executeUpdate(new StringBuffer()
                                .append("$$DROP_INDEX[")
                                .append(indexName)
                                .append("]").toString(), stmt);
    }

    /**
     * The flag is encoded as "1" or "0" and joined to the name with "~,~". For example,
     * analyzeTable("T", true, s) passes "$$ANALYZE_TABLE[T~,~1]" to the translator.
     */
    public int analyzeTable(String tableName, boolean doTableOnly,
                            Statement stmt) throws SQLException {
        String tableOnlyIndicator = (doTableOnly ? "1" : "0");
        return executeUpdate(new StringBuffer()
                                .append("$$ANALYZE_TABLE[")
                                .append(tableName).append("~,~")
                                .append(tableOnlyIndicator)
                                .append("]")
                                .toString(), stmt);
    }

    public int executeUpdate(String statement, Statement stmt)
                throws SQLException {
        // Returns the update count from the driver. Any SQLException passes to the caller
        // unchanged.
        return stmt.executeUpdate(preprocess(statement));
    }

    public boolean execute(String statement, Statement stmt)
                throws SQLException {
        return stmt.execute(preprocess(statement));
    }

    protected String preprocess(String statement) {
        String retval = null;
        try {
            retval = _sqlFactory.getSQLTranslator()
                                .translateSQL(statement, _sqlFactory.getDbProductName());
        } catch (Exception e) {
            // If translation fails, the original text is returned, so the call still reaches the
            // driver instead of failing here.
            retval = statement;
            // In the message, {0} is the statement and {1} is the product name, matching the order
            // of the argument array.
            _log.error(new EpiException("EXP_DDLHELPER.PREPROCESSSQL",
                                        "For DB: {1}, there was an error translating string: '{0}'",
                                        0L, e, new String[] { statement, _sqlFactory.getDbProductName() }));
        }
        return retval;
    }
}
