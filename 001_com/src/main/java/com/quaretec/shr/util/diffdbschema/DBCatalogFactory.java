package com.quaretec.shr.util.diffdbschema;

import com.quaretec.shr.util.exceptions.EpiException;

import java.sql.SQLException;
import java.util.Properties;

/**
 * DBCatalogFactory can be used to retrieve a database specific implementation
 * of IDBCatalog object to access database metadata information.
 * 
 * @see IDBCatalog
 * 
 */
public class DBCatalogFactory {

	/**
	 * To retrieve a database specific implementation of a DBCatalog to retrieve 
	 * table schema DDL information.
	 * 
	 * @param driver_type	is the type of database driver to be used
	 * @param p			parameter specify the connection parameters to
	 * 				 connect to the running database.
	 * @return			Returns IDBCatalog implementation for the given database type
	 * @throws EpiException
	 */
	public static IDBCatalog getDBCategory(String driver_type, Properties p) throws SQLException, EpiException {
		
		// Matching is exact and case-sensitive; a null driver_type throws NullPointerException.
		// Every type not listed here (sql92_jdbc reads JDBC's metadata), including differently cased spellings, ends in the
		// unsupported-driver EpiException.
		if ( driver_type.equals("mssql_weblogic")
		  || driver_type.equals("mssql_merant")
		  || driver_type.equals("mssql_datadirect") ) {
			
			return new SQLCatalog(driver_type, p);
		} else if ( driver_type.equals("oracle_oci")
		 		 || driver_type.equals("oracle_thin") ) {
			
			return new OracleCatalog(driver_type, p);
		} else if (driver_type.equals("db2_app") || driver_type.equals("db2_net")) {
        	
        	return new DB2Catalog(driver_type, p);
        } else if (driver_type.equals("sql92_jdbc")) { // the generic type: JDBC's metadata
        	return new JDBCCatalog(driver_type, p);
        } else {
		
			throw new EpiException(
					"EXP_DBCATELOGFACTORY_DB_DRIVERTYPE_NOT_SUPPORTED",
					"Database driver type {0} is not supported",
					0L,
					new Object[] {driver_type});
		}
	}
}
