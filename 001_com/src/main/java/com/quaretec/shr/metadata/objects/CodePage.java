/*
 * Holds one code page row: its Java name, MIME name, per-database encoding names, maximum encode
 * length and flags. LoadMetadata builds one CodePage per code_page row and adds it to the
 * metadata. insert writes the fields back as a single SQL INSERT built as text, with string values
 * quoted through escapeSql. getJavaLocale turns the Java name into a Locale on first use and
 * caches it.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.internationalization.LocaleUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Holds the meta data for a CodePage
 */
public class CodePage extends Table
{

	/**
	 * Defaults for the shorter constructors; insert writes them as empty quoted strings and zeros.
	 */
	private String _javaName = "";
	private Locale _javaLocale = null;
	private String _mimeName = "";
	private String _sqlserverName = "";
	private String _oracleName = "";
	private String _db2Name = "";
	private String _globalcName = "";
	private int _maxEncodeLength = 0;
	private int _oracleId = 0;
	private boolean _sourceOnlyFlag = false;
	private boolean _enabledFlag = false;

	public CodePage(Metadata metadata, String name) {
		super(metadata, name);
	}

	public CodePage(Metadata metadata, GUID id, String name) {
		super(metadata, id, name);
	}

	public CodePage(Metadata metadata, GUID id, String name, String javaName, String mimeName, String sqlserverName, String oracleName, String db2Name, String globalcName,
	 int maxEncodeLength, int oracleId, boolean sourceOnlyFlag, boolean enabledFlag) 
	{
		super(metadata , id, name);
		_javaName = javaName;
		_mimeName = mimeName;
		_sqlserverName = sqlserverName;
		_oracleName = oracleName;
		_db2Name = db2Name;
		_globalcName = globalcName;
		_maxEncodeLength = maxEncodeLength;
		_oracleId = oracleId;
		_sourceOnlyFlag = sourceOnlyFlag;
		_enabledFlag = enabledFlag;
	}
	public void insert() throws EpiException
	{
		StringBuffer sql = new StringBuffer();
		// The column order here must match the values appended below: eight quoted strings, then
		// two numbers, then two flags converted by getIntValue.
		sql.append("INSERT INTO code_page (code_page_id,code_page_name,java_name,mime_name,sqlserver_name,oracle_name,db2_name,globalc_name,max_encode_length,oracle_id,source_only,enabled_flag) values (");
		sql.append("'" + escapeSql(getID()) + "',");
		sql.append("'" + escapeSql(getName()) + "',");
		sql.append("'" + escapeSql(_javaName) + "',");
		sql.append("'" + escapeSql(_mimeName) + "',");
		sql.append("'" + escapeSql(_sqlserverName) + "',");
		sql.append("'" + escapeSql(_oracleName) + "',");
		sql.append("'" + escapeSql(_db2Name) + "',");
		sql.append("'" + escapeSql(_globalcName) + "',");
		sql.append(_maxEncodeLength + ",");
		sql.append(_oracleId + ",");
		sql.append(getIntValue(_sourceOnlyFlag) + ",");
		sql.append(getIntValue(_enabledFlag) + ")");
		getMetadata().executeStatement(sql.toString());
	}
	// Doubles single quotes so a value cannot end its SQL string literal.
	private static String escapeSql(Object value)
	{
		// For example, it's becomes it''s; a null value becomes the text null inside the quotes,
		// not SQL NULL.
		return String.valueOf(value).replace("'", "''");
	}
	public static void LoadMetadata(MetadataLoader loader, Metadata metadata ) throws EpiException, MetadataException
	{
		// Assert not null
		checkLoaderNotNull( loader );

		// Data structures for loading
		String columns[] =
			{ "code_page_id", "code_page_name", "java_name", "mime_name", "sqlserver_name", "oracle_name", "db2_name", "globalc_name", "max_encode_length", "oracle_id", "enabled_flag" };
		int[] columnTypes = {
				6,
				1,
				1,
				129,
				129,
				129,
				129,
				129,
				130,
				130,
				3 };

		// source_only is not among the loaded columns, so every loaded page gets false for it in
		// the constructor call below.
		ArrayList rows = loader.loadMetadata(columns , columnTypes, "code_page" );

		// Create a new CodePage for each row
		int len = rows.size();
		for (int i=0;i < len;i++)
		{
			ArrayList row =  (ArrayList) rows.get( i );
			GUID codePageID =					(GUID) row.get(0);
			String codePageName =				(String) row.get(1);
			String javaName =					(String) row.get(2);
			String mimeName =					(String) row.get(3);
			String sqlserverName =				(String) row.get(4);
			String oracleName =				(String) row.get(5);
			String db2Name =					(String) row.get(6);
			String globalcName =				(String) row.get(7);
			Integer maxEncodeLength =			(Integer) row.get(8);
			Integer oracleId =	(Integer) row.get(9);
			Boolean enabledFlag = (Boolean)row.get(10);

			// A null length or id becomes 0, but enabled_flag has no such fallback, so it must be
			// non-null in every row.
			CodePage cd = new CodePage( metadata, codePageID, codePageName, javaName, mimeName, sqlserverName, oracleName, db2Name, globalcName, maxEncodeLength == null ? 0 : maxEncodeLength.intValue(), oracleId == null ? 0 : oracleId.intValue(), false, enabledFlag.booleanValue());
			metadata.addCodePage( cd );
		}
	}
	public String getSqlServerName()
	{
		return _sqlserverName;
	}
	public String getOracleName()
	{
		return _oracleName;
	}
	public String getDB2Name()
	{
		return _db2Name;
	}
	public String getJavaName()
	{
		return _javaName;
	}
	/**
	 * Synchronized so that concurrent first calls compute and store the locale under one lock.
	 */
	public synchronized Locale getJavaLocale()
	{
		if (_javaLocale == null)
		{
			// A null or blank Java name falls back to the JVM default locale as of the first call;
			// later changes to the default are not seen, because the result is cached.
			_javaLocale = ( _javaName != null && _javaName.trim().length() > 0 ) ? LocaleUtils.getLocaleFromString(_javaName) : Locale.getDefault();
		}
		return _javaLocale;
	}
	
	
}
