/*
 * Runs scrutiny validation queries against the application's metadata database and reports each
 * rule whose query returns rows. execute_test opens the connection, empties scrutiny_result, loads
 * the queries and pre-run SQL (from XML or from the scrutiny tables) and caches module names. It
 * then runs every pre-run statement, followed by each enabled query translated for the database
 * product. A query fails when its result has at least one row: FK queries go to
 * reportFKCheckErrors, the rest to reportError, and both filter rows by module, build the report
 * text and add to the shared failure totals. The connection exists only inside execute_test, so
 * the loading and reporting helpers work only when called from it.
 */
package com.quaretec.shr.metadata.scrutiny;

import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.utils.translator.ProvidesSQLTranslator;
import com.quaretec.shr.metadata.utils.translator.SQLTranslator;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SQLUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ScrutinyQueries extends Summary
{
	/**
	 * Parent run settings: application name, module filter, warning and save flags, and the error
	 * flag that this class sets.
	 */
	public final Scrutiny _scrut;

	/**
	 * Opened at the start of execute_test and closed in its finally block; every helper that
	 * touches the database relies on it being open.
	 */
	protected Connection _metaConnection = null;
	
	private final boolean _loadFromXML;
	
	/**
	 * Whether the SQL is printed along with the problem description.
	 */
	private final boolean _printSQL;

	/**
	 * Maps app_module_id to app_module_name, filled once per run before any query executes, so FK
	 * and ParentChildSameModule rows can turn a module id column into a name.
	 */
	private Map _moduleMap = new HashMap();
	
	private static ILoggerCategory _log = LoggerFactory.getInstance(ScrutinyQueries.class);
	
	/**
	 * ScrutinyQuery objects in list order; execute_test runs them in this order.
	 */
	public ArrayList _queries = new ArrayList();
	/**
	 * SQL strings run before the validation queries, in list order; a failure in one is logged and
	 * the rest still run.
	 */
	public ArrayList _preQuerySQL = new ArrayList();

	/**
	 * Marker in a query's detail text that is replaced by a column value; it is followed by a
	 * single digit column number and one closing character.
	 */
	protected static final String MACRO_INVALID_COL = "$$INVALID_COL[";

	protected final int MACRO_INVALID_COL_LENGTH = MACRO_INVALID_COL.length();

	/**
	 * Counts individual failing rows, not queries: FK rows that passed the module filter, plus
	 * reported ParentChildSameModule rows.
	 */
	protected int _totalFKFailed = 0;
	
	/**
	 * Counts reported rows of all other query types.
	 */
	protected int _totalMAINFailed = 0;

	/**
	 * Create Scrutiny Queries Object.
	 *  
	 * @param scrut  reference to parent Scrutiny instance.
	 * @param queryGroups not used.
	 * @param loadFromXML Load the queries from XML instead of the database.
	 * @param printSQL Should the SQL be printed out along with the problem
	 *   description.
	 */
	public ScrutinyQueries(Scrutiny scrut, String queryGroups, boolean loadFromXML, boolean printSQL) {
		// queryGroups is not stored, so it has no effect on which queries run.
		_scrut = scrut;
		_loadFromXML = loadFromXML;
		_printSQL = printSQL;
	}

	public void execute_test() throws EpiException {
		// Delegates with breakOnError set to false.
		execute_test(false);
	}

	
	protected void loadQueriesFromDB() throws EpiException
	{
		StringBuffer sql = new StringBuffer();
		// One row per query and SQL pair, joined on the query id; the column positions read below
		// depend on this select order.
		sql.append("select svq.scrutiny_validation_query_id, svq.validation_query_listorder, svq.validation_query_name, svq.masked_attributes, svs.scrutiny_sql_type, svs.the_sql, svq.detail_column, svq.problem_description,svq.object_type_id, svq.missing_object_type_id ");
		sql.append("from scrutiny_validation_query svq, scrutiny_validation_sql svs ");
		sql.append("where svq.scrutiny_validation_query_id = svs.scrutiny_validation_query_id ");
		sql.append("order by svq.validation_query_listorder ");
		Statement stmt = null;
		PreparedStatement stmt2 = null;
		ResultSet rs = null;
		ResultSet rs2 = null;
		int rowCount = 0;
		try {
			stmt = _metaConnection.createStatement();
			rs = stmt.executeQuery(sql.toString());
			while(rs.next()) {
				ScrutinyQuery query = new ScrutinyQuery(rs.getString(1), rs.getInt(2), rs.getString(3));
				int masked_attributes = rs.getInt(4);
				// Bit flags in masked_attributes mark the query as warning-only or disabled;
				// execute_test skips disabled queries, and runs warning ones only when the parent
				// asks for them.
				if ((masked_attributes & ScrutinyQuery.WARNING_MASK) == 1) {
					query.setWarning(true);
				}
				if ((masked_attributes & ScrutinyQuery.DISABLED_MASK) == 2) {
					query.setDisable(true);
				}
				query.setType(rs.getString(5).trim());
				// The SQL text and problem description are read through
				// MetadataLoader.readBinaryAsString rather than getString, so these columns may be
				// stored as binary or large text.
				query.setValidationSQL(MetadataLoader.readBinaryAsString(rs, 6));
				query.setDetailColumn(rs.getString(7));
				query.setProblemDescription(MetadataLoader.readBinaryAsString(rs, 8));
				query.setObjectTypeId(rs.getString(9));
				query.setMissingObjectTypeId(rs.getString(10));
				_queries.add(query);
				sql = new StringBuffer(1000);
				sql.append("select sqt.scrutiny_type ");
				sql.append("from scrutiny_query_type sqt, scrutiny_validation_query svq ");
				sql.append("where sqt.scrutiny_validation_query_id = svq.scrutiny_validation_query_id ");
				sql.append("and sqt.scrutiny_validation_query_id = ?");
				// The previous iteration's prepared statement is closed before a new one is
				// prepared, so at most one is open at a time; the finally block closes the last
				// one.
				SQLFactory.safeClose(stmt2);
				stmt2 = _metaConnection.prepareStatement(sql.toString());
				stmt2.setString(1, query._key);
				rs2 = stmt2.executeQuery();
				// Every query is placed in the ALL category, plus any categories listed for it in
				// scrutiny_query_type.
				query.addCategory("ALL");
				while(rs2.next()) {
					query.addCategory(rs2.getString(1));
				}
				rs2.close();
				rowCount++;
			}
			rs.close();
			// The pre-run SQL is read with the same statement after its result set is closed,
			// ordered by listorder.
			_preQuerySQL = SQLUtils.getFirstColumn(stmt,
				"SELECT the_sql\n" +
				"FROM scrutiny_pre_sql\n" +
				"ORDER BY listorder\n");
			_log.info("LOG_SCRUTINYQUERIES_LOADFROMDB", "Loaded {0} scrutiny checks from the database", SuggestedCategory.METADATA, new Object[]{""+rowCount});
		} catch(SQLException sqlex) {
			throw new EpiException("EXP_SCRUTINY_SQL_EXCEPTION01","Error in scrutiny code", sqlex);
		} finally {
			SQLFactory.safeClose(rs, stmt, null);
			SQLFactory.safeClose(rs2, stmt2, null);
		}
	}

	/**
	 * Deletes every saved result so that scrutiny_result only holds rows written by the current
	 * run.
	 */
	protected void clearResults() throws SQLException {
		Statement stmt = null;
		try {
			stmt = _metaConnection.createStatement();
			stmt.execute("DELETE FROM scrutiny_result");
		} finally {
			SQLFactory.safeClose(stmt);
		}
	}

	protected void loadQueries() throws EpiException
	{
		try {
			// The XML path replaces both lists wholesale; the database path appends to them. Any
			// exception from either path is wrapped in the same EpiException.
			if (_loadFromXML) {
				ScrutinyQueriesFromXML s = new ScrutinyQueriesFromXML();
				s.loadXML();
				_queries = s.getQueries();
				_preQuerySQL = s.getPreQuerySQL();
			}
			else
				loadQueriesFromDB();
		} catch (Exception ex) {
			throw new EpiException("EXP_SCRUTINY_XML_LOAD_ERROR","Error loading scrutiny queries from XML", ex);
		}
	}

	/**
	 * Precondition for the whole run: _scrut must name an application with a connection available
	 * from DBFactory.
	 */
	public void execute_test(boolean breakOnError)
		throws EpiException
	{
		Statement stmt = null;
		Statement stmt2 = null;
		ResultSet rs = null;

		int successCounter = 0;
		int successCounterFK = 0;
		int failedQueries = 0;
		int failedQueriesFK = 0;
		
		ScrutinyQuery query = null;
		String sqlBeingRun = null;

		try {
			_metaConnection =
				DBFactory.getInstance().getConnectionForApplication(
					_scrut._applicationName);
			// Results are cleared before loading, so a load failure still leaves scrutiny_result
			// empty.
			clearResults();
			loadQueries();
			EpnyCriticalMessage.log("SCRUTINY_000", "*********************************",0L);
			EpnyCriticalMessage.log("SCRUTINY_001", "Scrutiny Validation Queries      ",0L);
			EpnyCriticalMessage.log("SCRUTINY_002", "*********************************",0L);
			boolean quitSection = false;
			// Each stored SQL string is translated to the dialect named by dbProductName before it
			// is executed.
			SQLTranslator trans =
				new ProvidesSQLTranslator(
					_metaConnection,
					10).getTranslator();

			String dbProductName = DBDatabaseMetaData.getNormalizedDbProductName(_metaConnection.getMetaData());
			stmt = _metaConnection.createStatement();
			// A second statement is needed because reportFKCheckErrors writes results while the
			// query's result set on stmt is still open; executing on stmt would close that result
			// set.
			stmt2 = _metaConnection.createStatement();
			StringBuffer moduleSQL = new StringBuffer("select app_module_id, app_module_name, is_system_module_flag from app_module");
			rs = stmt.executeQuery(moduleSQL.toString());
			while (rs.next()) {
				_moduleMap.put(rs.getString(1),rs.getString(2));
			}
			int size = _preQuerySQL.size();
			for (int i = 0; i < size; i++) {
				//Run Pre Queries
				try {
					boolean res = false;
					sqlBeingRun = (String) _preQuerySQL.get(i);
					sqlBeingRun = trans.translateSQL(sqlBeingRun, dbProductName);
					// On Informix, CALL statements go through SQLUtils.execute. On other databases
					// every pending result is drained after execute so the statement can be
					// reused.
					if(SQLUtils.chkIsInformix(stmt) && (sqlBeingRun.startsWith("CALL") || sqlBeingRun.startsWith("call")))
						SQLUtils.execute(stmt, sqlBeingRun);
					else
						res = stmt.execute(sqlBeingRun.trim());
					if (!SQLUtils.chkIsInformix(stmt))
						SQLUtils.readAllResults(stmt, res);
				} catch (SQLException ex) {
					// Pre-run failures, whether SQL or translation errors, are only logged, unlike
					// the validation queries below, whose errors end the run.
					_log.error("EXP_SCRUTINY_PRESQL_ERROR","There was an error running the presql {0}.  Continuing.", ex, new String[]{sqlBeingRun});
				} catch (com.quaretec.shr.metadata.utils.translator.ParseException ex) {
					_log.error("EXP_SCRUTINY_PRESQL_TRANSLATION_ERROR", "There was an error translating the presql {0}.  Continuing.", ex, new String[]{sqlBeingRun});
				}
			}
			// quitSection is never set to true here, so the loop visits every query.
			for (int i = 0; (i < _queries.size()) && (quitSection == false); i++) {
				query = (ScrutinyQuery) _queries.get(i);
				if (query.isDisabled()) {
					continue;
				}
				boolean failure = true;
				// Warning queries run only when _runWarningQueries is set; otherwise the skip is
				// logged and no counter changes.
				if (_scrut._runWarningQueries || !query.isWarning()) {
					sqlBeingRun = query.getValidationSQL();
					sqlBeingRun = trans.translateSQL(sqlBeingRun, dbProductName);
					rs = stmt.executeQuery(sqlBeingRun);
				}
				else {
					EpnyCriticalMessage.log("SCRUTINY_003","Skipped warning rule: {0}", new String[]{query.getValidationName()});
					continue;
				}
				if (rs != null) {
					// Moving to the first row decides the outcome: an empty result counts as a
					// success, and the helpers rely on rs already being on its first row.
					failure = rs.next();
					if (failure) {
						if (query.getType().equals("FK")) {
							// For FK queries, failure stays true whenever there is a row, even if
							// no row passes the module filter.
							reportFKCheckErrors(query, rs, stmt2);
						}
						else {
							// For other types, the query only counts as failed when at least one
							// row was printable; for example, if all 3 rows belong to filtered-out
							// modules, reportError returns false and the query counts as a
							// success.
							failure = reportError(query, rs);
						}
					}

					if (failure) {
						if (query.getType().equals("FK")) {
							failedQueriesFK++;
						}
						else {
							failedQueries++;
						}
					} else {
						if (query.getType().equals("FK")) {
							successCounterFK++;
						}
						else {
							successCounter++;
						}
					}
					rs.close();
				}
			}
		} catch (SQLException sqlex) {
			// sqlBeingRun holds the last pre-run or validation SQL, so the error message shows
			// which statement failed.
			if (sqlBeingRun != null)
				throw new EpiException("EXP_SCRUTINY_SQL_EXCEPTION_WITH_SQL","A SQL Exception has occured" +
						" while executing scrutiny queries\n{0}", sqlex, new String[]{sqlBeingRun});
			else
				throw new EpiException("EXP_SCRUTINY_SQL_EXCEPTION04","A SQL Exception has occured" +
						" while executing scrutiny queries", sqlex);
		} catch (com.quaretec.shr.metadata.utils.translator.ParseException ex) {
			throw new EpiException("EXP_SCRUTINY_SQL_EXCEPTION05","There was an error translating the sql {0}. ", ex, new String[]{sqlBeingRun});
		} finally {
			SQLFactory.safeClose(stmt);
			SQLFactory.safeClose(stmt2);
			SQLFactory.safeClose(_metaConnection);
		}

		// Only non-FK failures mark the parent as having errors; FK failures are reported but do
		// not set the flag.
		if(failedQueries != 0) {
			//Test is failing set this to true
			_scrut.setHasErrors(true);
		}

		if ( _scrut.isInteractive() || _scrut.isShowErrorsOnly() ) {
			// Totals count queries that actually ran, so disabled and skipped warning queries are
			// excluded.
			int totalQueries = successCounter + failedQueries;
			int totalQueriesFK = successCounterFK + failedQueriesFK;

			printSummary();

			EpnyCriticalMessage.log("SCRUTINY_000", "*********************************",0L);
			EpnyCriticalMessage.log("LOG_SCRUTINY_EXECUTED","Scrutiny Queries Executed : {0}  ({1} FK and {2} Scrutiny)", new String[] {""+(totalQueries+totalQueriesFK),""+totalQueriesFK,""+totalQueries});
			EpnyCriticalMessage.log("LOG_SCRUTINY_SUCCEEDED","Scrutiny Queries Succeeded: {0}  ({1} FK and {2} Scrutiny)", new String[] {""+(successCounter+successCounterFK),""+successCounterFK,""+successCounter});
			EpnyCriticalMessage.log("LOG_SCRUTINY_FAILED","Scrutiny Queries Failed: {0}  ({1} FK and {2} Scrutiny)", new String[] {""+(failedQueries+failedQueriesFK),""+failedQueriesFK,""+failedQueries});
			EpnyCriticalMessage.log("LOG_SCRUTINY_TOTALERRORS","TOTAL ERRORS: {0}  ({1} FK errors and {2} Scrutiny errors)", new String[] {""+(_totalFKFailed+_totalMAINFailed),""+(_totalFKFailed),""+(_totalMAINFailed)} );
			EpnyCriticalMessage.log("SCRUTINY_000", "*********************************",0L);
		}
	}

	/**
	 * Precondition: rs is already on its first row. Columns 1 to 3 are the object id, the missing
	 * object id and the module id.
	 */
	void reportFKCheckErrors(ScrutinyQuery query, ResultSet rs, Statement stmt) throws SQLException {
		StringBuffer out = new StringBuffer();
		int count = 0;
		boolean shouldPrintScrutinyRule = false;

		do {
			//get the parent detail info
			String objectId = rs.getString(1);
			String missingObjectId = rs.getString(2);
			String moduleId = rs.getString(3);
			String moduleName = (String) _moduleMap.get(moduleId);

			//Save error info to scrutiny_result table
			if (_scrut.saveResults) {
				// Results are saved for every row when saveResults is set, including rows whose
				// module is filtered out of the printout.
				ScrutinyResult result = new ScrutinyResult(query, objectId, missingObjectId);
				result.saveToDb(stmt);
			}

			if (_scrut.shouldPrintModule(moduleName)) {
				count++;
				shouldPrintScrutinyRule = true;

				out.append("\n");
				out.append("Row Id: "+ objectId +"\n");
				out.append("Missing foreign key:  "+ missingObjectId +"\n");
				out.append("Module: " + moduleName + "\n");
			}
		} while (rs.next());

		// Only printable rows are added to the FK total; for example, 5 rows with 2 in printable
		// modules add 2.
		_totalFKFailed = _totalFKFailed + count;

		// if none of the rows belongs to a printable module, don't report the rule
		if (!shouldPrintScrutinyRule)
			return;

		StringBuffer header = new StringBuffer();
		EpnyCriticalMessage.log("SCRUTINY_004", "Found scrutiny error when evaluating rule: {0}, {1} occurrences", new String[]{query.getValidationName(), ""+count} );

		// With _printSQL set, the SQL is placed in a header ahead of the row details.
		if (_printSQL) {
			header.append("\n\n");
			header.append(query.getValidationSQL());
			header.append("\n");
		}
		
		out.append('\n');

		EpnyCriticalMessage.log("SCRUTINY_005", "{0}", new String[]{header.toString() + out.toString()} );
	}

	/**
	* Returns the index of the column in resultset with the specified name. If not found returns -1
	*/
	private int getColumnIndex(ResultSet rs, String colName) throws SQLException {
		// Column positions are 1-based; the match ignores case, and the first matching column
		// wins.
		ResultSetMetaData meta = rs.getMetaData();
		int numCols = meta.getColumnCount();
		for(int i = 1; i <= numCols; i++) {
			if(colName.equalsIgnoreCase(meta.getColumnName(i))) {
				return i;
			}
		}
		return -1;
	}

	protected boolean reportError(ScrutinyQuery query, ResultSet rs)
		throws EpiException, SQLException
	{
		String desc = query.getProblemDescription();
		// -1 when the query has no app_module_name column; in that case the module name used for
		// filtering is a fixed placeholder string.
		int appModuleNameCol = getColumnIndex(rs, "app_module_name");

		// Fails the check when no problem description is configured for the query.
		Assert.assertCondition(desc != null, "No problem description specified for " + query.getValidationName());
		StringBuffer out = null;

		String detailText = query.getDetailColumn();
		int count = 0;
		Statement stmt = null;

		try {
			stmt = _metaConnection.createStatement();
			do {
				// Check to see if the module is printable.  For
				// ParentChildSameModule the module comes from column 3,
				// otherwise from column app_module_name if present.
				String moduleName = null;
				String moduleId = null; //Temp
				String parentModuleName = null;
				// ParentChildSameModule queries return module ids in columns 3 and 4, which are
				// mapped to names through _moduleMap.
				if (query.getType().equals("ParentChildSameModule")) {
					moduleId = rs.getString(3);
					moduleName = (String)_moduleMap.get(moduleId);

					moduleId = rs.getString(4);
					parentModuleName = (String)_moduleMap.get(moduleId);
				}
				else { 
					moduleName = (appModuleNameCol == -1 ? "impossible!!!" : rs.getString(appModuleNameCol));
				}
					if ( _scrut.shouldPrintModule(moduleName))  {
						// The description and optional SQL header are written once, when the first
						// printable row appears; out staying null means nothing was printable.
						if (out == null) {
							out = new StringBuffer(4000);
							if (desc != null && !desc.equals("null")) {
								out.append(desc);
							}
							if (_printSQL) {
								out.append("\n\n");
								out.append(query.getValidationSQL());
								out.append("\n");
							}
							out.append('\n');
						}

						boolean hasPrintedModuleForThisRow = false;

						int index  = 0;
						int lastIndex = 0;
						
						//Break up the detailText into paragraphs appending the relevant column values
						while (index >= 0) {
							index = detailText.indexOf(MACRO_INVALID_COL, lastIndex);
							//Append the delimeters "<something>... <something>" into paragraphs
							if(index >= 0) {
								out.append("   " + detailText.substring(lastIndex, index));
								//Get the digit of the supplied input column
								int colNum = detailText.charAt(index + MACRO_INVALID_COL_LENGTH) - '0';
								//Update the last index pointer
								lastIndex = (index + MACRO_INVALID_COL_LENGTH + 2);
								//Append the column value 
								try {
									String s = rs.getString(colNum);
									// Records that the module column was already printed through
									// the detail text, so the Module line below can be omitted.
									if (appModuleNameCol == colNum) {
										hasPrintedModuleForThisRow = true;
									}
									// Both SQL NULL and a null string are shown as the text null.
									if (rs.wasNull())
										s = "null";
									if (s == null)
										s = "null";
									out.append("" + s );
								} catch (SQLException sqlex) {
									throw new EpiException("EXP_SCRUTINY_EXCEPTION", "SQLException occured while reporting scrutiny error", sqlex);
								}
							} else
								//Append the last paragraph
								out.append(detailText.substring(lastIndex));
						}
						if (query.getType().equals("FK") || query.getType().equalsIgnoreCase("ParentChildSameModule"))
							_totalFKFailed = _totalFKFailed + 1;
						else
							_totalMAINFailed = _totalMAINFailed + 1;

						// Java precedence groups this as (module column not yet printed and
						// present) or FK or ParentChildSameModule, so those two types always get
						// the Module line.
						if (!hasPrintedModuleForThisRow && (appModuleNameCol != -1) || query.getType().equals("FK") || query.getType().equalsIgnoreCase("ParentChildSameModule")) {
							out.append("\n" + "   Module: " + moduleName);
						} 

						if (query.getType().equalsIgnoreCase("ParentChildSameModule")) {
							out.append("\n" + "   Parent Module: " + parentModuleName);
						}
						out.append("\n\n");
						count++;
					} 
			} while (rs.next());
		}
		finally {
			SQLFactory.safeClose(stmt);
		}

		// Only rules with printable rows get an occurrence count for the summary.
		if (count > 0)
			_occurrencesMap.put(query.getValidationName(),new Integer(count));

		if (out != null)
		{
			EpnyCriticalMessage.log("SCRUTINY_004", "Found scrutiny error when evaluating rule: {0}, {1} occurrences", new String[]{query.getValidationName(), ""+count} );
			EpnyCriticalMessage.log("SCRUTINY_005", "{0}", new String[]{out.toString()} );
		}
		// True means at least one row passed the module filter and was reported.
		return (out != null);
	}

} // end ScrutinyQueries
