/*
 * Declares persistence operations for PParameter records within a caller-supplied DAOSession:
 * insert, update and delete of one record, lookup of one by context ID, and iteration by parent
 * context ID or over all records.
 */
package com.calravio.cs.reg.dao;

import com.calravio.cs.reg.dto.PParameter;
import com.calravio.cs.reg.dto.PParameterIterator;
import com.calravio.dao.DAOException;
import com.calravio.dao.DAOSession;
import com.calravio.dao.ValidationException;

public interface PParameterDAO {

	public void insert( PParameter pparameter, DAOSession session ) 
		throws DAOException,	ValidationException;

	public void update( PParameter pparameter, DAOSession session ) 
		throws DAOException,	ValidationException;

	public void delete( PParameter pparameter, DAOSession session ) 
		throws DAOException;

	public PParameter find( String contextID, DAOSession session )
		throws DAOException;

	/**
	 * There is no searchByParent here; the parent query is findByParent alone.
	 */
	public PParameterIterator findByParent( String contextID, 
		DAOSession session )
		throws DAOException;

	public PParameterIterator findAll( DAOSession session )
		throws DAOException;

}
