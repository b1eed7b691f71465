/*
 * Declares persistence operations for PServiceConfig records, each run inside the caller's
 * DAOSession. It covers insert, update and delete of one record and lookup of one by context ID.
 * It also declares three iterator queries: findByParent, findAll and searchByParent.
 */
package com.calravio.cs.reg.dao;

import com.calravio.cs.reg.dto.PServiceConfig;
import com.calravio.cs.reg.dto.PServiceConfigIterator;
import com.calravio.dao.DAOException;
import com.calravio.dao.DAOSession;
import com.calravio.dao.ValidationException;

public interface PServiceConfigDAO {

	/**
	 * Insert and update declare ValidationException on top of DAOException; delete does not.
	 */
	public void insert( PServiceConfig pserviceconfig, DAOSession session ) 
		throws DAOException,	ValidationException;

	public void update( PServiceConfig pserviceconfig, DAOSession session ) 
		throws DAOException,	ValidationException;

	public void delete( PServiceConfig pserviceconfig, DAOSession session ) 
		throws DAOException;

	public PServiceConfig find( String contextID, DAOSession session )
		throws DAOException;

	public PServiceConfigIterator findByParent( String contextID, 
		DAOSession session )
		throws DAOException;

	public PServiceConfigIterator findAll( DAOSession session )
		throws DAOException;

	public PServiceConfigIterator searchByParent( String contextID, 
		DAOSession session )
		throws DAOException;

}
