package com.quaretec.shr.metadata.utils.translator;

import java.util.Calendar;
import java.util.Date;

/**
 * SQL Translation interface. The SQL Translator processes
 * SQL requests and the macros they contain.
 *
 * @see ProvidesSQLTranslator
 */
public interface SQLTranslator
{
	/**
	 * Translate the specified SQL String for the specified database
	 * product. The product names are as returned by DatabaseMetaData.getDatabaseProductName().
	 */
	public String translateSQL(String origSQL,String databaseProduct) throws ParseException, TranslationException;	
	
	/**
	 * Return the SQL string to insert a date object into the database.
	 * Using a PreparedStatement is preferred. However,
	 * when this is not the case, this function is useful.
	 */
	public String toDate(Date date,String databaseProduct);
	
	/**
	 * Return the SQL string to insert a calendar's time into the database.
	 * Using a PreparedStatement is preferred. However,
	 * when this is not the case, this function is useful.
	 */
	public String toDate(Calendar cal,String databaseProduct);
	
	/**
	 * Returns the db specific string to sort the incoming SQL according to the given locale.
	 * For SQL Server this is a COLLATE clause for the locale.
	 * 
	 * For other databases, or an empty locale, this method returns empty string.
	 */
	public String getSortLocale(String bigEndianLangcode,String databaseProduct);
	
	/**
	 * Return the "SQL fragment" to peel off the bit number from the given column.
	 
	 * @param columnName
	 * @param bitNumber (0 based)
	 * @param databaseProduct
	 */
	
	public String bitCheck(String columnName,int bitNumber,String databaseProduct);
	
	/**
	 * Returns the different set of String concatenation for different databases.
	 */
	public String stringConcatenate(String databaseProduct);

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
	 public String LeftOuterJoin(String leftSideAlias,String leftSide ,String rightSideAlias,String rightSide, 
	 							 String dbProductName,String SQL_QUOTE); 
	 
	 /**
	  * Joins two fields that are already qualified and quoted. The six-argument form builds such
	  * fields from alias, column and quote, then calls this one. In SQLTranslatorImpl the result
	  * is "A *= B" for SQL Server, "A = B(+) " for Oracle and a plain "A = B" for DB2 and
	  * Informix. Any other product gives null, so callers must be ready for a null join string.
	  */
	 public String LeftOuterJoin(String leftSideJoinField ,String rightSideJoinField, String dbProductName);
	 
	/**
	 * Right Outer Join Syntax for Oracle and SQLServer is different
	 * This method returns the Join String
	 * For SQL Server this funtion returns
	 * A =* B , with table aliases A, B
	 * 
	 * For Oracle
	 * A (+) = B
	 * @param leftSideAlias alias of the left side table, may be blank
	 * @param leftSide the left side column of the join
	 * @param rightSideAlias alias of the right side table, may be blank
	 * @param rightSide the right side column of the join
	 * @param dbProductName produt name of the DB-eg Oracle,SQL server
	 * @param SQL_QUOTE quote placed around the column names
	 */
	 public String RightOuterJoin(String leftSideAlias,String leftSide ,String rightSideAlias,String rightSide, String dbProductName,String SQL_QUOTE);

	 /**
	  * This method returns the String for GUID for Insert statement for  
	  * Oracle, DB2, SQL Server and Informix.
	  * For other databases it will return the passed string.
	  * @param guidString
	  * @param dbProductName
	  */
  	 public String GUIDForInsert(String guidString, String dbProductName);
	
	 /**
	 * Returns the mod operator for db productname
	 */
	 public String modOperator(String leftSide, String rightSide, String dbProductName);
	

}
