package com.quaretec.shr.metadata.utils.translator;

import com.quaretec.shr.util.db.DBDatabaseMetaData;

import java.io.ByteArrayInputStream;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.apache.commons.pool.BasePoolableObjectFactory;
import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.impl.StackObjectPool;

/**
 * The implementation of the SQL Translator
 */
class SQLTranslatorImpl implements SQLTranslator
{
	// CONSTANTS

	private static Calendar	_defaultCal = new GregorianCalendar();

	// DATA
	
	private final HashMap[] _macroNameToExpansion;
	/**
	 * A parser holds parse state while it works, so each concurrent translateSQL call borrows its
	 * own parser from this pool.
	 */
	private ObjectPool _poolOfParsers;

	/**
	 * A factory to allocate SQL Translators.
	 */
	private static class OPFactory extends BasePoolableObjectFactory
	{
		private final SQLTranslatorImpl translator;

		private OPFactory(SQLTranslatorImpl translator)
		{
			this.translator = translator;
		}

		public Object makeObject()
		{
			// Each parser gets this translator so it can call translateMacroForParser for the
			// macros it finds.
			return new SQLTranslatorParser(translator);
		}
	}

	/**
	 * Create the translator using the parameters. This object
	 * has an associated pool of SQLTranslators.
	 *
	 * @param macroNameToExpansion
	 * @param minNumTranslators
	 */
	protected SQLTranslatorImpl(HashMap [] macroNameToExpansion,int minNumTranslators)
	{
		_macroNameToExpansion = macroNameToExpansion;

		// An empty pool makes a new parser on borrow; idle parsers beyond minNumTranslators are
		// dropped when returned.
		_poolOfParsers = new StackObjectPool(new OPFactory(this),
			minNumTranslators,
			minNumTranslators );
	}


	public	String	translateSQL(String		sqlString,String dbProductName) throws ParseException, TranslationException
	{
		SQLTranslatorParser parser = null;
		boolean success = false;
		try
		{
			int dbCode;

			if (DBDatabaseMetaData.DB2_PRODUCT_NAME.equalsIgnoreCase(dbProductName))
			{
				dbCode = ProvidesSQLTranslator.STORE_TYPE_DB2;
			} else if (DBDatabaseMetaData.ORACLE_PRODUCT_NAME.equalsIgnoreCase(dbProductName))
			{
				dbCode = ProvidesSQLTranslator.STORE_TYPE_ORACLE;
			} else if (DBDatabaseMetaData.MSSQL_PRODUCT_NAME.equalsIgnoreCase(dbProductName))
			{
				dbCode = ProvidesSQLTranslator.STORE_TYPE_MSSQL;
			} else if ( DBDatabaseMetaData.INFORMIX_PRODUCT_NAME.equalsIgnoreCase( dbProductName ) )
			{
				dbCode = ProvidesSQLTranslator.STORE_TYPE_INFORMIX;
			}
			else
			{
				// Any other product (the generic SQL92_JDBC driver type) uses the SQL92 macros.
				dbCode = ProvidesSQLTranslator.STORE_TYPE_SQL92;
			}

			try
			{
				parser = (SQLTranslatorParser) _poolOfParsers.borrowObject(); 
			} catch (Exception ex)
			{
				throw new TranslationException("EXP_UNEXPECTEDPOOLERROR",
					"Unexpected pool error",ex);
			}

			// A macro expansion may itself contain $$ macros, so the text is reparsed until no $$
			// remains, with at most 10 passes. The cap stops macros that expand into each other
			// from looping forever.
			for	(int i=0;i<10;i++)
			{
				// Sized at 20% above the input plus 100 to limit regrowth, e.g. 500 characters
				// give an initial capacity of 700.
				StringBuffer	retval = new StringBuffer((int)(sqlString.length()*1.2)+100);
				// getBytes uses the platform default charset, and the parser reads the text back
				// from those bytes.
				parser.ReInit(new ByteArrayInputStream(sqlString.getBytes()));
				parser.translate(dbCode,retval);
				sqlString =  retval.toString();

				// check for nested macros.
				// if none exists -- return.
				if	(sqlString.indexOf("$$") == -1)
				{
					break;
				}
			}

			// Set only once translation has finished, so the finally block can tell a normal exit
			// from an exception.
			success = true;
			return sqlString;
		} finally
		{
			if (parser != null)
			{
				try
				{
					_poolOfParsers.returnObject(parser);
				} catch (Exception ex)
				{
					// A failed return is thrown only after a successful translation; otherwise it
					// is just logged so the original exception is not hidden.
					if (success)
					{
						throw new TranslationException(
							"EXP_UNEXPECTEDPOOLERROR",
							"Unexpected pool error",ex);
					} else
					{
						logUnexpectedPoolError(ex);
					}

				}
			}

		}
	}

