package com.quaretec.shr.metadata.utils.translator;

import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.sql.SQLFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.HashMap;

/**
 * This class provides an SQLTranslator.
 * <p>
 * Prior to initialization, connect to a database. Then create
 * an instance of this object.
 * <p>
 * Each instance loads the translation macros once and then creates
 * its own pool of SQL Translators.
 */
public class ProvidesSQLTranslator
{
	// DATA

	private SQLTranslatorImpl _instance;
	/**
	 * One map per store type, indexed by its position in STORE_TYPES, so this array, STORE_TYPES
	 * and the STORE_TYPE_* codes must stay in step.
	 */
	private final HashMap [] _macroNameToExpansion = new HashMap[STORE_TYPES.length];

	/**
	 * Create the instance of the SQL Translator.
	 */
	public ProvidesSQLTranslator(Connection conn,int	minTranslators) throws SQLException
	{
		// Macros are loaded first because the translator keeps a reference to these same maps
		// rather than filling its own.
		init(conn);
		_instance = new SQLTranslatorImpl(_macroNameToExpansion,minTranslators);
	}

	/**
	 * Get the SQL Translator.
	 */
	public SQLTranslator getTranslator()
	{
		return _instance;
	}

	/**
	 * initialize the SQL translator. This initialization code
	 * only executes once.
	 */
	private void	init(Connection conn) throws SQLException
	{
		// avoid doing this twice.
		Assert.assertCondition(_macroNameToExpansion[0] == null,"can only init once");

		// Every store type gets a map before the query runs, so a type with no rows still has an
		// empty table.
		for (int i=0;i<_macroNameToExpansion.length;i++)
		{
			_macroNameToExpansion[i] = new HashMap(500);
		}

		Statement stmt = null;
		ResultSet rs = null;

		try
		{
			stmt = conn.createStatement();
			String sql = "SELECT ts.macro_name, ta.store_type, ta.actual_string\n" +
				"FROM translation_actual_shared ta, translation_string_shared ts\n" +
				"WHERE ta.translation_string_shared_id = ts.translation_string_shared_id\n";
			rs = stmt.executeQuery(sql);
			while	(rs.next())
			{
				// Names are stored upper case; lookups upper-case too, so macro names match
				// regardless of case.
				String macroName = rs.getString(1).toUpperCase();
				String storeType = rs.getString(2);
				String actual = rs.getString(3);
				if (actual == null)
					actual = "";

				// convert the parameters correctly.
				for (int i=9;i>=0;i--)
				{
					// $1 becomes {0}, $2 becomes {1} and so on; single quotes are then doubled
					// because MessageFormat treats a lone quote as the start of quoted text.
					actual = Algorithms.stringReplace(actual,
						"$" + (i+1),"{" + i + "}");
				}

				// double up all single quotes.
				actual = Algorithms.stringReplace(actual,"'","''");

				// A store type not in STORE_TYPES fails the assertion and aborts the whole load.
				int dbCode = getDBCode(storeType);

				// A later row with the same macro name and store type replaces the earlier one.
				_macroNameToExpansion[dbCode].put(macroName,
					new MessageFormat(actual));
			}
		} finally
		{
			// Only the result set and statement are closed; the caller keeps ownership of the
			// connection.
			SQLFactory.safeClose(rs,stmt,null);
		}
	}

	/**
	 * Given a store type (as found in the translation string tables), get a code.
	 */
	private static int getDBCode(String storeType)
	{
		int res = Algorithms.findInArrayCaseInsensitive(STORE_TYPES,storeType);
		Assert.assertCondition(res != -1,"Unknown store type " + storeType);
		return res;
	}

	// CONSTANTS

	protected static final String [] STORE_TYPES =
	new String []{"Oracle","DB2","SQLServer","Informix","SQL92"};
	/**
	 * These codes are indexes into STORE_TYPES and into the per-store macro maps.
	 */
	protected static final int STORE_TYPE_ORACLE = 0;
	protected static final int STORE_TYPE_DB2 = 1;
	protected static final int STORE_TYPE_MSSQL = 2;
	protected static final int STORE_TYPE_INFORMIX = 3;
	protected static final int STORE_TYPE_SQL92 = 4;

}
