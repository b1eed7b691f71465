/*
 * Creates the original database that Differ compares against, from the application scripts named
 * by app_name.
 */
package com.quaretec.shr.util.diffdbschema;

import com.quaretec.shr.util.exceptions.EpiException;

import java.sql.SQLException;

/**
 * The interface to create the original database.
 */

public interface IDBCreator {
	public static final String COLLATE = 			"Latin1_General_CI_AS";
	public static final String DEFAULT_CREATED_DB_NAME = 	"diff";

	
	public void createOperationalDB(String app_name) throws SQLException, EpiException;
}