	/**
	 * Log the specified unexpected pool error.
	 * @param ex
	 */
	private static void logUnexpectedPoolError(Exception ex)
	{
		ex.printStackTrace();		
	}

	/**
	 * Return the SQL string to insert the calendar's time into the database,
	 * formatted in the calendar's own settings. Using a PreparedStatement is
	 * preferred. However, when this is not the case, this function is useful.
	 */
	public	String	toDate(Calendar calendar, String dbProductName)
	{
		String	timestr=null;

		// A new formatter per call, since the calendar is set on it and SimpleDateFormat keeps
		// that state.
		SimpleDateFormat _format = setCorrectFormat(dbProductName);
		// Formatting uses the time zone and fields of the caller's calendar.
		_format.setCalendar(calendar);
		timestr = _format.format(calendar.getTime());

		return getSQLToDate(timestr, dbProductName);
	}
	/*
	 *get the locale string to which ever data is to be sorted
	 *return a empty string as a default value.
	 */
	public String getSortLocale( String locale,String dbProductName )
	{
		String retval= "";
		 // Only SQL Server gets a COLLATE clause; a null or empty locale gives "".
		 if (DBDatabaseMetaData.isSameVendor(DBDatabaseMetaData.MSSQL_PRODUCT_NAME, dbProductName) 
		 	&& 	(locale !=null && !locale.equals("")))
		 {
			retval = " COLLATE  "+ locale;
		 }
		return retval;
		
	}
	/*
	 *This method sets the correct format of the date
	 * accordingly to the database
	 */
	private SimpleDateFormat setCorrectFormat(String dbProductName)
	{
		SimpleDateFormat format;
		if (DBDatabaseMetaData.isSameVendor(DBDatabaseMetaData.MSSQL_PRODUCT_NAME, dbProductName))
		 {
		 		// SQL Server also gets milliseconds, with at least two digits, e.g. 5 ms prints as
		 		// "05".
		 		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SS");
		 } else
		 {
		 		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 }
		
		return format;
		
	}
	
