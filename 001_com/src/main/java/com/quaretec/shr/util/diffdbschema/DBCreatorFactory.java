package com.quaretec.shr.util.diffdbschema;

import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Properties;

/**
 * DBCreatorFactory can be used to create a database specific implementation
 * of IDBCreator object to perform create database objects such as tables,
 * alter table column details and so on.
 * 
 * @see IDBCreator
 * 
 */
public class DBCreatorFactory {

	/**
	 * Only the three SQL Server driver types are supported. Oracle, DB2 and every other type throw
	 * EpiException.
	 */
	public static IDBCreator getDBCreator(String driver_type, Properties p) throws EpiException {
		
		if ( driver_type.equals("mssql_weblogic")
		  || driver_type.equals("mssql_datadirect")
		  || driver_type.equals("mssql_merant")
		) {
			
			return new SQLDBCreator(p);
		} else {
			
		 throw new EpiException(
			 "EXP_DBCREATORFACTORY_DB_DRIVERTYPE_NOT_SUPPORTED",
			 "Database driver type {0} is not supported",
			 0L,
			 new Object[] {driver_type});
		}
	}
}
