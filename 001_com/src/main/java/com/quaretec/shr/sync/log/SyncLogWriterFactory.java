package com.quaretec.shr.sync.log;

/**
 * Provides a mechanism to retrieve various SyncLogWriter vendor 
 * implementation classes, using a simple int identifier.
 * 
 */
public class SyncLogWriterFactory
{
	public static final int SQL_IMPL = 0; 
	
	private static SyncLogWriterFactory _factory = null;
	
	public static SyncLogWriterFactory getFactory()
	{
		if (_factory != null) return _factory;
		
		synchronized (SyncLogWriterFactory.class)
		{
			if (_factory == null)
			{
				_factory = new SyncLogWriterFactory(); 
			}
			return _factory; 
		}
	}
		
	public SyncLogWriter getSyncLogWriter()
	{
		return new SyncSQLLogWriter(); 
	}
	public SyncLogWriter getSyncLogWriter(int p_impl)
	{
		if (p_impl == SQL_IMPL)
		{
			return new SyncSQLLogWriter(); 
		}
		
		return new SyncSQLLogWriter();
		
	}
	
	
}