	public	String	toDate(Date date,String dbProductName)
	{
		String	timestr=null;
		
		 SimpleDateFormat format = setCorrectFormat(dbProductName);
		// Uses a copy of _defaultCal, which takes the default time zone in effect when the class loaded.
		format.setCalendar((Calendar) _defaultCal.clone());
		timestr = format.format(date);
		

		return getSQLToDate(timestr, dbProductName);
	}
	/**
	 * Get the bitcheck string syntax for the db product
	 * from the given column name and checking the bit at the bitNumber offset.
	 */
	public String bitCheck(String columnName,int bitNumber,String dbProductName)
	{
		// Dividing by 2^bitNumber and taking the result modulo 2 isolates the bit, e.g. bit 3
		// divides by 8. bitNumber must be 0..30 for a positive int; 31 gives a negative value and
		// 32 wraps to 1.
		int val = 1<<bitNumber;	
		if (DBDatabaseMetaData.isSameVendor(DBDatabaseMetaData.MSSQL_PRODUCT_NAME, dbProductName))
		{
			return "(Floor("+ columnName + "/"+ val + ")%2)";
		} else if (DBDatabaseMetaData.isSameVendor(DBDatabaseMetaData.ORACLE_PRODUCT_NAME, dbProductName))
		{
			return "Mod(Floor("+ columnName + "/"+ val + "),2)";
		}else if (DBDatabaseMetaData.isSameVendor(DBDatabaseMetaData.DB2_PRODUCT_NAME, dbProductName))
		{ 
			return "Mod("+ columnName + "/"+ val + ",2)";
		} else if ( DBDatabaseMetaData.isSameVendor( DBDatabaseMetaData.INFORMIX_PRODUCT_NAME, dbProductName ) )
		{
			return "Mod("+ columnName + "/"+ val + ",2)";
		}
		// Other products get null.
		return null;
	}
	/**
	 * Returns the correct string  for toDate translation.
	 */
	protected String getSQLToDate( String timestr, String dbProductName )
	{
		String	retval = null;

		 if (DBDatabaseMetaData.isSameVendor(DBDatabaseMetaData.MSSQL_PRODUCT_NAME, dbProductName)) 
		 {
			// Style 21 reads the yyyy-mm-dd hh:mi:ss.mmm layout.
			retval = "CONVERT(DATETIME,'" + timestr + "',21)";
		 } 
		 else if (DBDatabaseMetaData.isSameVendor(DBDatabaseMetaData.ORACLE_PRODUCT_NAME,dbProductName)) 
	 	 {
			retval = "TO_DATE('" + timestr + "', 'YYYY-MM-DD HH24:MI:SS')";
		 }
		 else if (DBDatabaseMetaData.isSameVendor(DBDatabaseMetaData.DB2_PRODUCT_NAME,dbProductName)) 
		 {
			// Splits at the single space the date patterns put between date and time; input
			// without a space makes substring throw.
			int breakIdx = timestr.indexOf(' ');
			String datePart = timestr.substring(0, breakIdx);
			String timePart = timestr.substring(breakIdx+1);
			retval = "TIMESTAMP(DATE('" + datePart + "'), TIME('" + timePart + "'))";
		 }
		 else if( DBDatabaseMetaData.isSameVendor( DBDatabaseMetaData.INFORMIX_PRODUCT_NAME, dbProductName ) )
		 {
			retval = "TO_DATE('"+timestr+"', '%Y-%m-%d %H:%M:%S')";
		 }
		 else
		 {
			// Other products get the JDBC timestamp escape.
			retval = "{ts '" + timestr + "'}";
		 }
		 return retval;	
	}
	/*
	 * Returns the string used for concatenation for different databases
	 */
	public String  stringConcatenate(String dbProductName)
	{
		String retval; 
		if (DBDatabaseMetaData.isSameVendor(DBDatabaseMetaData.MSSQL_PRODUCT_NAME, dbProductName)) 
		 {
		 	 retval = "+";	
		 } 
		 else if (DBDatabaseMetaData.isSameVendor(DBDatabaseMetaData.ORACLE_PRODUCT_NAME,dbProductName)) 
		 {
		 	retval = "||";
		 }
		 else if (DBDatabaseMetaData.isSameVendor(DBDatabaseMetaData.DB2_PRODUCT_NAME,dbProductName)) 
		 {
		 	retval = "CONCAT";
		 }
		 else if( DBDatabaseMetaData.isSameVendor( DBDatabaseMetaData.INFORMIX_PRODUCT_NAME, dbProductName ) )
		 {
		 	retval = "||";
		 } 
		 else
		 {
				// Other products (the generic SQL92_JDBC driver type) get the SQL92 operator.
				retval = "||"; 
		 }
		return retval;		
	}

