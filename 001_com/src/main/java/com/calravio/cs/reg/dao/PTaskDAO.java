/*
 * Declares persistence operations for PTask records within a caller-supplied DAOSession: insert,
 * update and delete of one record, lookup by context ID, and iterator queries by parent, over all
 * records, and via searchByParent.
 */
package com.calravio.cs.reg.dao;

import com.calravio.cs.reg.dto.PTask;
import com.calravio.cs.reg.dto.PTaskIterator;
import com.calravio.dao.DAOException;
import com.calravio.dao.DAOSession;
import com.calravio.dao.ValidationException;

public interface PTaskDAO {

	/**
	 * Only insert and update declare ValidationException.
	 */
	public void insert( PTask ptask, DAOSession session ) 
		throws DAOException,	ValidationException;

	public void update( PTask ptask, DAOSession session ) 
		throws DAOException,	ValidationException;

	public void delete( PTask ptask, DAOSession session ) 
		throws DAOException;

	public PTask find( String contextID, DAOSession session )
		throws DAOException;

	public PTaskIterator findByParent( String contextID, 
		DAOSession session )
		throws DAOException;

	public PTaskIterator findAll( DAOSession session )
		throws DAOException;

	public PTaskIterator searchByParent( String contextID, 
		DAOSession session )
		throws DAOException;

}
