package com.quaretec.shr.cm.util;

/**
 * Definitions of CMS related constants
 *
 */
public interface CMSConstants
{
	/**
	 * The buffer size used for IO
	 * 
	 */
	public static final int BUFFER_SIZE = 8192;
	
	/**
	 * File system data source
	 * 
	 */
	public static final String DATA_SOURCE_FILESYSTEM = "FILESYSTEM";
	
	/**
	 * SQL database is the default method for persisting clob data
	 * 
	 */
	public static final String DATA_SOURCE_DATABASE = "SQLDS";
	
	/**
	 * Data source used when none is chosen; it is set to the SQL database source.
	 */
	public static final String DEFAULT_DATA_SOURCE = DATA_SOURCE_DATABASE;
	
	/** The category name for CMS tables */
	public static final String CMS_CATEGORY = "CMS";
	
	/**
	 * Name passed to the service manager to look up the CM service.
	 */
	public static final String CMSERVICE_JNDINAME = "CMService";
}