	/**
	 * Left Outer Join Syntax for Oracle and SQLServer is different.
	 * If DB is SQLSERVER the resulting string would be:
	 * A *= B , with table aliases A, B
	 * For Oracle
	 * A = B(+)
	 * @param leftSideAlias alias of the left side table, may be blank
	 * @param leftSide the left side column of the join
	 * @param rightSideAlias alias of the right side table, may be blank
	 * @param rightSide the right side column of the join
	 * @param dbProductName produt name of the DB-eg Oracle,SQL server
	 * @param SQL_QUOTE quote placed around the column names
	 */
	 public String LeftOuterJoin(String leftSideAlias,String leftSide ,String rightSideAlias,String rightSide, String dbProductName,String SQL_QUOTE)
	 {
		// A blank or whitespace-only alias is left out; a null alias throws. For example, alias
		// "a", column ID and quote " give a."ID".
		leftSide = (  ( (leftSideAlias.trim().length() > 0 ) ? (leftSideAlias +".") :"") ) + SQL_QUOTE+leftSide+SQL_QUOTE;
		rightSide = (  ( (rightSideAlias.trim().length() > 0 ) ? (rightSideAlias +".") :"") ) + SQL_QUOTE+rightSide+SQL_QUOTE;
		 return LeftOuterJoin(leftSide, rightSide, dbProductName);
                  
	 }
	 public String LeftOuterJoin(String leftSideJoinField ,String rightSideJoinField, String dbProductName)
	 {
		String retval; 
		
		if (DBDatabaseMetaData.isSameVendor(DBDatabaseMetaData.MSSQL_PRODUCT_NAME, dbProductName)) 
		{
				retval = leftSideJoinField+" *= "+ rightSideJoinField; 
		}
		 else if (DBDatabaseMetaData.isSameVendor(DBDatabaseMetaData.ORACLE_PRODUCT_NAME,dbProductName)) 
		 {
				retval = leftSideJoinField+" = "+ rightSideJoinField+ "(+) ";
		 }
		 else if (DBDatabaseMetaData.isSameVendor(DBDatabaseMetaData.DB2_PRODUCT_NAME,dbProductName)) 
		 {
				retval = leftSideJoinField+" = "+ rightSideJoinField;
		 }
		 else if( DBDatabaseMetaData.isSameVendor( DBDatabaseMetaData.INFORMIX_PRODUCT_NAME, dbProductName ) )
		 {
				retval = leftSideJoinField+" = "+ rightSideJoinField;
		 } 
		 else
		 {
			retval = null; 
		 }
		return retval;		
	 }
	/**
	 * Right Outer Join Syntax for Oracle and SQLServer is different
	 * This method returns the Join String
	 * For SQL Server this funtion returns
	 * A =* B , with table aliases A, B
	 * 
	 * For Oracle
	 * A (+) = B
	 * For DB2 the plain column names are joined without aliases or quotes.
	 * @param leftSideAlias alias of the left side table, may be blank
	 * @param leftSide the left side column of the join
	 * @param rightSideAlias alias of the right side table, may be blank
	 * @param rightSide the right side column of the join
	 * @param dbProductName produt name of the DB-eg Oracle,SQL server
	 * @param SQL_QUOTE quote placed around the column names
	 */
	 public String RightOuterJoin(String leftSideAlias,String leftSide ,String rightSideAlias,String rightSide, String dbProductName,String SQL_QUOTE)
	 {
		String retval; 
		
		if (DBDatabaseMetaData.isSameVendor(DBDatabaseMetaData.MSSQL_PRODUCT_NAME, dbProductName)) 
		 {
	 	 	 retval = ( (leftSideAlias.trim().length() > 0 ) ? (leftSideAlias +".") :"") + SQL_QUOTE+leftSide+SQL_QUOTE
	 	 	 	+" =* "+ ( (rightSideAlias.trim().length() > 0 ) ? (rightSideAlias +".") :"") + SQL_QUOTE+rightSide+SQL_QUOTE; 
		 } 
		 else if (DBDatabaseMetaData.isSameVendor(DBDatabaseMetaData.ORACLE_PRODUCT_NAME,dbProductName)) 
		 {
				retval = ( (leftSideAlias.trim().length() > 0 ) ? (leftSideAlias +".") :"") + SQL_QUOTE+leftSide+SQL_QUOTE
					+" (+) = "+ ( (rightSideAlias.trim().length() > 0 ) ? (rightSideAlias +".") :"") + SQL_QUOTE+rightSide+SQL_QUOTE;
		 }
		 else if (DBDatabaseMetaData.isSameVendor(DBDatabaseMetaData.DB2_PRODUCT_NAME,dbProductName)) 
		 {
			 	// DB2 uses the bare column names and ignores the aliases and quote.
			 	retval = leftSide+" = "+ rightSide;
		 }
		 else if( DBDatabaseMetaData.isSameVendor( DBDatabaseMetaData.INFORMIX_PRODUCT_NAME, dbProductName ) )
		 {
		 		retval = ( (leftSideAlias.trim().length() > 0 ) ? (leftSideAlias +".") :"") + SQL_QUOTE+leftSide+SQL_QUOTE
		 			+" = "+ ( (rightSideAlias.trim().length() > 0 ) ? (rightSideAlias +".") :"") + SQL_QUOTE+rightSide+SQL_QUOTE;
		 } 
		 else
		 {
				retval = null; 
		 }
		return retval;		
	 }

	/**
	 * Return the "GUID" string for use in SQL. This string may be translated.
	 * For example, in Oracle, it will be translated to "HEXTORAW('guid')" which 
	 * would make the the guid suitable for use in an Oracle insert statement. For DB2
	 * it will be translated to x'guid'.
	 */
	 public String GUIDForInsert(String guidString, String dbProductName)
	 {
		// An exact case-insensitive name match, unlike the isSameVendor checks elsewhere. A null
		// product name throws here.
		if(dbProductName.equalsIgnoreCase(DBDatabaseMetaData.ORACLE_PRODUCT_NAME))
			return "HEXTORAW('"+guidString+"')";
		else if ( dbProductName.equalsIgnoreCase( DBDatabaseMetaData.DB2_PRODUCT_NAME ) )
			return "x'"+guidString+"'";
		else if ( dbProductName.equalsIgnoreCase( DBDatabaseMetaData.MSSQL_PRODUCT_NAME ) )
					return "0x"+guidString;
		else if ( dbProductName.equalsIgnoreCase( DBDatabaseMetaData.INFORMIX_PRODUCT_NAME ) )
			return "'"+guidString+"'";
		return guidString; 
	 }
	 
	 /**
		 * Returns the mod operator for db productname
		 */
			public String modOperator(String leftSide, String rightSide,String dbProductName)
			{
				// Any product other than these three, SQL Server included, gets the % operator.
				if ( dbProductName.equalsIgnoreCase( DBDatabaseMetaData.ORACLE_PRODUCT_NAME ) )
					return "MOD( ("+leftSide+"),("+rightSide+"))";
				else if ( dbProductName.equalsIgnoreCase( DBDatabaseMetaData.DB2_PRODUCT_NAME ) )
					return "MOD("+leftSide+" , "+rightSide+")";
				else if( dbProductName.equalsIgnoreCase( DBDatabaseMetaData.INFORMIX_PRODUCT_NAME ) )
					return "MOD("+leftSide+" , "+rightSide+")";
				else
					return "("+leftSide+" % "+ rightSide+")";
			}
	 
	/**
	 * Translate the specified macro name for the given database code,
	 * filling in the supplied arguments.
	 */
	 protected String	translateMacroForParser(String macroName,
				int dbCode,String []	args)
	 {
		// Upper-cased to match the keys, which were stored upper case at load time.
		macroName = macroName.toUpperCase();
		MessageFormat 	res =(MessageFormat)
			_macroNameToExpansion[dbCode].get(macroName);
		// An unknown macro is not an error; the marker text is written into the SQL.
		if	(res == null)
		{
			return new StringBuffer().append("UNKNOWN MACRO: ").append(macroName).toString();
		}
		// Arguments fill {0}, {1} and so on; if too few are given, the unused placeholders stay as
		// literal "{n}".
		return res.format(args);
	 }

}
